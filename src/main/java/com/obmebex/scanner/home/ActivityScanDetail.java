/*
 * Shows the outcome of a scanned ticket code. onCreate builds the views, then passes the intent's
 * code string to getTicketDetails. getTicketDetails turns the code into a Gson-serialised request
 * and posts it on a ThreadGetResponsePost. The reply comes back as a Message to HandlerScanDetail,
 * which parses the first JSON array element into a ScanDetailResponse and hands it to showDetails.
 * showDetails fills the labels and uses the server's ticket status to set the visibility flags,
 * which then decide which labels appear.
 */
package com.obmebex.scanner.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obmebex.scanner.ActivityConnectionFailed;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.ScanDetailResponse;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import org.json.JSONArray;

public class ActivityScanDetail extends AppCompatActivity {
    private static final String TAG = "test1";

    private TextView txtTourName, txtBillNumber, txtTicketType, txtTourTime, txtValidFrom, txtValidTill, txtCurrentTime, txtCurrentDate, txtVoucherStatus, txtMessage;
    private LinearLayout layoutBlank, layoutDetails;
    private ImageView imgExpression;

    /**
     * Visibility flags read at the end of showDetails. tourName and billNumber start visible and
     * the rest hidden; the switch cases only raise or lower the flags they name.
     */
    boolean tourName = true, billNumber = true, ticketType, tourTime, validFrom, validTill, currentTime, currentDate, message;

