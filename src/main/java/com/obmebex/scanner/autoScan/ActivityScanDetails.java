/*
 * Checks a scanned ticket or meal code with the server and shows the verdict on one screen.
 * loadDetails reverses the code string from the launching intent and picks one of three requests
 * by its shape. A code without spaces goes offline. A code whose first field has one or two
 * characters goes online, and one whose first field has three characters is a meal code. Each
 * request builds a CommonPayload with the device id and supplier/sub-user ids from Pref,
 * serialises it with Gson and posts it through ThreadGetResponsePost. The Handler given to that
 * post then passes the first JSON element to CheckConditions or CheckMealConditions. The fields
 * tokens, SpliToken, isOnline and isEncrypted are written while the request is built and read when
 * the response is drawn, so a response only renders correctly after its own request ran.
 */
package com.obmebex.scanner.autoScan;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obmebex.scanner.ActivityConnectionFailed;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.home.MainActivity;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.SetterMeal;
import com.obmebex.scanner.setters.SetterResponse;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityScanDetails extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ActivityScanDetails";
    /**
     * Text fields for both result layouts: the ticket/voucher section inside mLytonlineOffline and
     * the meal coupon section inside lytMeal. Only one of the two layouts is visible at a time.
     */
    private TextView txtScanDetailTName, txtTourStartTime,txtMessage,txtMealTypeValue,txtScanTicketDetails,txtOpeningTimeValue,txtClosingTimeValue,
            txtVaildTill, txtBillNumber, txtTourDate, txtNoOfAdultsAndChild, txtVoucherMessage, txtFailedMessage, txtCurrentDate, txtVoucherStatus, txtTourTravelDate,txtPasgNameValue,
            txtRestNameValue,txtCouponRedeemStatus,txtCouponMessageValue,txtGenderTypeValue;
    private LinearLayout linearLayoutSuccess,lytMeal,mMealInnerLyt;
    private LinearLayout mLytonlineOffline,linLayVerifiFailed;
    private ImageView imgExpression,imgRedeemStatusImage;
    /**
     * Space-separated fields of the reversed code, filled by sendOnlineBarcodeRequest and used to
     * pick the reference, tour, option and service values.
     */
    private String[] tokens;
    /**
     * Date part of the travel timestamp (before the "T"), kept for the TOUR_SLOT_TIME result.
     */
    private String[] Traveldate;
    /**
     * Day/month/year display format for travel and scan dates shown to the user.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
    private ProgressBar progressBar;

    /**
     * Fields of the code in its scanned (unreversed) order. CheckConditions reads the ticket type
     * letter from it when an online scan is verified.
     */
    private String[] SpliToken;
    /**
     * isOnline starts true; the offline request sets it false and the meal request leaves it
     * unchanged. isEncrypted is set only by the online request, from the number of fields in the
     * code.
     */
    private boolean isOnline = true, isEncrypted;
    /**
     * Assigned in onCreate only when the intent carries extras, which is also the only case in
     * which a request is built and this field is read.
     */
    private Pref preference;
    /**
     * Sets up layout, fonts, the up button and views before any request. Loading happens only when
     * extras exist, and preference is assigned first because all three request builders read
     * supplier and sub-user ids from it.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scanner_details);
        Utils.overrideFonts(ActivityScanDetails.this, findViewById(android.R.id.content));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initViews();
        if (getIntent().getExtras() != null) {
            preference = Pref.getInstance(this);
            loadDetails(getIntent().getStringExtra(Utils.ENCRYPT_STRING));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu item by returning true. Home goes through onBackPressed, which also
        // reopens the scanner.
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Binds every view used by both result layouts. It must run before loadDetails, which shows
     * the progress bar straight away. "Next" and the ticket-details text both return to scanning;
     * the verification-failed panel dials support.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progress);
        linearLayoutSuccess = findViewById(R.id.linLaySuccess);
        txtNoOfAdultsAndChild = findViewById(R.id.txtNoOfAdultsAndChild);
        txtVoucherStatus = findViewById(R.id.txtVoucherStatus);
        txtVoucherMessage = findViewById(R.id.txtScanDetailMessage);
        txtBillNumber = findViewById(R.id.txtBillNumber);
        imgExpression = findViewById(R.id.imageExpress);
        txtFailedMessage = findViewById(R.id.txtFailedMessage);
        txtTourStartTime = findViewById(R.id.txtTourStartTime);
        txtCurrentDate = findViewById(R.id.txtTourCurrentDate);
        txtVaildTill = findViewById(R.id.txtVaildTill);
        txtTourTravelDate = findViewById(R.id.txtTravelDate);
        txtScanDetailTName = findViewById(R.id.txtScanDetailTName);
        txtTourDate = findViewById(R.id.txtTourDate);
        mLytonlineOffline = findViewById(R.id.lytonlineOffline);
        linLayVerifiFailed = findViewById(R.id.linlayVerificationFailed);
        txtRestNameValue = findViewById(R.id.txtRestNameValue);
        imgRedeemStatusImage = findViewById(R.id.imgRedeemStatusImage);
        txtCouponRedeemStatus = findViewById(R.id.txtCouponRedeemStatus);
        txtCouponMessageValue = findViewById(R.id.txtCouponMessageValue);
        txtOpeningTimeValue = findViewById(R.id.txtOpeningTimeValue);
        txtClosingTimeValue = findViewById(R.id.txtClosingTimeValue);
        txtPasgNameValue = findViewById(R.id.txtPasgNameValue);
        txtGenderTypeValue = findViewById(R.id.txtGenderTypeValue);
        txtMessage = findViewById(R.id.txtMessage);
        txtScanTicketDetails = findViewById(R.id.txtScanTicketDetails);
        lytMeal = findViewById(R.id.lytMeal);
        txtMealTypeValue = findViewById(R.id.txtMealTypeValue);
        mMealInnerLyt = findViewById(R.id.mealInnerLyt);

        findViewById(R.id.linScanNext).setOnClickListener(this);
        findViewById(R.id.linlayVerificationFailed).setOnClickListener(this);
        txtScanTicketDetails.setOnClickListener(this);
    }


    /**
     * Chooses a request from the code's shape. Example: "7 15 9 123" has a space and a first field
     * of length 1, so it goes online. "ABC 12" has a three-character first field, so it goes to
     * the meal request. A code with no space goes offline. When the first field is empty or four
     * or more characters long, no branch matches and no request is sent.
     */
    public void loadDetails(String token) {
        progressBar.setVisibility(View.VISIBLE);
        // Reverses every character, not the field order alone: "7 15 9 123" becomes "321 9 51 7".
        // The online request gets both strings; the meal and offline requests send only the
        // reversed one.
        String reverseToken = String.valueOf(new StringBuilder(token).reverse());

        Log.d(TAG, "TOKEN ::" + token);
        Log.d(TAG, "REVERSE TOKEN :: " + reverseToken);
        if (token.contains(" ")) {
            String[] firstNames = token.split(" ");
            if (firstNames.length > 0) {
                switch (firstNames[0].length()){
                    case 1:
                        sendOnlineBarcodeRequest(token, reverseToken);
                        break;
                    case 2:
                        sendOnlineBarcodeRequest(token, reverseToken);
                        break;
                    case 3:  // for Meal Condition
                        sendMealBarcodeRequest(reverseToken);
                        break;
                }


            }
        } else {
            sendOfflineBarcodeRequest(reverseToken);
        }
    }

    /**
     * Maps the reversed fields onto the payload by their count. Five fields is one layout, more
     * than six is the encrypted layout, and four or six is the plain layout. The request is then
     * posted to the scan endpoint, or the screen is swapped for the connection-failed screen.
     */
    private void sendOnlineBarcodeRequest(String token, String reverseToken) {
        // Kept in scan order so the VERIFY result can read the type letter without undoing the
        // reversal.
        SpliToken = token.split(" ");
        tokens = reverseToken.split(" ");
        // Three fields or fewer cannot carry a reference, tour, option and service type, so the code
        // is rejected and the scanner reopens.
        if (tokens.length > 3) {
            // Reset here because a previous offline scan may have set it false; CheckConditions
            // relies on it when the response arrives.
            isOnline = true;
            CommonPayload commonPayload = new CommonPayload();
            commonPayload.setApiname("VerifiedScannerBarcode");
            commonPayload.setToken(getResources().getString(R.string.Token));

            // The device's ANDROID_ID is sent as its unique mobile number in all three requests.
            String mobileId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Payload payload = new Payload();
            payload.setMobileUniqueNo(mobileId);
            // Five fields: the tour id comes first in the reversed string, and there is no option
            // id, so "0" is sent.
            if (tokens.length == 5) {
                isEncrypted = false;
                payload.setReferenceNo(tokens[1]);
                payload.setTourId(tokens[0]);
                payload.setTourOptionId("0");
                payload.setServiceType(tokens[2]);
            } else if (tokens.length > 6) {
                isEncrypted = true;
                payload.setReferenceNo(tokens[1]);
                payload.setTourId(tokens[2]);
                payload.setTourOptionId(tokens[3]);
                payload.setServiceType(tokens[4]);
            } else {
                isEncrypted = false;
                payload.setReferenceNo(tokens[0]);
                payload.setTourId(tokens[1]);
                payload.setTourOptionId(tokens[2]);
                payload.setServiceType(tokens[3]);
            }
            // 0 marks an online scan and the offline request sends 1; the meal request sets no
            // status.
            payload.setOnlineOfflineStatus(0);
            // The unreversed code is sent as the barcode here, unlike the offline and meal
            // requests.
            payload.setBarcode(token);
            payload.setSupplierId(preference.getUserSuppLyerId() + "");
            payload.setSubUserId(preference.getSubUserId());
            // 1 when a sub-user is logged in (non-zero id), otherwise 0. The same rule is used in
            // all three requests.
            payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);
            commonPayload.setPayload(payload);
            String mainPayload = new Gson().toJson(commonPayload);

            String urlSaveDetails = getResources().getString(R.string.urlSaveDetails);
            // Checked before posting. Without a connection this screen finishes and the
            // connection-failed screen opens, so no handler ever runs for this scan.
            boolean isConnected = Utils.isInternet(ActivityScanDetails.this);
            if (isConnected) {
                new ThreadGetResponsePost(ActivityScanDetails.this, new HandlerManualScanDetail(), urlSaveDetails, mainPayload, false).execute();

            } else {
                finish();
                startActivity(new Intent(ActivityScanDetails.this, ActivityConnectionFailed.class));
            }
        } else {
            // Fewer than four fields: the scanner reopens with a short "No Valid Code" message,
            // and no request is made.
            nextScan();
            Toast.makeText(this, "No Valid Code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the whole reversed code as the barcode with offline status 1 and lets the server split
     * it. isOnline is cleared so a VERIFY result shows the server's type and count instead of
     * parsing SpliToken.
     */
    private void sendOfflineBarcodeRequest(String token) {
        isOnline = false;
        CommonPayload commonPayload = new CommonPayload();
        Payload payload = new Payload();
        String mobileId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        commonPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
        commonPayload.setToken(getResources().getString(R.string.Token));
        payload.setMobileUniqueNo(mobileId);
        payload.setBarcode(token);
        payload.setOnlineOfflineStatus(1);
        payload.setSupplierId(preference.getUserSuppLyerId() + "");
        payload.setSubUserId(preference.getSubUserId());
        payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);
        commonPayload.setPayload(payload);
        String mainPayload = new Gson().toJson(commonPayload);

        String urlSaveDetails = getResources().getString(R.string.urlSaveDetails);
        boolean isConnected = Utils.isInternet(ActivityScanDetails.this);
        if (isConnected) {
            new ThreadGetResponsePost(ActivityScanDetails.this, new HandlerManualScanDetail(), urlSaveDetails, mainPayload, false).execute();

        } else {
            finish();
            startActivity(new Intent(ActivityScanDetails.this, ActivityConnectionFailed.class));
        }
    }
    /**
     * Sends the reversed code as a "Meal" barcode and routes the reply to HandlerMealScanDetail.
     * It leaves tokens, SpliToken, isOnline and isEncrypted as they were.
     */
    private void sendMealBarcodeRequest(String token) {
        CommonPayload commonPayload = new CommonPayload();
        Payload payload = new Payload();
        String mobileId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        commonPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
        commonPayload.setToken(getResources().getString(R.string.Token));
        payload.setMobileUniqueNo(mobileId);
        payload.setBarcode(token);
        payload.setBarcodeType("Meal");
        payload.setSupplierId(preference.getUserSuppLyerId() + "");
        payload.setSubUserId(preference.getSubUserId());
        payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);
        commonPayload.setPayload(payload);
        String mainPayload = new Gson().toJson(commonPayload);

        String urlSaveDetails = getResources().getString(R.string.urlSaveDetails);
        boolean isConnected = Utils.isInternet(ActivityScanDetails.this);
        if (isConnected) {
            new ThreadGetResponsePost(ActivityScanDetails.this, new HandlerMealScanDetail(), urlSaveDetails, mainPayload, false).execute();

        } else {
            finish();
            startActivity(new Intent(ActivityScanDetails.this, ActivityConnectionFailed.class));
        }
    }

    /**
     * "Next" and the ticket-details text both return to scanning. The failed-verification panel
     * opens the dialer with the support number from Pref; ACTION_DIAL only fills in the number and
     * places no call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linScanNext:
            case R.id.txtScanTicketDetails:
                nextScan();
                break;
            case R.id.linlayVerificationFailed:
                Intent in = new Intent();
                in.setAction(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + Pref.getInstance(ActivityScanDetails.this).getUserPhoneNo()));
                startActivity(in);
                break;
        }
    }

    /**
     * Returns to MainActivity with IS_FROM_DETAIL set so it can tell the return came from this
     * screen. With CLEAR_TOP, if MainActivity is already in the task, every activity above it,
     * this one included, is closed. This activity is not finished here.
     */
    public void nextScan() {
        Intent in = new Intent(ActivityScanDetails.this, MainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra(Utils.IS_FROM_DETAIL,true);
        startActivity(in);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. A null response
     * is ignored and leaves the progress bar spinning. An empty one, after removing "[]\n", shows
     * an error and returns to scanning. Otherwise the first array element becomes a SetterResponse
     * and its exists count drives CheckConditions.
     */
    public class HandlerManualScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);
            if (response != null) {
                // Strips every "[]\n" so that a reply such as "[]\n[{...}]" parses as the single
                // array "[{...}]".
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        // The progress bar is hidden before parsing, so a malformed reply lands in
                        // the catch with the screen idle and only a log line.
                        progressBar.setVisibility(View.GONE);
                        mLytonlineOffline.setVisibility(View.VISIBLE);
                        lytMeal.setVisibility(View.GONE);
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element of the array is read; any others are ignored.
                        JSONObject json = jsonArray.getJSONObject(0);
                        SetterResponse settersResponse = new Gson().fromJson(json.toString(), SetterResponse.class);
                        CheckConditions(settersResponse.getExistsCount(), settersResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("test", "exception " + e.toString());
                    }
                } else {
                    Toast.makeText(ActivityScanDetails.this, "Error while scanning.", Toast.LENGTH_SHORT).show();
                    nextScan();
                }
            }
        }
    }
    /**
     * Unlike the ticket handler, it hides the progress bar for every message, null included. A
     * reply that cannot be parsed shows an error and returns to scanning instead of staying on
     * this screen.
     */
    public class HandlerMealScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);
            if (response != null) {
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject json = jsonArray.getJSONObject(0);
                        SetterMeal settersMealResponse = new Gson().fromJson(json.toString(),  SetterMeal.class);
                        CheckMealConditions(settersMealResponse);

                    } catch (Exception e) {
                        Toast.makeText(ActivityScanDetails.this, "Error while scanning.", Toast.LENGTH_SHORT).show();
                        nextScan();
                    }
                } else {
                    Toast.makeText(ActivityScanDetails.this, "Error while scanning.", Toast.LENGTH_SHORT).show();
                    nextScan();
                }
            }
        }
    }
    /**
     * Swaps to the meal layout and fills it by the server's exists count. The rows, image and
     * status text differ per case; every case ends with the support-phone line. A count that
     * matches no case leaves the meal layout empty apart from earlier text. Any exception is only
     * printed.
     */
    private void CheckMealConditions(SetterMeal settersMealResponse) {
        mLytonlineOffline.setVisibility(View.GONE);
        lytMeal.setVisibility(View.VISIBLE);
        try {
            switch (settersMealResponse.getExistsCount()) {
                case Utils.MEAL_ALREDY_VERIFIED: // Duplicate Code
                    // If both adult and child counts are non-zero, the child check runs second and
                    // "Child " wins. If both are zero, the text is not set. The same pair of
                    // checks opens each of the next four cases.
                    if(settersMealResponse.getAdult() != 0){
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if(settersMealResponse.getChildren() != 0){
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(settersMealResponse.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.alert);
                    // Duplicate: alert image plus the "already used" resource text.
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_alredy_used));
                    txtCouponRedeemStatus.setText("Duplicate Alert");
                    txtRestNameValue.setText(settersMealResponse.getRestaurentName());
                    txtOpeningTimeValue.setText(settersMealResponse.getOpeningTime());
                    txtClosingTimeValue.setText(settersMealResponse.getClosingTime());
                    txtPasgNameValue.setText(settersMealResponse.getPersonName());
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_FUTURE_DATE: // Future Booking
                    if(settersMealResponse.getAdult() != 0){
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if(settersMealResponse.getChildren() != 0){
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(settersMealResponse.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Future Date");
                    txtRestNameValue.setText(settersMealResponse.getRestaurentName());
                    txtOpeningTimeValue.setText(settersMealResponse.getOpeningTime());
                    txtClosingTimeValue.setText(settersMealResponse.getClosingTime());
                    txtPasgNameValue.setText(settersMealResponse.getPersonName());
                    // The server date looks like yyyy-MM-ddTHH:mm:ss. Splitting on "T" keeps the
                    // date part for Utils.getFutureDateMessage.
                    String validtillDate =   settersMealResponse.getTravelDate();
                    String[] separate_date = validtillDate.split("T");
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_futureDate) + " " + Utils.getFutureDateMessage(separate_date[0]));
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_CANCELLED: // Coupon Cancelled
                    if(settersMealResponse.getAdult() != 0){
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if(settersMealResponse.getChildren() != 0){
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(settersMealResponse.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Coupon Cancelled");
                    txtRestNameValue.setText(settersMealResponse.getRestaurentName());
                    txtOpeningTimeValue.setText(settersMealResponse.getOpeningTime());
                    txtClosingTimeValue.setText(settersMealResponse.getClosingTime());
                    txtPasgNameValue.setText(settersMealResponse.getPersonName());
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_cancelled));
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_VERIFY: // Success Response
                    if(settersMealResponse.getAdult() != 0){
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if(settersMealResponse.getChildren() != 0){
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(settersMealResponse.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.happy);
                    // Accepted: happy image, and the message names the meal from the response.
                    txtCouponRedeemStatus.setText("Coupon  Accepted");
                    txtCouponMessageValue.setText("Now you can enjoy your " + settersMealResponse.getMealName());
                    txtRestNameValue.setText(settersMealResponse.getRestaurentName());
                    txtOpeningTimeValue.setText(settersMealResponse.getOpeningTime());
                    txtClosingTimeValue.setText(settersMealResponse.getClosingTime());
                    txtPasgNameValue.setText(settersMealResponse.getPersonName());
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_EXPIRED: // Past Booking
                    if(settersMealResponse.getAdult() != 0){
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if(settersMealResponse.getChildren() != 0){
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(settersMealResponse.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    // The expired case hides the status text instead of setting it. Nothing else
                    // in this screen shows it again.
                    txtCouponRedeemStatus.setVisibility(View.GONE);
                    txtRestNameValue.setText(settersMealResponse.getRestaurentName());
                    txtOpeningTimeValue.setText(settersMealResponse.getOpeningTime());
                    txtClosingTimeValue.setText(settersMealResponse.getClosingTime());
                    txtPasgNameValue.setText(settersMealResponse.getPersonName());
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_expired));
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_SUPPLIER_NOT_MAPPED:
                    // Supplier not mapped: the inner block with restaurant, times and passenger is
                    // hidden, since those values are not filled in this case.
                    mMealInnerLyt.setVisibility(View.GONE);
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Supplier Not Mapped");
                    txtCouponMessageValue.setText("Opps! supplier not mapped with this resto.");
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First resets the ticket layout to a failed default: sad face, date and count rows hidden,
     * the server message and the support line. Tour name and reference are filled only when a tour
     * name came back. The switch then shows the rows each result needs. Only ParseException is
     * caught here; other exceptions such as NumberFormatException rise to the handler's catch.
     */
    private void CheckConditions(Integer exists_count, SetterResponse settersResponse) {
        linearLayoutSuccess.setVisibility(View.GONE);
        linLayVerifiFailed.setVisibility(View.GONE);
        txtNoOfAdultsAndChild.setVisibility(View.GONE);
        txtTourStartTime.setVisibility(View.GONE);
        txtTourTravelDate.setVisibility(View.GONE);
        txtTourDate.setVisibility(View.GONE);
        imgExpression.setImageResource(R.drawable.sad);
        txtVoucherMessage.setText(settersResponse.getShowMsg());
        txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
        if (settersResponse.getTourName() != null) {
            txtScanDetailTName.setText("Tour Name : " + settersResponse.getTourName());
            txtBillNumber.setText("Reference Number : " + settersResponse.getBillNo());
        }
        mLytonlineOffline.setVisibility(View.VISIBLE);
        lytMeal.setVisibility(View.GONE);
        // Server timestamps use "T" between date and time, so each is rewritten with a space
        // before this format parses it.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date travelDate;
            switch (exists_count) {
                case Utils.DATENOT_MATCH: // Future Booking
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    // For booking-date-wise vouchers only the valid-till text is shown and the
                    // status is "Expired". Otherwise the travel timestamp is compared with the
                    // server timestamp; a travel time equal to the server time counts as expired.
                    if (settersResponse.getIsBookingdatewise() == 1) {
                            txtTourDate.setVisibility(View.VISIBLE);
                            txtTourDate.setText("Valid Till : " + settersResponse.getValidTill());
                            txtVoucherStatus.setText("Expired");
                    } else {
                        travelDate = formatter1.parse(settersResponse.getTravelDate().replace("T", " "));
                        String currentReplace = settersResponse.getServerDate().replace("T", " ");
                        Date servertime = formatter1.parse(currentReplace);
                        if (travelDate.after(servertime)) {
                            txtVoucherStatus.setText("Future Date");
                            txtVoucherMessage.setText("Your Travel Date is Future " + simpleDate.format(travelDate));
                        } else {
                            txtVoucherStatus.setText("Expired");
                            txtVoucherMessage.setText("Your Travel Date is Passed " + simpleDate.format(travelDate));
                        }
                    }
                    break;
                case Utils.VOUCHER_NOTVALID:
                    // Time Stuff
                    String time = settersResponse.getTravelDate();
                    String[] separate_date = time.split("T");
                    String currTime = settersResponse.getServerDate();
                    String[] separateCurrDate = currTime.split("T");
                    // Current Date
                    String currDate_ = separateCurrDate[0];
                    String currDate_1[] = currDate_.split("-");
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, Integer.parseInt(currDate_1[0]));
                    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(currDate_1[2]));
                    c.set(Calendar.MONTH, Integer.parseInt(currDate_1[1]) - 1);

                    // Travel Date
                    String travelDate_ = separate_date[0];
                    String[] travelDate_1 = travelDate_.split("-");
                    // A copy of c, so both keep the same time of day and compare by date alone.
                    Calendar cc = (Calendar) c.clone();
                    cc.set(Calendar.YEAR, Integer.parseInt(travelDate_1[0]));
                    cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(travelDate_1[2]));
                    cc.set(Calendar.MONTH, Integer.parseInt(travelDate_1[1]) - 1);
                    // The tour date message is shown in every branch below, together with the
                    // server's current time.
                    String currMsg = Utils.getTravelDate(separate_date[0]);
                    // Printing
                    txtVoucherMessage.setText("Tour Date : " + currMsg);

                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtTourStartTime.setVisibility(View.VISIBLE);
                    txtTourDate.setVisibility(View.VISIBLE);
                    txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(settersResponse.getServerTime()));
                    // Neither date-wise nor slot-wise: the result is judged by a window of
                    // getAmount minutes around the slot. Other flag combinations only show the
                    // tour date and the current time.
                    if (settersResponse.getIsBookingdatewise() == 0 && settersResponse.getTimeslotwise() == 0) {
                        String starttime = settersResponse.getTimeSlot();
                        String currentTime = settersResponse.getServerTime();
                        String separate_time[] = starttime.split(":");
                        String currentTime1[] = currentTime.split(":");

                        String travelDay = travelDate_1[2];
                        String travelMonth = travelDate_1[1];
                        String travelYear = travelDate_1[0];

                        int hour = Integer.parseInt(separate_time[0]);

                        try {
                            int minute = Integer.parseInt(separate_time[1]);

                            int currentDay = Integer.parseInt(currDate_1[2]);
                            int currentMonth = Integer.parseInt(currDate_1[1]);
                            int currentYear = Integer.parseInt(currDate_1[0]);

                            int currenthour = Integer.parseInt(currentTime1[0]);
                            int currentMinute = Integer.parseInt(currentTime1[1]);

                            // calBefore is the server date and time moved back by getAmount
                            // minutes. Calendar is lenient, so a negative minute borrows from the
                            // hour: 09:10 minus 30 becomes 08:40.
                            Calendar calBefore = Calendar.getInstance();
                            calBefore.set(Calendar.YEAR, currentYear);
                            calBefore.set(Calendar.DAY_OF_MONTH, currentDay);
                            calBefore.set(Calendar.MONTH, currentMonth - 1);
                            calBefore.set(Calendar.HOUR_OF_DAY, currenthour);
                            calBefore.set(Calendar.MINUTE, currentMinute - settersResponse.getAmount());

                            // calAfter is the travel date at the slot time plus getAmount minutes.
                            // A slot at 10:50 with 30 minutes resolves to 11:20 because the minute
                            // overflow carries into the hour.
                            Calendar calAfter = Calendar.getInstance();
                            calAfter.set(Calendar.YEAR, Integer.parseInt(travelYear));
                            calAfter.set(Calendar.DAY_OF_MONTH, Integer.parseInt(travelDay));
                            calAfter.set(Calendar.MONTH, Integer.parseInt(travelMonth) - 1);
                            calAfter.set(Calendar.HOUR_OF_DAY, hour);
                            calAfter.set(Calendar.MINUTE, minute + settersResponse.getAmount());

                            Date beforeDate = calBefore.getTime();
                            Date afterDate = calAfter.getTime();
                            // Formatting and re-parsing with this minute-precision pattern drops
                            // seconds and milliseconds, so all three instants compare at minute
                            // level. The server string from Utils.getServerDateTime is parsed with
                            // the same pattern.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                            String changeBeforeDate = dateFormat.format(beforeDate.getTime());
                            String changeAfterDate =  dateFormat.format(afterDate.getTime());
                            String serverTime = Utils.getServerDateTime(separateCurrDate[0] +" "+settersResponse.getServerTime());
                            Log.i("test", "Time Before :: " + changeBeforeDate);
                            Log.i("test", "Time After :: " + changeAfterDate);
                            Log.i("test", "Server Time :: " + serverTime);

                            SimpleDateFormat dateFormatTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                            Date timeBefore =  dateFormatTime.parse(changeBeforeDate);
                            Date timeAfter =  dateFormatTime.parse(changeAfterDate);
                            Date changeServerTime =  dateFormatTime.parse(serverTime);


                            // Example with slot 10:00 and 30 minutes: timeAfter is 10:30 on the
                            // travel date. At server time 09:00 the scan is too early. It counts
                            // as "Future Date" when the travel day is later than today, and
                            // "Future Time" when it is the same day.
                            if (changeServerTime.before(timeAfter)) {
                                Log.i(TAG, "Before Time So Future Date Message");
                                // c and cc share one time of day, so this compares the travel day
                                // with the server day only.
                                if (cc.after(c)) {
                                    Log.i(TAG, " Tours Start Time : " + settersResponse.getTimeSlot());
                                    txtVoucherStatus.setText("Future Date");
                                    txtTourDate.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                                } else {
                                    Log.i(TAG, " Tours Start Time : " + settersResponse.getTimeSlot());
                                    txtVoucherStatus.setText("Future Time");
                                    txtTourDate.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                                }
                            } else if (changeServerTime.after(timeBefore)) {
                                Log.i(TAG, "After Time So Expired Message");
                                Log.i(TAG, " Tours Start Time : " + settersResponse.getTimeSlot());
                                txtVoucherStatus.setText("Expired");
                                txtCurrentDate.setVisibility(View.VISIBLE);
                                txtTourDate.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                                txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(separateCurrDate[0]));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (settersResponse.getIsBookingdatewise() == 0 && settersResponse.getTimeslotwise() == 1) {
                        // Slot-wise tickets compare by whole day only: a later tour day is "Future
                        // Date", and the same or an earlier day is "Expired".
                        String currDate = separateCurrDate[0];
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date tourDay = sdf.parse(travelDate_);
                        Date serverDay = sdf.parse(currDate);
                        if (serverDay.before(tourDay)) {
                            Log.i(TAG, " Tours Start Time : " + settersResponse.getTimeSlot());
                            txtVoucherStatus.setText("Future Date");
                            txtTourDate.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                        } else {
                            Log.i(TAG, " Tours Start Time : " + settersResponse.getTimeSlot());
                            txtVoucherStatus.setText("Expired");
                            txtCurrentDate.setVisibility(View.VISIBLE);
                            txtTourDate.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                            txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(separateCurrDate[0]));
                        }
                    }
                    break;
                // Date-range voucher. Valid-from, valid-till, server and travel dates are built
                // into calendars by day. The other three are copies of calFrom, so all four keep
                // the same time of day and compare by date alone.
                case Utils.INVALID_FUTURE_DATE: // Valid Between Here Booking Date
                    // Time Stuff
                    String timeTravel = settersResponse.getTravelDate();
                    String[] separate_date_ = timeTravel.split("T");

                    String currTime_ = settersResponse.getServerDate();
                    String[] separateCurrDate_ = currTime_.split("T");

                    String validFromDate = settersResponse.getValidFromDate();
                    String[] separateValidFromDate_ = validFromDate.split("T");

                    String validTillDate = settersResponse.getValidTillDate();
                    String[] separateValidTillDate_ = validTillDate.split("T");

                    String travelDate_New = separate_date_[0];
                    String[] travelDate_1_new = travelDate_New.split("-");

                    String validFromDate_new = separateValidFromDate_[0];
                    String[] validFromDate_1_new = validFromDate_new.split("-");

                    String validTillDate_new = separateValidTillDate_[0];
                    String[] validTillDate_1_new = validTillDate_new.split("-");

                    String currentDate_new = separateCurrDate_[0];
                    String[] currentDate_1_new = currentDate_new.split("-");

                    Calendar calFrom = Calendar.getInstance();
                    calFrom.set(Calendar.YEAR, Integer.parseInt(validFromDate_1_new[0]));
                    calFrom.set(Calendar.DAY_OF_MONTH, Integer.parseInt(validFromDate_1_new[2]));
                    calFrom.set(Calendar.MONTH, Integer.parseInt(validFromDate_1_new[1]) - 1);

                    Calendar calTill = (Calendar) calFrom.clone();
                    calTill.set(Calendar.YEAR, Integer.parseInt(validTillDate_1_new[0]));
                    calTill.set(Calendar.DAY_OF_MONTH, Integer.parseInt(validTillDate_1_new[2]));
                    calTill.set(Calendar.MONTH, Integer.parseInt(validTillDate_1_new[1]) - 1);

                    Calendar calCurrDate = (Calendar) calFrom.clone();
                    calCurrDate.set(Calendar.YEAR, Integer.parseInt(currentDate_1_new[0]));
                    calCurrDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(currentDate_1_new[2]));
                    calCurrDate.set(Calendar.MONTH, Integer.parseInt(currentDate_1_new[1]) - 1);

                    Calendar calTravelDate = (Calendar) calFrom.clone();
                    calTravelDate.set(Calendar.YEAR, Integer.parseInt(travelDate_1_new[0]));
                    calTravelDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(travelDate_1_new[2]));
                    calTravelDate.set(Calendar.MONTH, Integer.parseInt(travelDate_1_new[1]) - 1);

                    Date validFromTime = calFrom.getTime();
                    Date validTillTime = calTill.getTime();
                    Date currDateTime = calCurrDate.getTime();
                    Date travelCurrDateTime = calTravelDate.getTime();

                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVaildTill.setVisibility(View.VISIBLE);
                    txtTourTravelDate.setVisibility(View.VISIBLE);
                    // Both bounds are shown whatever the outcome. The "Valid From" text goes into
                    // the view otherwise used for the travel date.
                    txtVaildTill.setText("Valid Till: " + Utils.getTravelDate(separateValidTillDate_[0]));

                    txtTourTravelDate.setText("Valid From: " + Utils.getTravelDate(separateValidFromDate_[0]));

                    // A travel date outside the valid range makes the voucher invalid, whatever
                    // the server date is; a travel date on a bound lies inside it.
                    if (travelCurrDateTime.before(validFromTime)) {
                        txtVoucherStatus.setText("Voucher is Invalid");
                    } else if (travelCurrDateTime.after(validTillTime)) {
                        txtVoucherStatus.setText("Voucher is Invalid");
                    } else if (!travelCurrDateTime.before(validFromTime) && !travelCurrDateTime.after(validTillTime)) {
                        if (currDateTime.before(validFromTime)) {
                            txtVoucherStatus.setText("Future Date");
                        }
                        if (currDateTime.after(validTillTime)) {
                            txtVoucherStatus.setText("Expired");
                        }
                    }
                    break;

                case Utils.VERIFY:
                    // Success: shows the success block, ticket type and slot time in the confirm
                    // colour, and hides the failure message.
                    linearLayoutSuccess.setVisibility(View.VISIBLE);
                    txtNoOfAdultsAndChild.setVisibility(View.VISIBLE);
                    txtTourStartTime.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Voucher Accepted");
                    txtVoucherStatus.setTextColor(getResources().getColor(R.color.confirm));
                    imgExpression.setImageResource(R.drawable.happy);
                    txtVoucherMessage.setVisibility(View.GONE);
                    txtTourStartTime.setText(" Tours Start Time : " + settersResponse.getTimeSlot());
                    // Online scans read the type letter from the unreversed fields, at index 2 for
                    // the encrypted layout and index 1 otherwise. A non-numeric id throws
                    // NumberFormatException, which the handler's catch logs, leaving the screen
                    // half drawn.
                    if (isOnline) {
                        String type;
                        // the id part of the token must be numeric
                        if(isEncrypted) {
                              Integer.parseInt(SpliToken[1]);
                              type = SpliToken[2];
                        } else {
                            Integer.parseInt(SpliToken[0]);
                            type = SpliToken[1];
                        }

                        // Only the letters "A", "C" and "I" set the count text; any other letter
                        // leaves it as it was.
                        if (type.equals("A")) {
                            txtNoOfAdultsAndChild.setText("Ticket For Adult ");
                        }
                        if (type.equals("C")) {
                            txtNoOfAdultsAndChild.setText("Ticket For Child ");
                        }
                        if (type.equals("I")) {
                            txtNoOfAdultsAndChild.setText("Ticket For Infant ");
                        }
                    } else {
                        // Offline scans show the server's type and adult count and hide the slot
                        // time, because the code was never split on the device.
                        txtNoOfAdultsAndChild.setText("Ticket for " + settersResponse.getType() + " " + settersResponse.getAdult());
                        txtTourStartTime.setVisibility(View.GONE);
                    }
                    break;

                case Utils.ALERADY_VERIFY: // Check Duplicate Code
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVaildTill.setVisibility(View.VISIBLE);
                    txtTourTravelDate.setVisibility(View.VISIBLE);
                    imgExpression.setImageResource(R.drawable.alert);
                    txtVoucherStatus.setText("Already Used");
                    // The scanner timestamp is parsed for the date line. The time line shows the
                    // raw text after "T", so an "HH:mm:ss" part appears unformatted.
                    travelDate = formatter1.parse(settersResponse.getScannerDate().replace("T", " "));
                    txtVaildTill.setText("Scan Time : " + settersResponse.getScannerDate().split("T")[1]);
                    txtTourTravelDate.setText("Scan Date : " + simpleDate.format(travelDate));

                    break;

                case Utils.BOOKING_CANCELD:// Cancelled
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Cancelled");
                    // Online scans keep the server's message from the reset step; offline scans
                    // replace it with a fixed cancellation text.
                    if (!isOnline) {
                        txtVoucherMessage.setText("Your booking status is cancelled");
                    }
                    break;

                case Utils.BOOKING_STATUS_OHERTHAN_VOUCHER: // Ticket Invalid
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Voucher Invalid");
                    break;

                case Utils.SUPPLYER_NOT_MAP: // Tour Mapping Issue
                    // The tour name and reference are hidden because a supplier that is not mapped
                    // to the tour gets no usable tour details.
                    txtScanDetailTName.setVisibility(View.GONE);
                    txtBillNumber.setVisibility(View.GONE);
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Voucher Invalid");
                    break;

                case Utils.TOUR_SLOT_TIME: // Invalid Booked Date
                    Log.d(TAG, "date not match");
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVaildTill.setVisibility(View.VISIBLE);
                    txtTourTravelDate.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Future Date");
                    // Shows the raw slot time and the date part of the travel timestamp, without
                    // reformatting either.
                    Traveldate = settersResponse.getTravelDate().split("T");
                    txtVaildTill.setText("Tour Time : " + settersResponse.getTimeSlot());
                    txtTourTravelDate.setText("Travel Date : " + Traveldate[0]);
                    break;

                case Utils.EXCEED_SCAN: // Exceed Max Booking
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtTourDate.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Voucher is Exceeded");
                    // Shows the server's valid-till text as it is, next to the exceeded status.
                    txtTourDate.setText(" Valid Till : " + settersResponse.getValidTill());
                    break;

                default:
                    // Any exists count not listed above falls back to the generic invalid status
                    // with the support panel.
                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                    txtVoucherStatus.setText("Voucher is Invalid");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextScan();
    }
}
