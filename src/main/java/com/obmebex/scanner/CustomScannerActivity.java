/*
 * Hosts a camera barcode scanner run by a CaptureManager, plus a text field for typing a code by
 * hand. A typed code goes through manualScan, which reads a preference flag to open either
 * ValidityDetailsActivity or ActivityScanDetails, passing the code and its character-reversed form
 * as extras. Lifecycle and saved-state calls are forwarded to the CaptureManager, so it must be
 * built in onCreate before any of them run. The flash icon's tag mirrors the torch state reported
 * through the TorchListener callbacks, and switchFlashlight reads that tag to choose which way to
 * toggle.
 */
package com.obmebex.scanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.autoScan.ActivityScanDetails;
import com.obmebex.scanner.home.MainActivity;
import com.obmebex.scanner.prefreancess.Pref;

public class CustomScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener{
    private CaptureManager capture;
    private ImageView imageFlash,btnManualScan;
    private DecoratedBarcodeView barcodeScannerView;
    Pref pref = Pref.getInstance(this);
    private TextInputEditText txtCode;
    private TextInputLayout inpTxtCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_customescan);
        Utils.overrideFonts(this, findViewById(android.R.id.content));
        // The viewfinder overlay from the layout is hidden, so only the camera preview shows.
        findViewById(R.id.zxing_viewfinder_view).setVisibility(View.GONE);

        txtCode = findViewById(R.id.txt_code);
        inpTxtCode = findViewById(R.id.inp_txt_code);
        btnManualScan = findViewById(R.id.btn_manual_scan);
        btnManualScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a code of spaces passes this check and is sent
                // on as typed.
                if (txtCode.getText().toString().isEmpty()){
                    inpTxtCode.setError("Please enter code");
                }else {
                    manualScan(txtCode.getText().toString());
                }
            }
        });

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);

        imageFlash = findViewById(R.id.imageFlash);
        imageFlash.setImageResource(R.drawable.simpleflash);
        // The tag starts as simpleflash so that the first switchFlashlight call takes the torch-on
        // branch.
        imageFlash.setTag(R.drawable.simpleflash);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            imageFlash.setVisibility(View.GONE);
        }

        // initializeFromIntent reads the scan options from the launching intent and restores saved
        // state; decode must follow it to start reading barcodes from the camera.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    private void manualScan(String code) {
        Log.d("test","Manual Scan - "+code);
        // The preference flag picks the screen: when it is set, the code is checked on
        // ValidityDetailsActivity, otherwise it goes to ActivityScanDetails.
        if (pref.getIsCheckValidity()) {
            checkValidity(code);
        }else {
            gotoScan(code);
        }
        // The field is cleared after the next screen is started, so it is empty when the user
        // comes back.
        txtCode.setText("");
    }

    private void checkValidity(String code) {
        Log.d("test", "code "+code);
        Intent intent = new Intent(this, ValidityDetailsActivity.class);
        intent.putExtra(Utils.ENCRYPT_STRING, code);
        // The "decrypt" extra is the code reversed character by character, for example "AB12"
        // becomes "21BA".
        intent.putExtra(Utils.DECRYPT_STRING, String.valueOf(new StringBuilder(code).reverse()));
        startActivity(intent);
    }

    private void gotoScan(String code) {
        String reverse_code = String.valueOf(new StringBuilder(code).reverse());
        Log.d("test","Response Received :: "+reverse_code);
        // Sends the same two extras as checkValidity, so both target screens receive the code in
        // the same form.
        startActivity(new Intent(this, ActivityScanDetails.class).putExtra(Utils.ENCRYPT_STRING, code).putExtra(Utils.DECRYPT_STRING, String.valueOf(new StringBuilder(code).reverse())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; the activity's default handling runs only if the
        // view does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Switch flashlight light on (torch) and off.
     * @param view the clicked view
     */
    public void switchFlashlight(View view) {
        Log.d("test","switch:");
        // The tag equals flashlight only after onTorchOn has run, so the tag rather than the image
        // decides whether to turn the torch off or on.
        if ((int ) imageFlash.getTag() == R.drawable.flashlight  ) {
            barcodeScannerView.setTorchOff();
        } else {
            barcodeScannerView.setTorchOn();
        }
    }
    @Override
    public void onTorchOn() {
        // Image and tag change only when the scanner view reports the torch state, not when the
        // button is pressed.
        imageFlash.setImageResource(R.drawable.flashlight);
        imageFlash.setTag(R.drawable.flashlight);
    }

    @Override
    public void onTorchOff() {
        imageFlash.setImageResource(R.drawable.simpleflash);
        imageFlash.setTag(R.drawable.simpleflash);
    }
    @Override
    public void onBackPressed() {
        // Back never simply finishes this screen; MainActivity is started with CLEAR_TOP, which
        // removes the activities above an existing MainActivity in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