    private Pref preference;
    /**
     * These record which branch of getTicketDetails parsed the code: spaceless codes set isOnline
     * false, and the part count decides isEncrypted.
     */
    private boolean isOnline = true,isEncrypted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mscan_detail);
        Utils.overrideFonts(this, findViewById(android.R.id.content));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initView();

        // preference is assigned before getTicketDetails reads it. Without extras neither happens
        // and no request is made.
        if (getIntent().getExtras() != null) {
            preference = Pref.getInstance(this);
            getTicketDetails(getIntent().getStringExtra(Utils.ENCRYPT_STRING));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so only the home arrow acts.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Returns to MainActivity with CLEAR_TOP and the IS_FROM_DETAIL extra set to true; this
     * activity does not call finish itself.
     */
    public void nextScan() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Utils.IS_FROM_DETAIL, true);
        startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.linScanNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextScan();
            }
        });
        TextView txtContact = findViewById(R.id.txtContact);
        // The support number comes from the stored user phone and is shown in bold through
        // Html.fromHtml.
        txtContact.setText(Html.fromHtml("Please contact customer support on <b>" + Pref.getInstance(this).getUserPhoneNo() + "</b> for assistance "));
        layoutBlank = findViewById(R.id.layoutBlank);
        layoutDetails = findViewById(R.id.layoutDetails);
        imgExpression = findViewById(R.id.imageExpress);

        txtMessage = findViewById(R.id.txtMessage);
        txtVoucherStatus = findViewById(R.id.txtVoucherStatus);
        txtTourName = findViewById(R.id.txtTourName);
        txtBillNumber = findViewById(R.id.txtBillNumber);
        txtTicketType = findViewById(R.id.tvTicketType);
        txtTourTime = findViewById(R.id.tvTourTime);
        txtValidFrom = findViewById(R.id.tvValidFrom);
        txtValidTill = findViewById(R.id.tvValidTill);
        txtCurrentTime = findViewById(R.id.tvCurrentTime);
        txtCurrentDate = findViewById(R.id.tvCurrentDate);

    }

    private void getTicketDetails(String barcode) {
        // The reversed string is the barcode sent for spaceless and three-part codes. For example,
        // "ABC" becomes "CBA".
        String reverse = new StringBuilder(barcode).reverse().toString();

        Log.d(TAG, "TOKEN ::" + barcode);
        Log.d(TAG, "REVERSE TOKEN :: " + reverse);

        String actionName, url, token;
        CommonPayload commonPayload = new CommonPayload();
        actionName = getResources().getString(R.string.VerifiedScannerBarcodeV1);
        token = getResources().getString(R.string.Token);

        commonPayload.setApiname(actionName);
        commonPayload.setToken(token);

        Payload payload = new Payload();

        // The device's ANDROID_ID is sent as the mobile's unique number.
        payload.setMobileUniqueNo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        payload.setSupplierId(preference.getUserSuppLyerId() + "");
        payload.setSubUserId(preference.getSubUserId());
        // A stored sub-user id of 0 marks a main-user scan (0); any other id, e.g. 12, marks a
        // sub-user scan (1).
        payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);

        // A code with no space is sent reversed with online/offline status 1.
        if (!barcode.contains(" ")) {
            isOnline = false;
            payload.setBarcode(reverse);
            payload.setOnlineOfflineStatus(1);
        } else {
            isOnline = true;

            String[] parts = barcode.split(" ");

            // A code that splits into exactly three space-separated parts is sent reversed and
            // typed "Meal", with no tour or reference fields.
            if (parts.length > 0 && parts.length == 3) {
                payload.setBarcode(reverse);
                payload.setBarcodeType("Meal");

            } else {
                // All other spaced codes are split after reversal, which reverses both token order
                // and characters. For example, "p q r s t" becomes "t s r q p": five parts, so
                // tour "t", reference "s" and service "r". With one or two parts no barcode fields
                // are set, and the request is still sent with only the device and user fields.
                parts = reverse.split(" ");
                if (parts.length > 2) {
                    isOnline = true;

                    // Field positions depend on the part count: five parts carry tour, reference
                    // and service with option "0"; more than six parts start with one extra
                    // leading field; three, four or six parts start at index 0. With three parts
                    // parts[3] is out of range and throws here.
                    if (parts.length == 5) {
                        isEncrypted = false;
                        payload.setReferenceNo(parts[1]);
                        payload.setTourId(parts[0]);
                        payload.setTourOptionId("0");
                        payload.setServiceType(parts[2]);
                    } else if (parts.length > 6) {
                        isEncrypted = true;
                        payload.setReferenceNo(parts[1]);
                        payload.setTourId(parts[2]);
                        payload.setTourOptionId(parts[3]);
                        payload.setServiceType(parts[4]);
                    } else {
                        isEncrypted = false;
                        payload.setReferenceNo(parts[0]);
                        payload.setTourId(parts[1]);
                        payload.setTourOptionId(parts[2]);
                        payload.setServiceType(parts[3]);
                    }

                    // The parsed branch sends the original, unreversed code with online/offline
                    // status 0.
                    payload.setOnlineOfflineStatus(0);
                    payload.setBarcode(barcode);
                }
            }
        }

        url = getResources().getString(R.string.urlSaveDetails);
        commonPayload.setPayload(payload);
        // The whole CommonPayload, with api name, token and nested payload, is serialised to a
        // JSON string for the POST body.
        String payloadStr = new Gson().toJson(commonPayload);


        Log.d(TAG, "url - " + url);

        // Without a connection this screen is closed and ActivityConnectionFailed is opened
        // instead; no request is made.
        if (Utils.isInternet(this))
            new ThreadGetResponsePost(this, new HandlerScanDetail(), url, payloadStr, false).execute();
        else {
            finish();
            startActivity(new Intent(this, ActivityConnectionFailed.class));
        }
    }

    /**
     * Receives the POST result as a String in msg.obj. A null result produces nothing, not even a
     * toast.
     */
    public class HandlerScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);
            if (response != null) {
                // A "[]" line followed by a newline is stripped before parsing. A reply that is
                // only that line becomes empty and shows the error toast.
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        // Only the first element of the array is used; an empty or malformed array
                        // lands in the catch and leaves the screen unchanged, with the error toast.
                        JSONArray jsonArray = new JSONArray(response);
                        ScanDetailResponse detailResponse = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ScanDetailResponse.class);
                        showDetails(detailResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("test", "exception " + e.toString());
                        Toast.makeText(ActivityScanDetail.this, "Error while scanning.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityScanDetail.this, "Error while scanning.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The visible result comes from two steps: the fixed label texts are set first, then the
     * ticket status switch adjusts the flags and messages. The flags are fields, not locals, so
     * they keep whatever values earlier calls on this instance left.
     */
    private void showDetails(ScanDetailResponse model) {
        if (model != null) {
            // The sad face is the default. Only status 0 (happy) and status 1 (duplicate) replace
            // it.
            imgExpression.setImageResource(R.drawable.sad);
            txtVoucherStatus.setText(model.getStatus());
            txtTourName.setText("Tour Name : " + model.getTourName());
            txtBillNumber.setText("Ref./Bill No : " + model.getBillNo());
            txtTicketType.setText("Ticket Type : " + model.getTicketType());
            if (model.getTourTime() != null)
                txtTourTime.setText("Tour Time : " + model.getTourTime());
            // Server dates are split on "T" and only the date part is formatted. For example,
            // "2020-01-05T10:00" gives "2020-01-05".
            txtValidFrom.setText("Valid From : " + Utils.getDisplayFormat(model.getValidFromDate().split("T")[0]));
            txtValidTill.setText("Valid Till : " + Utils.getDisplayFormat(model.getValidTillDate().split("T")[0]));
            txtCurrentDate.setText("Current Date : " + Utils.getDisplayFormat(model.getServerDate().split("T")[0]));
            txtCurrentTime.setText("Current Time : " + Utils.getDisplayTime(model.getServerTime()));

            // The status codes are: 0 success, 1 already used, 2 cancelled, 3 expired, 4 future,
            // 5, 6 and 7 record not found. No default case exists, so other codes leave the flags
            // as they were.
            switch (model.getTicketStatus()) {
                case 0: // success
                    message = false;
                    imgExpression.setImageResource(R.drawable.happy);
                    txtVoucherStatus.setTextColor(getResources().getColor(R.color.confirm));
                    ticketType = true;
                    if (model.getTourTime() != null)
                        tourTime = true;
                    currentDate = true;
                    currentTime = true;
                    break;

                case 1:  // already used
                    imgExpression.setImageResource(R.drawable.duplicate);
                    txtMessage.setText("Sorry this ticket was already used");
                    message = true;
                    currentTime = true;
                    currentDate = true;
                    // For a used ticket, the current date and time labels are relabelled with the
                    // earlier scan's date and time. Both come from the single scanner date value
                    // split on "T".
                    txtCurrentDate.setText("Scan Date : " + Utils.getDisplayFormat(model.getScannerDate().split("T")[0]));
                    txtCurrentTime.setText("Scan Time : " + Utils.getDisplayTime(model.getScannerDate().split("T")[1]));
                    break;

                case 2:  // cancelled
                    message = true;
                    txtMessage.setText("Your booking status is cancelled");
                    break;
                case 3:   //expired
                    message = true;
                    currentDate = true;
                    currentTime = true;
                    // isBookingDateWise chooses which validity labels explain the expiry: 0 shows
                    // valid from, 1 shows valid till, 2 shows both. Other values show only the
                    // message and current date and time.
                    if (model.getIsBookingDateWise() == 0) {
                        txtMessage.setText("Your travel date is passed");
                        validFrom = true;
                    } else if (model.getIsBookingDateWise() == 1) {
                        txtMessage.setText("Your ticket validity has been expired");
                        validTill = true;
                    } else if (model.getIsBookingDateWise() == 2) {
                        txtMessage.setText("Your ticket validity has been expired");
                        validFrom = true;
                        validTill = true;
                    }
                    break;

                case 4: // future
                    message = true;
                    txtMessage.setText("Your travel date is future date");
                    currentTime = true;
                    currentDate = true;
                    // Value 0 shows tour time and valid from, and hides the current date and time
                    // that were just turned on above. Values 1 and 2 keep the current date and
                    // time and add valid from, or valid from and valid till.
                    if (model.getIsBookingDateWise() == 0) {
                        tourTime = true;
                        validFrom = true;
                        currentTime = false;
                        currentDate = false;
                    } else if (model.getIsBookingDateWise() == 1) {
                        validFrom = true;
                    } else if (model.getIsBookingDateWise() == 2) {
                        validFrom = true;
                        validTill = true;
                    }
                    break;
                // Status 5 shows no message. Its labels depend on isBookingDateWise 0 or 1, and
                // other values change nothing but the message flag.
                case 5:
                    message = false;
                    if (model.getIsBookingDateWise() == 0) {
                        validFrom = true;
                        tourTime = true;
                    } else if (model.getIsBookingDateWise() == 1) {
                        validFrom = true;
                        tourTime = true;
                        currentTime = true;
                        currentDate = true;
                    }
                    break;
                // Status 6 shows a message only for isBookingDateWise 3, and shows valid from for
                // 4. Other values leave every flag as it was.
                case 6:
                    if (model.getIsBookingDateWise() == 3) {
                        message = true;
                        txtMessage.setText("You cannot scan this ticket for the current date");
                    } else if (model.getIsBookingDateWise() == 4)
                        validFrom = true;
                    break;
                // Status 7 replaces the server status text and hides the tour name and bill number
                // labels. It leaves the other flags as earlier steps set them.
                case 7:
                    txtVoucherStatus.setText("Record not found");
                    tourName = false;
                    billNumber = false;
                    message = true;
                    txtMessage.setText("Record not found for this code, Please check and try again");
                    break;
            }

            // Each label's visibility follows its flag. Labels are hidden with GONE, so they also
            // give up their space in the layout.
            txtTourName.setVisibility(tourName ? View.VISIBLE : View.GONE);
            txtBillNumber.setVisibility(billNumber ? View.VISIBLE : View.GONE);
            txtTicketType.setVisibility(ticketType ? View.VISIBLE : View.GONE);
            txtTourTime.setVisibility(tourTime ? View.VISIBLE : View.GONE);
            txtValidFrom.setVisibility(validFrom ? View.VISIBLE : View.GONE);
            txtValidTill.setVisibility(validTill ? View.VISIBLE : View.GONE);
            txtCurrentTime.setVisibility(currentTime ? View.VISIBLE : View.GONE);
            txtCurrentDate.setVisibility(currentDate ? View.VISIBLE : View.GONE);
            txtMessage.setVisibility(message ? View.VISIBLE : View.GONE);

            // The details panel replaces the blank panel only after a non-null response has been
            // parsed.
            layoutDetails.setVisibility(View.VISIBLE);
            imgExpression.setVisibility(View.VISIBLE);
            layoutBlank.setVisibility(View.GONE);
        }
    }
}
