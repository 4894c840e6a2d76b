/*
 * Lists the barcode types the signed-in supplier can scan manually. onCreate shows a spinner and
 * sends a request built from the supplier and sub-user ids in Pref through ThreadGetResponsePost.
 * If offline, it closes and opens ActivityConnectionFailed instead. HandlerBarcodeTypes hides the
 * spinner, parses the reply with Gson into SetterBarcodeTypes and hands the list to
 * AdapterManualScanList. An empty or unparseable reply closes the screen with a toast.
 */
package com.obmebex.scanner.manualScan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obmebex.scanner.ActivityConnectionFailed;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.SetterBarcodeTypes;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import java.util.Arrays;
import java.util.List;

public class ActivityManualScanList extends AppCompatActivity {

    private AdapterManualScanList adapter;
    private static final String TAG=ActivityManualScanList.class.getSimpleName();
    private Pref preference;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_scan_list);
        mRecyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        // Must be set before the request is built, because sendGetBarcodeTypesRequest reads the
        // supplier and sub-user ids from it.
        preference = Pref.getInstance(ActivityManualScanList.this);
        sendGetBarcodeTypesRequest();
    }

    private void sendGetBarcodeTypesRequest() {
        CommonPayload postSetterBarcodeTypes=new CommonPayload();
        Payload barcodeTypePayload=new Payload();
        barcodeTypePayload.setSupplierId(""+preference.getUserSuppLyerId());
        barcodeTypePayload.setSubUserId(preference.getSubUserId());
        // A sub-user id of 0 marks a main-user scan. Example: id 0 sends 0, and id 7 sends 1.
        barcodeTypePayload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0:1);
        postSetterBarcodeTypes.setApiname(getResources().getString(R.string.GetActivityScannerBarcodeType));
        postSetterBarcodeTypes.setToken(getResources().getString(R.string.Token));
        postSetterBarcodeTypes.setPayload(barcodeTypePayload);
        Gson gson = new Gson();
        String jsonString = gson.toJson(postSetterBarcodeTypes);
        String url = getResources().getString(R.string.urlSaveDetails);
        if (Utils.isInternet(ActivityManualScanList.this)){
            new ThreadGetResponsePost(ActivityManualScanList.this, new HandlerBarcodeTypes(), url, jsonString, false).execute();
        }else{
            // Finishing first means returning from the connection screen does not come back to
            // this empty list.
            finish();
            startActivity(new Intent(ActivityManualScanList.this,ActivityConnectionFailed.class));
        }
    }

    public class HandlerBarcodeTypes extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is hidden before the null check, so a null reply leaves an empty,
            // visible list without a toast.
            progressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            String response = (String) msg.obj;
            if (response == null)
                return;
            else {
                // Strips every "[]\n" from the reply. Example: "[]\n[{...}]" becomes "[{...}]",
                // while a reply of only "[]\n" becomes empty and takes the failure branch.
                String refinedString = response.replace("[]\n", "");
                if (!refinedString.isEmpty()) {
                    try {
                        Log.i(TAG, refinedString);
                        SetterBarcodeTypes[] setterResponse = new Gson().fromJson(
                                refinedString,SetterBarcodeTypes[].class);
                        List<SetterBarcodeTypes> finalResponse = Arrays.asList(setterResponse);
                        adapter = new AdapterManualScanList(ActivityManualScanList.this, finalResponse);
                        mRecyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        Toast.makeText(ActivityManualScanList.this, "Failed to load please try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(ActivityManualScanList.this, "Failed to load please try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }
    }

}
