/*
 * Plays a one-shot frame animation and checks every 300 ms whether its last frame is showing. Once
 * it is, the spinner is hidden, the logo drops in, the bag and sky images slide into place, and
 * when the sky animation ends the screen closes itself and opens the login screen. The steps share
 * state only through the image view fields set in initViews and the AnimationDrawable passed along
 * the polling chain.
 */
package com.obmebex.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.specials.in.DropOutAnimator;
import com.obmebex.scanner.login.ActivityLogin;

public class ActivitySplashScreen extends Activity {

    ImageView imgLogo, imgSky, imgBag;
    ImageView imageView;
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        initViews();
    }

    private void initViews() {
        imgLogo = findViewById(R.id.logo);
        imageView = findViewById(R.id.imgSplash);
        imgBag = findViewById(R.id.logo_bag);
        imgSky = findViewById(R.id.imgSky);

        imageView.setBackgroundResource(R.drawable.spinner);
        // This cast needs the spinner drawable to be an animation list.
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
        // One-shot playback stops on the last frame, which is the state the polling check looks
        // for.
        frameAnimation.setOneShot(true);

        checkIfAnimationDone(frameAnimation);
    }

    /**
     * Re-posts itself every 300 ms on a main-thread Handler and detects the end by comparing the
     * current drawable with the last frame by reference; the chain stops once that frame is
     * current, or once the screen is destroyed.
     */
    private void checkIfAnimationDone(final AnimationDrawable frameAnimation) {
        //Check if the animation has finished or not
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable current = frameAnimation.getCurrent();
                if (current == frameAnimation.getFrame(frameAnimation.getNumberOfFrames() - 1)) {
                    //If the animation is finished then
                    imageView.setVisibility(View.GONE);
                    imgBag.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.VISIBLE);

                    // Animation for logo
                    DropOutAnimator dropOutAnimator = new DropOutAnimator();
                    dropOutAnimator.animate(imgLogo);
                    dropOutAnimator.setDuration(1000);
                    dropOutAnimator.start();

                    // Animation for bag icon
                    Animation animBag = AnimationUtils.loadAnimation(ActivitySplashScreen.this, R.anim.splash_screen_top_to_center); // Load the Animation
                    animBag.setInterpolator(new AccelerateDecelerateInterpolator()); // Use the AccelerateDecelerateInterpolator
                    animBag.setDuration(1000);
                    animBag.setFillAfter(true);
                    imgBag.setAnimation(animBag);
                    animBag.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    // Animation for sky view
                    imgSky.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(ActivitySplashScreen.this, R.anim.topanimation); // Load the Animation
                    animation.setInterpolator(new AccelerateDecelerateInterpolator()); // Use the AccelerateDecelerateInterpolator
                    // At 1200 ms the sky animation outlasts the 1000 ms logo and bag animations,
                    // so its end listener is the one that moves on to login.
                    animation.setDuration(1200);
                    animation.setFillAfter(true);
                    imgSky.setAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Finishing before starting login takes the splash off the back stack,
                            // so Back from login does not return here.
                            finish();
                            Intent intent = new Intent(ActivitySplashScreen.this, ActivityLogin.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                } else if (!isDestroyed()) {
                    //Else call the function again, while the screen is still there
                    checkIfAnimationDone(frameAnimation);
                }
            }
        }, 300);
    }
}
