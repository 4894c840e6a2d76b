/*
 * Lets a user type a ticket code by hand and checks it with the server, either as a tour voucher
 * or as a restaurant meal coupon, chosen by the BARCODE_TYPE extra. On submit the entry form gives
 * way to a progress bar, the code is reversed, and a CommonPayload is serialised with Gson and
 * posted through ThreadGetResponsePost, whose reply arrives as a String in msg.obj at one of two
 * Handler subclasses. The tour handler reads the first JSON element into SetterResponse and fills
 * the success or failure panel by its exists count, doing its own date and time-slot arithmetic
 * for the expiry cases; the meal handler does the same for SetterMeal through CheckMealConditions.
 * Fields such as isOnline, isEncrypted and SpliToken are written when a request is sent and read
 * when its reply is handled, so each reply must follow its own request. Back returns to code entry
 * first and leaves on the next press.
 */
package com.obmebex.scanner.manualScan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obmebex.scanner.ActivityConnectionFailed;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.fonts.Fonts;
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
import org.json.JSONException;

/**
 * Acts as the click listener for both the submit button and the failure panel. Four containers
 * (entry form, progress bar, tour result and meal result) are switched by the show methods below,
 * so that just one of them is visible at a time.
 */
public class ActivityManualScanDetails extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ActivityManualScanDetails";
    private EditText mEdtCode;
    private LinearLayout mEnterCodeLyt, mSuccessFailedLyt;
    /**
     * Views of the tour result container. Several are reused with different labels depending on
     * the case: txtTourDate holds either a valid-till text or a start time, and txtVaildTill holds
     * either a tour time or a valid-till date.
     */
    private TextView txtNoOfAdult, txtNoOfChild, txtNoOfAdultsAndChild, txtVoucherStatus, txtVoucherMessage,
            txtFailedMessage, txtTourStartTime, txtNoOfInfant, txtVaildTill, txtCurrentDate, txtTourTravelDate, txtTourDate, txtScanDetailTName, txtNote, txtScanData;
    private ImageView imgExpression;
    private LinearLayout linearLayoutSuccess, linLayVerifiFailed, lytMeal;
    private ProgressBar progressBar;
    /**
     * BarcodeType holds the intent extra and selects the request path. SpliToken is the typed code
     * split on spaces and tokens is the reversed code split on spaces. SpliToken lives in a field
     * because the tour handler reads it again after the reply arrives.
     */
    private String BarcodeType, SpliToken[], tokens[];
    private boolean isSent, isScanned;
    /**
     * Set by sendOnlineRequest when the reversed code splits into more than six tokens. When it is
     * set, the VERIFY case of the tour handler reads the passenger type one token further along in
     * SpliToken.
     */
    private boolean isEncrypted;
    /**
     * Starts true. An offline request clears it and an online request sets it. The VERIFY and
     * BOOKING_CANCELD cases of the tour handler choose their wording from it.
     */
    private boolean isOnline = true;
    private LinearLayout mLytonlineOffline;
    private Pref preference;
    /**
     * Views of the meal result container, all filled by CheckMealConditions.
     */
    private TextView txtRestNameValue, txtCouponRedeemStatus, txtCouponMessageValue, txtOpeningTimeValue,
            txtClosingTimeValue, txtPasgNameValue, txtGenderTypeValue, txtMealTypeValue, txtMessage, txtScanTicketDetails;
    private ImageView imgRedeemStatusImage;
    /**
     * Arms onBackPressed: false means the next back press returns to code entry, and true means it
     * leaves the screen. Each tour or meal result that is shown sets it back to false.
     */
    private boolean isBackPressed;
    private boolean isDialogOpen;
    /**
     * Intent extra key read in onCreate. Its value must equal Tour or Resturant below, or
     * sendRequest sends nothing.
     */
    public static final String BARCODE_TYPE = "BARCODE_TYPE";
    /**
     * Compared, spelled exactly as written, against the extra in the switch of sendRequest, so
     * callers must pass these exact strings.
     */
    private static final String Resturant = "Resturant";
    private static final String Tour = "Tour";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_scan_details);

        Button btnSubmit = findViewById(R.id.btnSubmit);
        mEnterCodeLyt = findViewById(R.id.lytEnterCode);
        mSuccessFailedLyt = findViewById(R.id.lytSuccessFailed);
        mEdtCode = findViewById(R.id.edtCode);
        progressBar = findViewById(R.id.progress);
        linearLayoutSuccess = findViewById(R.id.linLaySuccess);
        txtNoOfAdultsAndChild = findViewById(R.id.txtNoOfAdultsAndChild);
        txtVoucherStatus = findViewById(R.id.txtVoucherStatus);
        txtVoucherMessage = findViewById(R.id.txtScanDetailMessage);
        imgExpression = findViewById(R.id.imageExpress);
        txtFailedMessage = findViewById(R.id.txtFailedMessage);
        txtTourStartTime = findViewById(R.id.txtTourStartTime);
        txtCurrentDate = findViewById(R.id.txtTourCurrentDate);
        txtVaildTill = findViewById(R.id.txtVaildTill);
        txtTourTravelDate = findViewById(R.id.txtTravelDate);
        txtScanDetailTName = findViewById(R.id.txtScanDetailTName);
        txtTourDate = findViewById(R.id.txtTourDate);
        linLayVerifiFailed = findViewById(R.id.linlayVerificationFailed);
        txtNote = findViewById(R.id.txtNote);

        // Fetched once and used for the supplier id, the sub-user id and the support number in
        // requests and meal messages. onClick and the tour handler call Pref.getInstance again for
        // the phone number.
        preference = Pref.getInstance(this);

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

        TextView txtRestName = findViewById(R.id.txtRestName);
        TextView txtOpeningTime = findViewById(R.id.txtOpeningTime);
        TextView txtClosingTime = findViewById(R.id.txtClosingTime);
        TextView txtPasgName = findViewById(R.id.txtPasgName);
        TextView txtGenderType = findViewById(R.id.txtGenderType);
        TextView txtMealType = findViewById(R.id.txtMealType);

        Fonts.getInstance().setTextViewFont(txtRestName, 3);
        Fonts.getInstance().setTextViewFont(txtOpeningTime, 3);
        Fonts.getInstance().setTextViewFont(txtClosingTime, 3);
        Fonts.getInstance().setTextViewFont(txtPasgName, 3);
        Fonts.getInstance().setTextViewFont(txtGenderType, 3);
        Fonts.getInstance().setTextViewFont(txtRestNameValue, 3);
        Fonts.getInstance().setTextViewFont(txtPasgNameValue, 3);
        Fonts.getInstance().setTextViewFont(txtGenderTypeValue, 3);
        Fonts.getInstance().setTextViewFont(txtMessage, 4);
        Fonts.getInstance().setTextViewFont(txtMealType, 3);
        Fonts.getInstance().setTextViewFont(txtMealTypeValue, 3);
        Fonts.getInstance().setTextViewFont(txtScanTicketDetails, 3);
        Fonts.getInstance().setTextViewFont(txtCouponRedeemStatus, 4);
        Fonts.getInstance().setTextViewFont(txtCouponMessageValue, 4);
        Fonts.getInstance().setTextViewFont(txtOpeningTimeValue, 3);
        Fonts.getInstance().setTextViewFont(txtClosingTimeValue, 3);


        // Read only here, so sendRequest always sees the value the activity was started with.
        BarcodeType = getIntent().getStringExtra(BARCODE_TYPE);

        // The whole failure panel is clickable, so support can be reached from any failure result
        // the tour handler shows.
        linLayVerifiFailed.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnSubmit:
                validateData();
                break;
            case R.id.linlayVerificationFailed:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only puts the number into the dialer, and the user still has to
                // place the call. The number comes from Pref and is the same one shown in the
                // failure messages.
                intent.setData(Uri.parse("tel:" + Pref.getInstance(this).getUserPhoneNo()));
                startActivity(intent);
                break;
        }

    }

    /**
     * Rejects only an empty field. A code made of spaces alone passes this check and is handled in
     * sendRequest.
     */
    private void validateData() {
        if (!mEdtCode.getText().toString().isEmpty()) {
            sendRequest(mEdtCode.getText().toString());
        } else {
            Toast.makeText(this, "Please enter code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the typed code and routes it. For tours, a code with no space goes to the offline
     * request, and a code with a space goes to the online request, which gets both the typed and
     * the reversed form. Restaurant codes always go to the meal request. Example: a tour code
     * "AB12" is sent offline as "21BA".
     */
    private void sendRequest(String code) {

        showProgressBar();

        // StringBuilder.reverse works on the whole string, so the spaces stay between the reversed
        // groups: "12 AB" becomes "BA 21", with both the group order and the characters turned
        // round.
        StringBuilder stringBuilder = new StringBuilder(code);

        // the barcode is sent to the server in reversed form
        String revStr = stringBuilder.reverse().toString();

        // toggleSoftInput flips the current state of the keyboard instead of hiding it outright,
        // so a keyboard that is already closed is opened by this call.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // A switch on a String throws NullPointerException when BarcodeType is null, so the
        // BARCODE_TYPE extra is required. A value that matches neither case sends nothing and
        // leaves the progress bar showing.
        switch (BarcodeType) {
            case Tour:
                if (!code.contains(" ")) {
                    sendOfflineRequest(revStr);
                } else {
                    // split drops trailing empty strings, so a code made only of spaces gives a
                    // zero-length array and nothing is sent, leaving the progress bar up. Any
                    // other code that contains a space gives at least one token. The typed,
                    // unreversed split is kept for the VERIFY case of the tour handler.
                    SpliToken = code.split(" ");
                    if (SpliToken.length > 0) {
                        sendOnlineRequest(code, revStr);
                    }
                }
                break;
            case Resturant:
                sendMealBarcodeRequest(revStr);
                break;
        }


    }


    /**
     * Each of these four methods leaves exactly one container visible: the progress bar here, then
     * the tour result, the meal result and the entry form.
     */
    private void showProgressBar() {
        mEnterCodeLyt.setVisibility(View.GONE);
        lytMeal.setVisibility(View.GONE);
        mSuccessFailedLyt.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showOnlineOfflineLyt() {
        mEnterCodeLyt.setVisibility(View.GONE);
        lytMeal.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mSuccessFailedLyt.setVisibility(View.VISIBLE);
    }

    private void showMealLyt() {
        mEnterCodeLyt.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mSuccessFailedLyt.setVisibility(View.GONE);
        lytMeal.setVisibility(View.VISIBLE);
    }

    private void showEnterCodeLyt() {
        progressBar.setVisibility(View.GONE);
        mSuccessFailedLyt.setVisibility(View.GONE);
        mEnterCodeLyt.setVisibility(View.VISIBLE);
        lytMeal.setVisibility(View.GONE);
    }

    /**
     * Posts the reversed code with barcode type Meal, and the reply goes to HandlerMealScanDetail.
     * With no connection the activity closes and the connection-failed screen opens, and nothing
     * is sent.
     */
    private void sendMealBarcodeRequest(String barcode) {

        CommonPayload commonPayload = new CommonPayload();
        Payload payload = new Payload();
        // ANDROID_ID identifies the device to the server, and all three request builders send it.
        String sMobileUniqueNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        commonPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
        commonPayload.setToken(getResources().getString(R.string.Token));
        payload.setMobileUniqueNo(sMobileUniqueNo);
        payload.setBarcode(barcode);
        payload.setBarcodeType("Meal");
        // The supplier id is turned into a String by concatenation, while the sub-user id is sent
        // as a number. IsSubuserScan is 0 when the stored sub-user id is 0 and 1 for any other id.
        payload.setSupplierId(preference.getUserSuppLyerId() + "");
        payload.setSubUserId(preference.getSubUserId());
        payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);

        commonPayload.setPayload(payload);

        Gson gsonBuilder = new Gson();
        String payloadString = gsonBuilder.toJson(commonPayload);

        String url = getResources().getString(R.string.urlSaveDetails);
        if (Utils.isInternet(ActivityManualScanDetails.this)) {
            // Each request gets a new handler instance, and every request in this class passes
            // false as the last argument.
            new ThreadGetResponsePost(ActivityManualScanDetails.this, new HandlerMealScanDetail(), url, payloadString, false).execute();
        } else {
            // finish() is called before the failure screen starts, so this activity is removed and
            // back from that screen does not return here.
            finish();
            startActivity(new Intent(ActivityManualScanDetails.this, ActivityConnectionFailed.class));
        }
    }

    /**
     * Splits the reversed code on spaces and needs more than three tokens; otherwise only a toast
     * is shown. With more than six tokens the four fields come from indexes 1 to 4, and otherwise
     * from 0 to 3. Example: typed "1 A 2 3 4 5" reverses to "5 4 3 2 A 1", which is six tokens,
     * giving reference "5", tour "4", option "3" and service "2".
     */
    private void sendOnlineRequest(String code, String barcode) {

        tokens = barcode.split(" ");
        if (tokens.length > 3) {
            isOnline = true;
            CommonPayload commonPayload = new CommonPayload();
            commonPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
            commonPayload.setToken(getResources().getString(R.string.Token));
            String sMobileUniqueNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            Payload payload = new Payload();

            payload.setMobileUniqueNo(sMobileUniqueNo);
            if (tokens.length > 6) {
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
            // OnlineOfflineStatus 0 marks this path, and the offline request sends 1.
            payload.setOnlineOfflineStatus(0);
            // Here the code goes in its typed order, while the split fields above come from the
            // reversed form. The offline and meal requests send only the reversed code.
            payload.setBarcode(code);
            payload.setSupplierId(preference.getUserSuppLyerId() + "");
            payload.setSubUserId(preference.getSubUserId());
            payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);
            commonPayload.setPayload(payload);

            Gson gsonBuilder = new Gson();
            String payloadString = gsonBuilder.toJson(commonPayload);
            Log.d("test", "payload " + payloadString);

            String url = getResources().getString(R.string.urlSaveDetails);
            if (Utils.isInternet(ActivityManualScanDetails.this)) {
                new ThreadGetResponsePost(ActivityManualScanDetails.this, new HandlerManualScanDetail(), url, payloadString, false).execute();
            } else {
                finish();
                startActivity(new Intent(ActivityManualScanDetails.this, ActivityConnectionFailed.class));
            }
        } else {
            Toast.makeText(ActivityManualScanDetails.this, "Please enter valid code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used for tour codes that contain no space. It sends only the reversed code, with no
     * reference, tour or option fields, and the reply goes to the same tour handler as the online
     * request. isOnline is cleared first so that handler picks its offline wording.
     */
    private void sendOfflineRequest(String barcode) {

        isOnline = false;
        CommonPayload commonPayload = new CommonPayload();
        // The API name is a literal here, while the other two requests read it from
        // R.string.VerifiedScannerBarcode.
        commonPayload.setApiname("VerifiedScannerBarcode");
        commonPayload.setToken(getResources().getString(R.string.Token));
        String sMobileUniqueNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Payload payload = new Payload();

        payload.setMobileUniqueNo(sMobileUniqueNo);
        payload.setBarcode(barcode);
        payload.setOnlineOfflineStatus(1);
        payload.setSupplierId(preference.getUserSuppLyerId() + "");
        payload.setSubUserId(preference.getSubUserId());
        payload.setIsSubuserScan(preference.getSubUserId() == 0 ? 0 : 1);
        commonPayload.setPayload(payload);

        Gson gsonBuilder = new Gson();
        String payloadString = gsonBuilder.toJson(commonPayload);
        String url = getResources().getString(R.string.urlSaveDetails);
        if (Utils.isInternet(ActivityManualScanDetails.this)) {
            new ThreadGetResponsePost(ActivityManualScanDetails.this, new HandlerManualScanDetail(), url, payloadString, false).execute();
        } else {
            finish();
            startActivity(new Intent(ActivityManualScanDetails.this, ActivityConnectionFailed.class));
        }
    }

    /**
     * Instances are created on the main thread by the send methods. With the no-argument Handler
     * constructor, handleMessage therefore runs on that thread's looper and can touch views
     * directly. msg.obj must be the response String or null. A null reply, or a reply that is
     * empty after cleaning, shows a toast and returns to code entry.
     */
    public class HandlerManualScanDetail extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // The result layout is made visible before parsing. A JSON or date error brings the
            // code entry back, as for an invalid code.
            showOnlineOfflineLyt();

            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);
            if (response != null) {
                // Removes every "[]\n" sequence. A reply that consists only of that becomes empty
                // and is treated as an invalid code.
                String cleanString = response.replace("[]\n", "");
                if (!cleanString.isEmpty()) {
                    try {
                        // A result is now on screen, so the next back press should return to
                        // entry. isScanned records that a reply was handled.
                        isBackPressed = false;
                        isScanned = true;
                        progressBar.setVisibility(View.GONE);
                        mSuccessFailedLyt.setVisibility(View.VISIBLE);
                        mEnterCodeLyt.setVisibility(View.GONE);

                        // Only the first element of the array is read and any further elements are
                        // ignored. An empty array makes getJSONObject throw JSONException, which
                        // ends in the catch at the bottom.
                        JSONArray jsonArray = new JSONArray(cleanString);
                        SetterResponse setterResponse = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SetterResponse.class);

                        // Shared by the cases below. The server stamps have their T replaced by a
                        // space so they fit this pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        final Pref preferences = Pref.getInstance(ActivityManualScanDetails.this);

                        // The exists count selects one case. A count that matches no case leaves
                        // the result container visible with whatever text its views already hold.
                        switch (setterResponse.getExistsCount()) {
                            case Utils.ALERADY_VERIFY:
                                linearLayoutSuccess.setVisibility(View.GONE);
                                linLayVerifiFailed.setVisibility(View.VISIBLE);

                                imgExpression.setImageResource(R.drawable.alert);
                                txtVoucherStatus.setText("Duplicate Alert");
                                Date date1 = null;
                                try {
                                    date1 = sdf.parse(setterResponse.getScannerDate().replace("T", " "));
                                    // The earlier redemption time is shown in 12-hour form, with
                                    // the AM/PM marker after a colon and then day/month/year. If
                                    // the scanner date does not parse, the message line keeps its
                                    // previous text.
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm:aaa dd/MM/yyyy");
                                    txtVoucherMessage.setText("Sorry this Ticket is Already Redeemed on " + simpleDateFormat1.format(date1));
                                    System.out.println(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                // Html.fromHtml renders the bold tags so the support number stands
                                // out. The number is inserted exactly as Pref returns it, and
                                // every failure case below repeats this line.
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));

                                break;
                            case Utils.VERIFY:
                                if (isOnline) {
                                    String type;
                                    if (isEncrypted) {
                                        int pax = Integer.parseInt(SpliToken[1]);
                                        type = SpliToken[2];
                                    } else {
                                        int pax = Integer.parseInt(SpliToken[0]);
                                        type = SpliToken[1];
                                    }
                                    if (type.equals("A")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Adult 1");
                                    }
                                    if (type.equals("C")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Child 1");
                                    }
                                    if (type.equals("I")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Infant 1");
                                    }
                                    linearLayoutSuccess.setVisibility(View.VISIBLE);
                                    linLayVerifiFailed.setVisibility(View.GONE);
                                    txtNoOfAdultsAndChild.setVisibility(View.VISIBLE);
                                    txtVoucherStatus.setText("Voucher Accepted");
                                    txtVoucherMessage.setText("Tour Name : " + setterResponse.getTourName());
                                    imgExpression.setImageResource(R.drawable.happy);
                                    txtTourStartTime.setVisibility(View.VISIBLE);
                                    Fonts.getInstance().setTextViewFont(txtTourStartTime, 3);
                                    Fonts.getInstance().setTextViewFont(txtNoOfAdultsAndChild, 3);
                                    txtTourStartTime.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                } else {
                                    // Offline results take the passenger type from the response
                                    // instead. The start time is set and shown, then hidden again
                                    // a few lines later, so only its text remains.
                                    linearLayoutSuccess.setVisibility(View.VISIBLE);
                                    linLayVerifiFailed.setVisibility(View.GONE);
                                    txtNoOfAdultsAndChild.setVisibility(View.VISIBLE);
                                    txtTourStartTime.setVisibility(View.VISIBLE);
                                    txtNoOfAdultsAndChild.setText("Ticket for " + setterResponse.getType() + " 1 ");
                                    txtTourStartTime.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                    txtVoucherStatus.setText("Voucher Accepted");
                                    txtVoucherMessage.setText("Tour Name : " + setterResponse.getTourName());
                                    imgExpression.setImageResource(R.drawable.happy);
                                    txtTourStartTime.setVisibility(View.GONE);
                                    Fonts.getInstance().setTextViewFont(txtTourStartTime, 3);

                                }
                                break;
                            case Utils.BOOKING_CANCELD:
                                linearLayoutSuccess.setVisibility(View.GONE);
                                linLayVerifiFailed.setVisibility(View.VISIBLE);
                                imgExpression.setImageResource(R.drawable.sad);
                                txtVoucherStatus.setText("Voucher Invalid");
                                // Online replies show the booking status reported by the server,
                                // and offline replies always say cancelled.
                                if (isOnline) {
                                    txtVoucherMessage.setText("Your Booking Status is " + setterResponse.getBookingStatus());
                                } else {
                                    txtVoucherMessage.setText("Your Booking Status is cancelled");
                                }
                                txtVoucherMessage.setVisibility(View.VISIBLE);
                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));

                                break;
                            case Utils.BOOKING_STATUS_OHERTHAN_VOUCHER:
                                linearLayoutSuccess.setVisibility(View.GONE);
                                linLayVerifiFailed.setVisibility(View.VISIBLE);
                                imgExpression.setImageResource(R.drawable.sad);
                                txtVoucherStatus.setText("Voucher Invalid");
                                txtVoucherMessage.setText("Your Booking is Not Vouchered");
                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));

                                break;
                            case Utils.SUPPLYER_NOT_MAP:
                                linLayVerifiFailed.setVisibility(View.VISIBLE);
                                linearLayoutSuccess.setVisibility(View.GONE);
                                imgExpression.setImageResource(R.drawable.sad);
                                txtVoucherStatus.setText("Voucher Invalid");
                                txtVoucherMessage.setText("This Service is Not Mapped with your Supplier");
                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                break;
                            case Utils.DATENOT_MATCH:
                                // With IsBookingdatewise equal to 1 the voucher is shown as
                                // expired with its valid-till value. Otherwise the full travel and
                                // server timestamps decide the wording: a travel stamp strictly
                                // later than the server stamp gives Future, and an equal or
                                // earlier one gives Passed. A parse failure leaves the message
                                // line unchanged.
                                if (setterResponse.getIsBookingdatewise() == 1) {
                                    linearLayoutSuccess.setVisibility(View.GONE);
                                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                                    imgExpression.setImageResource(R.drawable.sad);
                                    txtTourTravelDate.setVisibility(View.GONE);
                                    txtTourDate.setVisibility(View.VISIBLE);
                                    txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                    txtVoucherStatus.setText("Voucher is Expired");
                                    txtVoucherMessage.setText("Your Ticket validity has been expired");
                                    txtTourDate.setText(" Valid Till : " + setterResponse.getValidTill());
                                    Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                    txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                } else {
                                    linearLayoutSuccess.setVisibility(View.GONE);
                                    linLayVerifiFailed.setVisibility(View.VISIBLE);
                                    imgExpression.setImageResource(R.drawable.sad);
                                    txtVoucherStatus.setText("Voucher Invalid");
                                    Date date = null;
                                    try {
                                        date = sdf.parse(setterResponse.getTravelDate().replace("T", " "));
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                        Date begin = sdf.parse(setterResponse.getServerDate().replace("T", " "));
                                        if (date.after(begin)) {
                                            txtVoucherMessage.setText("Your Travel Date is Future " + simpleDateFormat.format(date));
                                        } else {
                                            txtVoucherMessage.setText("Your Travel Date is Passed " + simpleDateFormat.format(date));
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                    txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                }
                                break;
                            case Utils.VOUCHER_NOTVALID:
                                Log.i(TAG, "DateWise");
                                // Both stamps are cut at T and then split on - into year, month
                                // and day, so each must start with yyyy-MM-dd.
                                String travelParts[] = setterResponse.getTravelDate().split("T");
                                String serverParts[] = setterResponse.getServerDate().split("T");
                                String[] arr1 = serverParts[0].split("-");
                                String[] arrDate = travelParts[0].split("-");
                                Calendar nowCal = Calendar.getInstance();
                                // Calendar months are zero-based, hence the minus one.
                                int serverDay = Integer.parseInt(arr1[2]);
                                int serverMonth = Integer.parseInt(arr1[1]);
                                int serverYear = Integer.parseInt(arr1[0]);
                                // Only year, month and day are set. Hour, minute and second keep
                                // the device's current time; cal is a copy of nowCal, so both carry
                                // the same time and compare by date.
                                nowCal.set(Calendar.YEAR, serverYear);
                                nowCal.set(Calendar.DATE, serverDay);
                                nowCal.set(Calendar.MONTH, serverMonth - 1);

                                // cal holds the travel date and nowCal the server date. They are
                                // compared only in the time-slot branch below.
                                Calendar cal = (Calendar) nowCal.clone();
                                cal.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
                                cal.set(Calendar.DATE, Integer.parseInt(arrDate[2]));
                                cal.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);


                                // Both flags at 0 selects the time-slot check, and
                                // IsBookingdatewise 0 with Timeslotwise 1 selects a date-only
                                // check. Any other combination sets no message in this case.
                                if (setterResponse.getIsBookingdatewise() == 0 && setterResponse.getTimeslotwise() == 0) {
                                    Log.i("test", "TimeSlotwise");
                                    // TimeSlot and ServerTime must be colon-separated with the
                                    // hour first, because hour and minute are read from the first
                                    // two parts.
                                    String[] timeSlotArr = setterResponse.getTimeSlot().split(":");
                                    String[] serverTimeParts = setterResponse.getServerTime().split(":");

                                    int day = Integer.parseInt(arrDate[2]);
                                    int monthTo = Integer.parseInt(arrDate[1]);
                                    int yearTo = Integer.parseInt(arrDate[0]);
                                    int hour = Integer.parseInt(serverTimeParts[0]);
                                    int minute = Integer.parseInt(serverTimeParts[1]);

                                    int hourTimeSlot = Integer.parseInt(timeSlotArr[0]);
                                    int minutetimeSlot = Integer.parseInt(timeSlotArr[1]);

                                    // server time moved back by the allowed margin
                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.set(Calendar.YEAR, serverYear);
                                    cal1.set(Calendar.DATE, serverDay);
                                    cal1.set(Calendar.MONTH, serverMonth - 1);
                                    cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(serverTimeParts[0]));
                                    // Calendar is lenient by default, so a minute below zero
                                    // borrows from the hour: a server time of 10:05 with Amount 15
                                    // sets minute -10, which resolves to 09:50. Seconds and
                                    // milliseconds still come from the device clock.
                                    cal1.set(Calendar.MINUTE, Integer.parseInt(serverTimeParts[1]) - setterResponse.getAmount());

                                    // tour time slot moved forward by the allowed margin
                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.set(Calendar.YEAR, yearTo);
                                    cal2.set(Calendar.DATE, day);
                                    cal2.set(Calendar.MONTH, monthTo - 1);
                                    cal2.set(Calendar.HOUR_OF_DAY, hourTimeSlot);
                                    // The same leniency carries an overflow forward: a slot of
                                    // 10:50 with Amount 15 sets minute 65, which becomes 11:05 on
                                    // the travel date.
                                    cal2.set(Calendar.MINUTE, minutetimeSlot + setterResponse.getAmount());

                                    Date beforeDate = cal1.getTime();
                                    Date afterDate = cal2.getTime();


                                    // Formatting to minute precision here and parsing back below
                                    // drops the device seconds and milliseconds, so the three
                                    // instants compare in whole minutes.
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    String dateBefor = sdf1.format(beforeDate.getTime());
                                    String dateAfter = sdf1.format(afterDate.getTime());

                                    // The server date and time are joined and passed to
                                    // Utils.getServerDateTime. Its result is parsed with the
                                    // 12-hour pattern below, so it must come back as dd-MM-yyyy
                                    // hh:mm a, or a ParseException ends in the outer catch.
                                    String serverDateTime = Utils.getServerDateTime(serverParts[0] + " " + setterResponse.getServerTime());
                                    Log.i("test", "Time Before :: " + dateBefor);
                                    Log.i("test", "Time After :: " + dateAfter);
                                    Log.i("test", "Server Time :: " + serverDateTime);

                                    SimpleDateFormat sdfFor12HoursFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                                    Date timeBefore = sdfFor12HoursFormat.parse(dateBefor);
                                    Date timeAfter = sdfFor12HoursFormat.parse(dateAfter);

                                    Date serverTime = sdfFor12HoursFormat.parse(serverDateTime);

                                    // Worked example with Amount 15 and a slot at 10:00 on the
                                    // travel day. A server time of 09:50 is before timeAfter
                                    // (10:15), and cal is not after nowCal, so Future Time is
                                    // shown. A server time of 10:30 is not before 10:15 but is
                                    // after timeBefore (10:15), so Expired is shown. On an earlier
                                    // server day the first test holds and cal is after nowCal,
                                    // giving Future Date.
                                    if (serverTime.before(timeAfter)) {
                                        Log.i(TAG, "Before Time So Future Date Message");
                                        if (cal.after(nowCal)) {
                                            linearLayoutSuccess.setVisibility(View.GONE);
                                            linLayVerifiFailed.setVisibility(View.VISIBLE);
                                            imgExpression.setImageResource(R.drawable.sad);
                                            txtTourTravelDate.setVisibility(View.GONE);
                                            Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                            Log.i(TAG, "Tour Date : " + travelParts[0]);
                                            txtTourStartTime.setVisibility(View.VISIBLE);
                                            txtTourDate.setVisibility(View.VISIBLE);
                                            txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                            txtVoucherStatus.setText("Voucher is Future Date");
                                            // Utils.getTravelDate is given the yyyy-MM-dd part for
                                            // display, and the expired branches pass the server
                                            // date through the same helper.
                                            txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelParts[0]));
                                            txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                            // Current Time shows the server's clock through
                                            // Utils.getDisplayTime, not the device clock.
                                            txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                            Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                            txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                        } else {
                                            linearLayoutSuccess.setVisibility(View.GONE);
                                            linLayVerifiFailed.setVisibility(View.VISIBLE);
                                            imgExpression.setImageResource(R.drawable.sad);
                                            txtTourStartTime.setVisibility(View.VISIBLE);
                                            txtTourTravelDate.setVisibility(View.GONE);
                                            Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                            Log.i(TAG, "Tour Date : " + travelParts[0]);
                                            txtTourDate.setVisibility(View.VISIBLE);
                                            txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                            txtVoucherStatus.setText("Voucher is Future Time");
                                            txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelParts[0]));
                                            txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                            txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                            Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                            txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));

                                        }
                                    } else if (serverTime.after(timeBefore)) {
                                        Log.i(TAG, "After Time So Expired Message");
                                        linearLayoutSuccess.setVisibility(View.GONE);
                                        linLayVerifiFailed.setVisibility(View.VISIBLE);
                                        imgExpression.setImageResource(R.drawable.sad);
                                        txtTourStartTime.setVisibility(View.VISIBLE);
                                        txtTourTravelDate.setVisibility(View.GONE);
                                        Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                        Log.i(TAG, "Tour Date : " + travelParts[0]);
                                        txtTourDate.setVisibility(View.VISIBLE);
                                        txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                        txtVoucherStatus.setText("Voucher is Expired");
                                        txtCurrentDate.setVisibility(View.VISIBLE);
                                        txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelParts[0]));
                                        txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                        txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(serverParts[0]));
                                        Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                        txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                    }

                                } else if (setterResponse.getIsBookingdatewise() == 0 && setterResponse.getTimeslotwise() == 1) {
                                    // Date-only branch. Both yyyy-MM-dd strings parse to midnight,
                                    // so a server day strictly before the travel day shows Future
                                    // Date. The same day or any later day shows Expired together
                                    // with the current date.
                                    String date = travelParts[0];
                                    String todayStr = serverParts[0];

                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date convertedDate = sdf1.parse(date);
                                    Date todayDate = sdf1.parse(todayStr);


                                    if (todayDate.before(convertedDate)) {
                                        linearLayoutSuccess.setVisibility(View.GONE);
                                        linLayVerifiFailed.setVisibility(View.VISIBLE);
                                        imgExpression.setImageResource(R.drawable.sad);
                                        txtTourStartTime.setVisibility(View.VISIBLE);
                                        txtTourTravelDate.setVisibility(View.GONE);
                                        Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                        Log.i(TAG, "Tour Date : " + travelParts[0]);
                                        txtTourDate.setVisibility(View.VISIBLE);
                                        txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                        txtVoucherStatus.setText("Voucher is Future Date");
                                        txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelParts[0]));
                                        txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                        Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                        txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                    } else {
                                        linearLayoutSuccess.setVisibility(View.GONE);
                                        linLayVerifiFailed.setVisibility(View.VISIBLE);
                                        imgExpression.setImageResource(R.drawable.sad);
                                        txtTourStartTime.setVisibility(View.VISIBLE);
                                        txtTourTravelDate.setVisibility(View.GONE);
                                        Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                        Log.i(TAG, "Tour Date : " + travelParts[0]);
                                        txtTourDate.setVisibility(View.VISIBLE);
                                        txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                        txtVoucherStatus.setText("Voucher is Expired");
                                        txtCurrentDate.setVisibility(View.VISIBLE);
                                        txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelParts[0]));
                                        txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                        txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(serverParts[0]));
                                        Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                        txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                    }

                                }

                                break;
                            case Utils.TOUR_SLOT_TIME:
                                // Shows the tour as a future date with its slot, its name and the
                                // date part of the travel stamp exactly as sent, without passing
                                // it through Utils.
                                Log.d(TAG, "Date not match");
                                linearLayoutSuccess.setVisibility(View.GONE);
                                linLayVerifiFailed.setVisibility(View.VISIBLE);
                                txtVaildTill.setVisibility(View.VISIBLE);
                                txtTourTravelDate.setVisibility(View.VISIBLE);
                                imgExpression.setImageResource(R.drawable.sad);
                                txtVoucherStatus.setText("Voucher is Future Date");
                                String tour[] = setterResponse.getTravelDate().split("T");
                                txtVaildTill.setText("Tour Time : " + setterResponse.getTimeSlot());
                                txtVoucherMessage.setText("Tour Name : " + setterResponse.getTourName());
                                txtTourTravelDate.setText("Travel Date : " + tour[0]);
                                Fonts.getInstance().setTextViewFont(txtVaildTill, 3);
                                Fonts.getInstance().setTextViewFont(txtVoucherMessage, 3);
                                Fonts.getInstance().setTextViewFont(txtTourTravelDate, 3);
                                Fonts.getInstance().setTextViewFont(txtTourStartTime, 3);
                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                break;
                            case Utils.INVALID_FUTURE_DATE:
                                // All four stamps must start with yyyy-MM-dd, because each is cut
                                // at T and split on -.
                                String travelDateParts[] = setterResponse.getTravelDate().split("T");
                                String serverDateParts[] = setterResponse.getServerDate().split("T");
                                String validFromParts[] = setterResponse.getValidFromDate().split("T");
                                String validTillParts[] = setterResponse.getValidTillDate().split("T");

                                String[] arrDate1 = travelDateParts[0].split("-");
                                String[] arrDateFrom = validFromParts[0].split("-");
                                String[] arrDateTill = validTillParts[0].split("-");
                                String[] currDate = serverDateParts[0].split("-");


                                // Each calendar keeps the current time of day; the other three are
                                // copies of calFrom, so the comparisons below depend on the day
                                // fields alone.
                                Calendar calFrom = Calendar.getInstance();
                                calFrom.set(Calendar.YEAR, Integer.parseInt(arrDateFrom[0]));
                                calFrom.set(Calendar.DATE, Integer.parseInt(arrDateFrom[2]));
                                calFrom.set(Calendar.MONTH, Integer.parseInt(arrDateFrom[1]) - 1);
                                Date fromDate = calFrom.getTime();

                                Calendar calTill = (Calendar) calFrom.clone();
                                calTill.set(Calendar.YEAR, Integer.parseInt(arrDateTill[0]));
                                calTill.set(Calendar.DATE, Integer.parseInt(arrDateTill[2]));
                                calTill.set(Calendar.MONTH, Integer.parseInt(arrDateTill[1]) - 1);
                                Date tillDate = calTill.getTime();


                                Calendar calServerDate = (Calendar) calFrom.clone();
                                calServerDate.set(Calendar.YEAR, Integer.parseInt(currDate[0]));
                                calServerDate.set(Calendar.DATE, Integer.parseInt(currDate[2]));
                                calServerDate.set(Calendar.MONTH, Integer.parseInt(currDate[1]) - 1);
                                Date serverDate = calServerDate.getTime();

                                Calendar calTravelDate = (Calendar) calFrom.clone();
                                calTravelDate.set(Calendar.YEAR, Integer.parseInt(arrDate1[0]));
                                calTravelDate.set(Calendar.DATE, Integer.parseInt(arrDate1[2]));
                                calTravelDate.set(Calendar.MONTH, Integer.parseInt(arrDate1[1]) - 1);
                                Date travelDate = calTravelDate.getTime();

                                linearLayoutSuccess.setVisibility(View.GONE);
                                linLayVerifiFailed.setVisibility(View.VISIBLE);
                                txtVaildTill.setVisibility(View.VISIBLE);
                                txtTourTravelDate.setVisibility(View.VISIBLE);
                                imgExpression.setImageResource(R.drawable.sad);
                                txtVoucherMessage.setText("Tour Name : " + setterResponse.getTourName());
                                // The valid-till and valid-from dates go through
                                // Utils.getTravelDate and reuse the valid-till and travel-date
                                // views as their labels.
                                txtVaildTill.setText("Valid Till: " + Utils.getTravelDate(validTillParts[0]));
                                txtTourTravelDate.setText("Valid From: " + Utils.getTravelDate(validFromParts[0]));
                                Fonts.getInstance().setTextViewFont(txtVaildTill, 3);
                                Fonts.getInstance().setTextViewFont(txtVoucherMessage, 3);
                                Fonts.getInstance().setTextViewFont(txtTourTravelDate, 3);
                                Fonts.getInstance().setTextViewFont(txtTourStartTime, 3);
                                Fonts.getInstance().setTextViewFont(txtFailedMessage, 4);
                                txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preferences.getUserPhoneNo() + "</b> for assistance "));
                                // A travel date strictly outside the from/till range gives
                                // "Invalid". Inside the range, bounds included, the server date
                                // decides between future and expired, and "Invalid" stays when it
                                // lies inside the range too.
                                txtVoucherStatus.setText("Voucher is Invalid");
                                // Example with a from day of 10 and a till day of 20 in one month.
                                // A travel day of 22 stays Invalid. A travel day of 15 gives
                                // Future Date with a server day of 5, Expired with a server day of
                                // 25, and Invalid with a server day of 12.
                                if (travelDate.before(fromDate) || travelDate.after(tillDate)) {
                                    txtVoucherStatus.setText("Voucher is Invalid");
                                }
                                if (!travelDate.before(fromDate) && !travelDate.after(tillDate)) {

                                    if (serverDate.before(fromDate)) {
                                        txtVoucherStatus.setText("Voucher is Future Date");
                                    }

                                    if (serverDate.after(tillDate)) {
                                        txtVoucherStatus.setText("Voucher is Expired");
                                    }
                                }

                                break;

                        }

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityManualScanDetails.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                        showEnterCodeLyt();
                    }
                } else {
                    Toast.makeText(ActivityManualScanDetails.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                    showEnterCodeLyt();
                }
            } else {
                Toast.makeText(ActivityManualScanDetails.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                showEnterCodeLyt();
            }

        }
    }

    /**
     * Hides the progress bar first, then parses the first element of the reply into SetterMeal and
     * hands it to CheckMealConditions. Any exception during parsing, not only a JSON error, shows
     * Invalid Code and returns to entry. A null reply leaves all four containers hidden.
     */
    public class HandlerMealScanDetail extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);

            if (response != null) {
                String cleanString = response.replace("[]\n", "");

                if (!cleanString.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(cleanString);
                        SetterMeal setterMeal = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SetterMeal.class);
                        CheckMealConditions(setterMeal);
                    } catch (Exception e) {
                        Toast.makeText(ActivityManualScanDetails.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                        showEnterCodeLyt();
                    }
                } else {
                    Toast.makeText(ActivityManualScanDetails.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                    showEnterCodeLyt();
                }

            }
        }
    }

    /**
     * Shows the meal container and chooses the status, image and message from the exists count.
     * Every case except supplier-not-mapped fills the same restaurant, hours and passenger fields.
     * An unknown count leaves the container showing its previous contents. Any exception, such as
     * from a missing travel date, is only logged and can leave the fields partly filled.
     */
    private void CheckMealConditions(SetterMeal setterMeal) {
        showMealLyt();
        isBackPressed = false;
        txtCouponRedeemStatus.setVisibility(View.VISIBLE);

        try {
            switch (setterMeal.getExistsCount()) {
                case Utils.MEAL_VERIFY:
                    // If both counts are nonzero the second assignment wins and the label reads
                    // Child. If both are 0 the label keeps its previous text. The same pair of
                    // tests repeats in each case below.
                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }

                    txtMealTypeValue.setText(setterMeal.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.happy);
                    txtCouponRedeemStatus.setText("Coupon  Accepted");
                    txtCouponMessageValue.setText("Now you can enjoy your " + setterMeal.getMealName());
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));

                    break;

                case Utils.MEAL_ALREDY_VERIFIED:

                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }

                    txtMealTypeValue.setText(setterMeal.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.alert);
                    // The duplicate, cancelled, expired and future messages come from string
                    // resources, while the accepted message is built inline from the meal name.
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_alredy_used));
                    txtCouponRedeemStatus.setText("Duplicate Alert");
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));

                    break;

                case Utils.MEAL_CANCELLED:

                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }

                    txtMealTypeValue.setText(setterMeal.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Coupon Cancelled");
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_cancelled));
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_EXPIRED:

                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }

                    txtMealTypeValue.setText(setterMeal.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    // Here the status line is hidden rather than set; the next meal result shows
                    // it again.
                    txtCouponRedeemStatus.setVisibility(View.GONE);
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_expired));
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_SUPPLIER_NOT_MAPPED:
                    // The dialog replaces the result: the meal container is hidden behind it, and
                    // closing the dialog either way brings back code entry.
                    openSupplierNotMappedDialog();
                    lytMeal.setVisibility(View.GONE);
                    break;
                case Utils.MEAL_FUTURE_DATE:
                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }

                    txtMealTypeValue.setText(setterMeal.getMealName());
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Future Date");
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    // Only the date part before T goes to Utils.getFutureDateMessage, and its
                    // result is appended to the resource text after a space.
                    String travelDate[] = setterMeal.getTravelDate().split("T");
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_futureDate) + " " + Utils.getFutureDateMessage(travelDate[0]));
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + preference.getUserPhoneNo() + "</b> for assistance "));
                    break;
                default:

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a cancelable dialog with one button. Both ways of closing it restore the
     * entry form, so the user ends up back at code entry however the dialog is closed.
     */
    private void openSupplierNotMappedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityManualScanDetails.this);

        // set message
        alertDialogBuilder.setMessage("Supplier does not mapped with with this coupon.");

        // set cancelable
        alertDialogBuilder.setCancelable(true);

        // Cancelling the dialog (back or a tap outside) brings back code entry, as OK does.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showEnterCodeLyt();
            }
        });

        // dismiss() does not fire the cancel listener, so showEnterCodeLyt is called here as well.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showEnterCodeLyt();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (!isBackPressed) {
            showEnterCodeLyt();
            mEdtCode.setText("");
            isBackPressed = true;
        } else {
            super.onBackPressed();
        }
    }


}
