/*
 * Robolectric tests of the splash screen's timing, run by moving the main looper's clock forward.
 * After one second the spinner is hidden and the logo and sky are shown. After three more seconds
 * the login screen has been started and the splash is finishing. The second test destroys the
 * splash during the spinner and checks that no task is still scheduled.
 */
package com.obmebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;

import com.obmebex.scanner.login.ActivityLogin;
import com.obmebex.scanner.prefreancess.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void spinnerPlaysThenLogoDropsInAndLoginOpens() {
        // A fresh Pref singleton, so nothing kept by an earlier test in this process carries over.
        Pref.pref = null;
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        AnimationDrawable spinner = (AnimationDrawable) splash.findViewById(R.id.imgSplash).getBackground();
        assertTrue(spinner.isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imgSky).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Opens login from the intent the splash started, to check that its main container is
        // visible.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.linLayMainContainerActScan).getVisibility());
    }

    @Test
    public void leavingDuringTheSpinnerStopsItsCheck() {
        Pref.pref = null;
        // The lifecycle runs to destroy before the clock moves, so the spinner's delayed check has
        // to be removed on the way out.
        Robolectric.buildActivity(ActivitySplashScreen.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A next-task time of zero means the looper has nothing left queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
