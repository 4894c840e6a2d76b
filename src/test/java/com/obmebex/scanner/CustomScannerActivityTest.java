/*
 * Robolectric tests of the scanner screen's manual entry, torch and back handling, with no server.
 * open() clears the Pref singleton, stores the validity-check mode, and grants camera permission
 * before it builds the activity, so each call gives a screen in the chosen mode. type() enters a
 * code, presses the manual scan button, checks that the field was cleared, and returns the intent
 * the screen started.
 */
package com.obmebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obmebex.scanner.autoScan.ActivityScanDetails;
import com.obmebex.scanner.home.MainActivity;
import com.obmebex.scanner.prefreancess.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomScannerActivityTest {

    private CustomScannerActivity open(boolean checkValidity) {
        // Clearing the singleton makes getInstance build a new Pref, so this call's setting is not
        // hidden by an earlier one.
        Pref.pref = null;
        Pref.getInstance(RuntimeEnvironment.getApplication()).setIsCheckValidity(checkValidity);
        // Granted before setup, so the screen starts with camera access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
    }

    private Intent type(CustomScannerActivity scanner, String code) {
        TextInputEditText field = scanner.findViewById(R.id.txt_code);
        field.setText(code);
        scanner.findViewById(R.id.btn_manual_scan).performClick();
        assertEquals("", field.getText().toString());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aTypedCodeOpensTheScreenOfTheKeptMode() {
        // With the check off, a typed code opens the details screen, and its "decrypt" extra holds
        // the typed text reversed character by character.
        Intent next = type(open(false), "T 1 A 11 501 RT01001 1");
        assertEquals(ActivityScanDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("1 10010TR 105 11 A 1 T", next.getStringExtra("decrypt"));

        // With the check on, the validity screen gets the code as typed, under "encrypt".
        next = type(open(true), "MLD 1 9001");
        assertEquals(ValidityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MLD 1 9001", next.getStringExtra("encrypt"));
    }

    @Test
    public void anEmptyCodeShowsTheFieldsError() {
        CustomScannerActivity scanner = open(false);
        scanner.findViewById(R.id.btn_manual_scan).performClick();

        assertEquals("Please enter code", ((TextInputLayout) scanner.findViewById(R.id.inp_txt_code)).getError().toString());
        // An empty field starts no activity; only the error on the input layout changes.
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void theTorchButtonSwitchesTheTorchOnAndOff() {
        // The flash feature must be reported, or the device would have no torch to switch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The button's tag records which drawable is shown: the first click shows flashlight (on),
        // the second shows simpleflash (off).
        ImageView flash = open(false).findViewById(R.id.imageFlash);

        flash.performClick();
        assertEquals(R.drawable.flashlight, flash.getTag());
        flash.performClick();
        assertEquals(R.drawable.simpleflash, flash.getTag());
    }

    @Test
    public void backReturnsToTheMainScreen() {
        CustomScannerActivity scanner = open(false);
        scanner.onBackPressed();

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP makes back return to the existing main screen instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
