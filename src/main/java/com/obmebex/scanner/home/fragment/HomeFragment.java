/*
 * Home screen that starts QR scanning in one of two modes and hands the result to a details
 * screen. Either button stores the mode in a field and in Pref, checks the camera permission and
 * launches the zxing scanner with CustomScannerActivity. onActivityResult then reverses the
 * scanned text and opens ActivityScanDetails for a plain scan or ValidityDetailsActivity for a
 * validity check. When the host activity comes back with the IS_FROM_DETAIL extra, onCreate
 * restores the stored mode so the scanner restarts in the same mode. initViews also wires the
 * manual scan list button and loads the supplier logo.
 */
package com.obmebex.scanner.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obmebex.scanner.CustomScannerActivity;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.ValidityDetailsActivity;
import com.obmebex.scanner.autoScan.ActivityScanDetails;
import com.obmebex.scanner.manualScan.ActivityManualScanList;
import com.obmebex.scanner.prefreancess.Pref;
import com.squareup.picasso.Picasso;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed along with the camera permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    Pref pref;
    View mView;
    /**
     * False means a plain scan and true means a validity check. onActivityResult reads it to
     * choose the next screen.
     */
    boolean isCheckValidity = false;

    public HomeFragment() {
        pref = Pref.getInstance(getActivity());
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Back from a result screen ("scan next") reopens the scanner once, in the mode kept in Pref.
        Intent hostIntent = getActivity().getIntent();
        if (hostIntent.getBooleanExtra(Utils.IS_FROM_DETAIL, false)) {
            // Removing the extra from the host's intent is what limits this to once. A later
            // onCreate on the same intent reads false.
            hostIntent.removeExtra(Utils.IS_FROM_DETAIL);
            isCheckValidity = pref.getIsCheckValidity();
            cameraPermission();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.layout_home, container, false);
        Utils.overrideFonts(getActivity(), mView);

        initViews();
        return mView;
    }

    private void initViews() {
        Button btnMainScan = mView.findViewById(R.id.btnMainScanYourBarcode);
        Button btnCheckVlidity = mView.findViewById(R.id.btnChkValidity);
        ImageView img = mView.findViewById(R.id.imgSupplierLogo);

        btnMainScan.setOnClickListener(this);
        btnCheckVlidity.setOnClickListener(this);
        mView.findViewById(R.id.btnManualScanList).setOnClickListener(view ->
                startActivity(new Intent(getActivity(), ActivityManualScanList.class)));

        // Overwrites the stored phone number with a fixed value each time the view is built.
        pref.setPhoneNo("+971500000000");

        Log.d("test", "Logo " + pref.getsupplierLogo());
        // Load the supplier logo using Picasso library.
        Picasso.get()
                .load(pref.getsupplierLogo())
                .placeholder(R.drawable.logo_rayna_b2b)
                .error(R.drawable.logo_rayna_b2b)
                .into(img);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those fall through to the final else.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan ended without a code, and the host activity is closed
            // instead of returning to this screen.
            if (result.getContents() == null) {
                getActivity().finish();
            } else {
                try {
                    String encrypt = result.getContents();
                    Log.d("test", "QR code " + encrypt);
                    if (isCheckValidity) {
                        checkValidity(encrypt);
                    } else {
                        gotoScan(encrypt);
                    }
                } catch (Exception e) {
                    Log.d("test", "exception:" + e.toString());
                    Toast.makeText(getActivity(), "No Valid Code", Toast.LENGTH_SHORT).show();
                    startScan();
                }
            }
        } else super.onActivityResult(requestCode, resultCode, intent);
    }

    private void gotoScan(String encrypt) {
        // The scanned code holds its data in reverse order
        String reverse = new StringBuilder(encrypt).reverse().toString();
        // Both the raw text and its reversal are passed on. For example, a scanned "4321" is sent
        // with "1234" as the decrypted extra.
        Log.d("test", "Response Received :: " + reverse);

        Intent intent = new Intent(getActivity(), ActivityScanDetails.class);
        intent.putExtra(Utils.ENCRYPT_STRING, encrypt);
        intent.putExtra(Utils.DECRYPT_STRING, reverse);
        startActivity(intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        // Both buttons share this handler. The mode is saved before the permission check so that
        // the return-from-detail path in onCreate can read it back.
        switch (view.getId()) {
            case R.id.btnMainScanYourBarcode:
                isCheckValidity = false;
                pref.setIsCheckValidity(isCheckValidity);
                cameraPermission();
                break;
            case R.id.btnChkValidity:
                isCheckValidity = true;
                pref.setIsCheckValidity(isCheckValidity);
                cameraPermission();
                break;
        }
    }

    private void checkValidity(String encrypt) {
        Log.d("test", "code " + encrypt);
        // The same reversal as gotoScan, but the result goes to the validity screen.
        String reverse = new StringBuilder(encrypt).reverse().toString();

        Intent intent = new Intent(getActivity(), ValidityDetailsActivity.class);
        intent.putExtra(Utils.ENCRYPT_STRING, encrypt);
        intent.putExtra(Utils.DECRYPT_STRING, reverse);
        startActivity(intent);
    }

    private void cameraPermission() {
        // If the permission is already granted, scanning starts at once. Otherwise only the system
        // request is shown, and no scan starts from this method.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "permission granted");
            startScan();
        } else {
            Log.d("test", "pop for permission");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    private void startScan() {
        // forSupportFragment sends the scan result back to this fragment's onActivityResult, not
        // the activity's. Rotation is left unlocked and the capture screen is
        // CustomScannerActivity.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.initiateScan();
    }
}
