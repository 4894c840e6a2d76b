/*
 * Shows the validity status of one scanned or typed code by posting it to the server and rendering
 * the reply. onCreate binds the views in init and then, when extras are present, loads the Pref
 * singleton and passes the "encrypt" extra to loadDetails, which calls scanValidityDetails. The
 * preference must be set before that call because the payload reads the supplier and sub-user ids
 * from it. scanValidityDetails builds a JSON request whose fields depend on how many
 * space-separated parts the code has, then starts ThreadGetResponsePost with one of two Handler
 * subclasses. Each handler reads the response string from the message and fills the shared view
 * fields, swapping the progress bar for the details layout.
 */
package com.obmebex.scanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.SetterMeal;
import com.obmebex.scanner.setters.ValidityDetails;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ValidityDetailsActivity extends AppCompatActivity {
    private static final String TAG="test";
    private Pref preference;
    private TextView txtStatus,txtStatus1,txtName,txtRTNumber,txtDate,btnScanNext;
    private LinearLayout layout ;
    private ProgressBar progressBar;
    private String[] tokens;

    /**
     * Tracks whether the code contains a space: a code without one is treated as offline (false).
     */
    private boolean isOnline = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validity_details);
        Utils.overrideFonts(ValidityDetailsActivity.this, findViewById(android.R.id.content));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
        // Without extras no request is sent and preference stays unset.
        if (getIntent().getExtras() != null) {
            preference = Pref.getInstance(this);
            loadDetails(getIntent().getStringExtra(Utils.ENCRYPT_STRING));
        }
    }

    /**
     * The contact line puts the support phone number from Pref in bold through Html.fromHtml, and
     * the scan-next button goes back in the same way as the up arrow.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        ((TextView) findViewById(R.id.txtContact)).setText(Html.fromHtml("Please contact customer support on <b>" + Pref.getInstance(this).getUserPhoneNo() + "</b> for assistance "));
        layout = findViewById(R.id.layout);
        progressBar = findViewById(R.id.layout_1);

        txtStatus = findViewById(R.id.status);
        txtName = findViewById(R.id.service_name);
        txtRTNumber = findViewById(R.id.txt_rt_number);

        txtStatus1 = findViewById(R.id.txt_status);
        txtDate = findViewById(R.id.txt_date);
        btnScanNext = findViewById(R.id.scanNext);
        btnScanNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("LongLogTag")
    public void loadDetails( String code) {
        String decrypt = String.valueOf(new StringBuilder(code).reverse());
        Log.d("test", "TOKEN ::" + code);
        Log.d("test", "REVERSE TOKEN :: " + decrypt);
        // A code with no space is offline; any space makes it online. scanValidityDetails repeats
        // this check when it builds the payload.
        if (!code.contains(" ")) {
            isOnline = false;
        } else {
            isOnline = true;
        }
        scanValidityDetails(code, decrypt);
    }

    @SuppressLint("LongLogTag")
    private void scanValidityDetails(String encrypt, String decrypt) {
        Log.d(TAG, "TOKEN ::" + encrypt);
        Log.d(TAG, "REVERSE TOKEN :: " + decrypt);

        CommonPayload commonPayload = new CommonPayload();
        // The request names its server operation through apiname and carries the app token from
        // the string resources.
        commonPayload.setApiname("getbarcodedetail");
        commonPayload.setToken(getResources().getString(R.string.Token));
        Payload payload = new Payload();
        // The ANDROID_ID setting identifies the device that performs the scan.
        payload.setMobileUniqueNo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        payload.setSupplierId(preference.getUserSuppLyerId()+"");
        payload.setSubUserId(preference.getSubUserId());
        // A sub-user id of 0 marks the scan as the supplier's own (0); any other id marks it as a
        // sub-user scan (1).
        payload.setIsSubuserScan(preference.getSubUserId()==0?0:1);
        boolean isMeal = false;
        int modeType = 0;
        // For a code with no space, the barcode sent is the reversed code and the online/offline
        // status is 1.
        if (!encrypt.contains(" ")) {
            isOnline =false;
            payload.setBarcode(decrypt);
            payload.setOnlineOfflineStatus(1);
        }
        else {
            isOnline = true;
            String[] meal_tokens = encrypt.split(" ");
            // The meal check splits the unreversed code: exactly three parts, such as "a b c",
            // makes it a meal scan with the reversed code as barcode.
            if (meal_tokens.length > 0 && meal_tokens.length == 3) {
                isMeal = true;
                payload.setBarcode(decrypt);
                payload.setBarcodeType("Meal");
            } else {
                // Other spaced codes are split from the reversed string. With two or fewer parts,
                // no barcode or reference fields are set on the payload.
                String[] tokens = decrypt.split(" ");
                if (tokens.length > 2) {
                    isOnline = true;
                    // With five parts, for example "T R S x y", tour is T, reference is R, service
                    // is S and the tour option is fixed to "0".
                    if (tokens.length == 5) {
                        payload.setReferenceNo(tokens[1]);
                        payload.setTourId(tokens[0]);
                        payload.setTourOptionId("0");
                        payload.setServiceType(tokens[2]);
                    } else if (tokens.length > 6) {
                        payload.setReferenceNo(tokens[1]);
                        payload.setTourId(tokens[2]);
                        payload.setTourOptionId(tokens[3]);
                        payload.setServiceType(tokens[4]);
                    } else {
                        payload.setReferenceNo(tokens[0]);
                        payload.setTourId(tokens[1]);
                        payload.setTourOptionId(tokens[2]);
                        payload.setServiceType(tokens[3]);
                    }
                    // modeType is still 0 at this point, so spaced codes are sent with status 0
                    // and the unreversed code as the barcode.
                    payload.setOnlineOfflineStatus(modeType);
                    payload.setBarcode(encrypt);
                }
            }
        }
        String url = getResources().getString(R.string.urlSaveDetails);
        commonPayload.setPayload(payload);
        String payloadJson = new Gson().toJson(commonPayload);
        Log.d(TAG + "1", "url - " + url);
        Log.d(TAG + "1", "payload - " + payloadJson);

        // Meal codes get HandlerMealScanDetail and all others get HandlerManualScanDetail. With no
        // connection, this screen closes and ActivityConnectionFailed opens in its place.
        if (Utils.isInternet(this)) {
            new ThreadGetResponsePost(this, isMeal? new HandlerMealScanDetail(): new HandlerManualScanDetail() , url, payloadJson, false).execute();
        }else {
            finish();
            startActivity(new Intent(this, ActivityConnectionFailed.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow behaves like back, and every item is reported as handled because
        // true is returned for all of them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private void setDetails(ValidityDetails validity) {
        txtName.setText("Tour Name : "+validity.getTourName());
        txtRTNumber.setText("Ref./Bill Number : "+validity.getPNRNumber());

        txtStatus.setText(validity.getBarcodeStatus());
        int color;
        String date_status = "";
        // Each server status chooses the text colour and the label for the date: "Unused" shows
        // "Valid Till", "Used" shows "Redeemed on", and any unlisted status falls back to the
        // cancel colour and "Date".
        switch (validity.getBarcodeStatus()) {
            case "Used":
                color = getResources().getColor(R.color.design_default_color_primary);
                date_status = "Redeemed on : ";
                break;
            case "Unused":
                color = getResources().getColor(R.color.confirm);
                date_status = "Valid Till : ";
                break;
            case "Cancel":
                color = getResources().getColor(R.color.cancel);
                date_status = "Cancellation Date : ";
                break;
            case "Expired":
                color = getResources().getColor(R.color.cancel);
                date_status = "Ticket Expire : ";
                break;
            default:
                color = getResources().getColor(R.color.cancel);
                date_status = "Date : ";
                break;
        }
        txtStatus.setTextColor(color);

        // The date text is formatted by Utils.getDisplayDateTime before the label is prefixed, and
        // only then is the progress bar replaced by the details layout.
        txtDate.setText(date_status + Utils.getDisplayDateTime(validity.getBarcodeDates()));
        progressBar.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

    }

    public class HandlerManualScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The response arrives as the String in msg.obj.
            String response = (String) msg.obj;
            Log.i("test", "Response:  " + response);

            // A null reply, or exactly "[]\n", shows the not-found state. Any other text is parsed
            // as a JSON array of ValidityDetails.
            if (response != null && !response.equals("[]\n")) {
                List<ValidityDetails> validityList = new Gson().fromJson(response, new TypeToken<ArrayList<ValidityDetails>>() {}.getType());
                // Only the first record is shown. An empty parsed list changes no view, so the
                // progress bar stays visible.
                if (validityList.size()>0)
                    setDetails(validityList.get(0));
            } else {
                // The not-found state hides the name and reference lines and shows an explanation
                // in txtStatus1.
                txtStatus.setText("Record not found");
                txtStatus.setTextColor(getResources().getColor(R.color.cancel));
                txtStatus1.setText("Record not found for this code, Please check and try again");
                txtStatus1.setVisibility(View.VISIBLE);
                txtName.setVisibility(View.GONE);
                txtRTNumber.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public class HandlerMealScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            Log.i("test", "Response:  " + response);

            if (response != null) {
                // Removing "[]\n" turns an empty-array reply into an empty string, which shows the
                // error toast instead of being parsed.
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        SetterMeal setterMeal = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SetterMeal.class);
                        // The coupon's state by its exists-count, shown as a ticket's would be.
                        ValidityDetails mealValidity = new ValidityDetails();
                        mealValidity.setTourName(setterMeal.getMealName() + " at " + setterMeal.getRestaurentName());
                        mealValidity.setPNRNumber(getIntent().getStringExtra(Utils.ENCRYPT_STRING));
                        mealValidity.setBarcodeStatus(new String[]{"Unused", "Used", "Cancel", "Expired", "", "Unused"}[setterMeal.getExistsCount()]);
                        mealValidity.setBarcodeDates(setterMeal.getTravelDate());
                        setDetails(mealValidity);
                    } catch (Exception ex){
                        Toast.makeText(ValidityDetailsActivity.this,"Error while scanning.",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response skips both branches, so no toast is shown for it.
                    Toast.makeText(ValidityDetailsActivity.this,"Error while scanning.",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
