/*
 * Robolectric tests of the home tab's scan buttons, and of the scanner reopening after a result
 * screen. Each test first signs in, sets up Picasso and grants the camera. The scan helper clicks
 * a button, checks that the zxing SCAN intent targets CustomScannerActivity, and feeds back a
 * RESULT_OK intent that carries the code. It then returns whichever activity the app started from
 * that result, so each test can check the screen and the extras.
 */
package com.obmebex.scanner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.client.android.Intents;
import com.obmebex.scanner.CustomScannerActivity;
import com.obmebex.scanner.R;
import com.obmebex.scanner.ServerTest;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.ValidityDetailsActivity;
import com.obmebex.scanner.autoScan.ActivityScanDetails;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class HomeFragmentTest extends ServerTest {

    @Before
    public void signInWithCamera() {
        signedIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted up front, so no test has to answer a runtime permission request before the
        // scanner starts.
        shadowOf(context()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Scans with the given button; zxing's result intent stands in for the camera. */
    private Intent scan(MainActivity main, int button, String code) {
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(button).performClick();
        Intent scanner = shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        assertEquals(CustomScannerActivity.class.getName(), startedClass(scanner));
        // receiveResult hands the result to the activity that started the scanner, as if the
        // camera had read the code.
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        // The screen opened in response to the result is the next recorded intent after the
        // scanner's.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void scanButtonsOpenTheScannerAndItsResultOpensTheirScreen() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the supplier's logo, not the fallback: Picasso delivers it after a delay on Robolectric's clock
        ImageView logo = main.findViewById(R.id.imgSupplierLogo);
        // Picasso posts its result to the main looper. Idling Robolectric's clock in 100 ms steps
        // lets that post run. The logo counts as loaded once its drawable is a PicassoDrawable.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable");
        });

        Intent result = scan(main, R.id.btnMainScanYourBarcode, "RT01002T11501A1");
        assertEquals(ActivityScanDetails.class.getName(), startedClass(result));
        assertEquals("RT01002T11501A1", result.getStringExtra("encrypt"));
        // The raw code arrives as encrypt and its reversed form as decrypt: RT01002T11501A1 read
        // backwards is 1A10511T20010TR.
        assertEquals("1A10511T20010TR", result.getStringExtra("decrypt"));

        // A spaced code through the validity button leads to ValidityDetailsActivity instead of
        // the scan details screen.
        result = scan(main, R.id.btnChkValidity, "T 1 A 11 501 RT01001 1");
        assertEquals(ValidityDetailsActivity.class.getName(), startedClass(result));
    }

    @Test
    public void backFromAResultReopensTheScannerOnceInTheKeptMode() {
        signedIn().setIsCheckValidity(true);
        // IS_FROM_DETAIL marks a return from a result screen; with it, MainActivity starts the
        // scanner during setup without any tap.
        Intent fromDetail = new Intent(context(), MainActivity.class).putExtra(Utils.IS_FROM_DETAIL, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromDetail).setup().get();
        ShadowActivity shadow = shadowOf(main);

        Intent scanner = shadow.getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), startedClass(scanner));
        // The extra is removed once it has been acted on; the last check shows the scanner is not
        // started a second time.
        assertFalse(main.getIntent().hasExtra(Utils.IS_FROM_DETAIL));
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "MLD 1 9001"));
        assertEquals(ValidityDetailsActivity.class.getName(), startedClass(shadow.getNextStartedActivity()));

        // the home tab shown again (a tap on the bar) does not reopen it
        ((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(shadow.getNextStartedActivity());
    }
}
