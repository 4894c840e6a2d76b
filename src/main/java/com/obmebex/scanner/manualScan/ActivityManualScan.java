/*
 * Takes a code typed by the user, sorts it by its shape into an online voucher check, an offline
 * voucher check or a meal-coupon check, and hands a JSON request built with Gson to
 * ThreadGetResponsePost. Control runs from the submit button through validateData and sendRequest
 * to one of three send methods. The handler given to the thread later hides the spinner, parses
 * the first object of the reply's JSON array and fills either the voucher result panel or, through
 * CheckMealConditions, the meal panel. The send methods leave isOnline, isEncrypted and the split
 * code parts in fields that the voucher handler reads, so each reply is read against the request
 * that set them. Without a connection the activity closes and opens ActivityConnectionFailed
 * instead of sending.
 */
package com.obmebex.scanner.manualScan;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
 * Implements View.OnClickListener so the submit button and the failed-verification panel both
 * route through the single onClick switch.
 */
public class ActivityManualScan extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ActivityManualScan";
    private LinearLayout linearLayoutSuccess, linlayVerificationFailed, mEnterCodeLyt, lytMeal, mMealInnerLyt, mSuccessFailedLyt;
    private TextView txtClosingTimeValue, txtCurrentDate, txtVaildTill, txtTourStartTime, txtTourTravelDate, txtNoOfAdultsAndChild, txtRestNameValue, txtOpeningTimeValue,
            txtBillNumber, txtVoucherStatus, txtVoucherMessage, txtFailedMessage, txtScanDetailTName, txtTourDate, txtPasgNameValue, txtCouponMessageValue, txtCouponRedeemStatus, txtGenderTypeValue, txtMealTypeValue, txtMessage, txtScanTicketDetails;
    private EditText mEdtCode;
    private ProgressBar progressBar;
    /**
     * isScanned is true while a result panel is shown and is read by onBackPressed. isEncrypted is
     * set only by sendOnlineRequest, true when the reversed code splits into more than six parts,
     * and tells the voucher handler which typed part holds the service type.
     */
    private boolean isScanned, isEncrypted;
    private ImageView imgExpression, imgRedeemStatusImage;
    /**
     * SpliToken holds the code as typed and split on spaces; tokens holds the reversed code split
     * the same way. Both are filled only by sendOnlineRequest, and the voucher handler reads
     * SpliToken on a valid reply.
     */
    private String SpliToken[], tokens[];

    /**
     * Starts true. sendOnlineRequest sets it true and sendOfflineRequest sets it false, while the
     * meal path leaves it as it was. The voucher handler uses it to pick the ticket text and the
     * cancelled-booking message.
     */
    private boolean isOnline = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_scan);
        // Runs after setContentView so the inflated view tree under the content root exists when
        // Utils.overrideFonts walks it.
        Utils.overrideFonts(this, findViewById(android.R.id.content));
        // The up arrow shown here is handled in onOptionsItemSelected, which sends it through
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        mEnterCodeLyt = findViewById(R.id.lytEnterCode);
        mSuccessFailedLyt = findViewById(R.id.lytSuccessFailed);
        mEdtCode = findViewById(R.id.edtCode);
        progressBar = findViewById(R.id.progress);

        linearLayoutSuccess = findViewById(R.id.linLaySuccess);
        txtNoOfAdultsAndChild = findViewById(R.id.txtNoOfAdultsAndChild);
        txtVoucherStatus = findViewById(R.id.txtVoucherStatus);
        txtBillNumber = findViewById(R.id.txtBillNumber);
        txtVoucherMessage = findViewById(R.id.txtScanDetailMessage);
        imgExpression = findViewById(R.id.imageExpress);
        txtFailedMessage = findViewById(R.id.txtFailedMessage);
        txtTourStartTime = findViewById(R.id.txtTourStartTime);
        txtCurrentDate = findViewById(R.id.txtTourCurrentDate);
        txtVaildTill = findViewById(R.id.txtVaildTill);
        lytMeal = findViewById(R.id.lytMeal);
        txtTourTravelDate = findViewById(R.id.txtTravelDate);
        txtScanDetailTName = findViewById(R.id.txtScanDetailTName);
        txtTourDate = findViewById(R.id.txtTourDate);
        linlayVerificationFailed = findViewById(R.id.linlayVerificationFailed);
        txtRestNameValue = findViewById(R.id.txtRestNameValue);
        imgRedeemStatusImage = findViewById(R.id.imgRedeemStatusImage);
        txtCouponRedeemStatus = findViewById(R.id.txtCouponRedeemStatus);
        txtCouponMessageValue = findViewById(R.id.txtCouponMessageValue);
        txtOpeningTimeValue = findViewById(R.id.txtOpeningTimeValue);
        txtClosingTimeValue = findViewById(R.id.txtClosingTimeValue);
        txtPasgNameValue = findViewById(R.id.txtPasgNameValue);
        txtGenderTypeValue = findViewById(R.id.txtGenderTypeValue);
        txtMessage = findViewById(R.id.txtMessage);
        lytMeal = findViewById(R.id.lytMeal);
        txtMealTypeValue = findViewById(R.id.txtMealTypeValue);
        mMealInnerLyt = findViewById(R.id.mealInnerLyt);
        txtScanTicketDetails = findViewById(R.id.txtScanTicketDetails);

        // The failed-verification panel doubles as a button. Tapping it opens the dialer through
        // onClick.
        linlayVerificationFailed.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                validateData();
                break;
            case R.id.linlayVerificationFailed:
                Intent intentCall = new Intent();
                // ACTION_DIAL opens the dialer with the stored support number filled in but does
                // not place the call, so no call permission is involved.
                intentCall.setAction(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + Pref.getInstance(this).getUserPhoneNo()));
                startActivity(intentCall);
                break;
        }
    }

    private void validateData() {
        // Only a truly empty field is rejected here. A field of spaces passes on to sendRequest,
        // which handles that shape itself.
        if (!mEdtCode.getText().toString().isEmpty()) {
            sendRequest(mEdtCode.getText().toString());
        } else {
            Toast.makeText(this, "Please enter code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes a code by its shape. A code with no space goes to the offline path. Otherwise the
     * length of the first part decides: 1 or 2 characters go online, 3 go to the meal path. Any
     * other length, or a code of spaces only, sends no request and hides the spinner again.
     */
    private void sendRequest(String code) {
        // The spinner is shown before routing. Every branch that sends nothing must hide it again,
        // while the sending branches leave that to the handler that receives the reply.
        progressBar.setVisibility(View.VISIBLE);
        // Reversing flips both the order of the space-separated parts and the characters inside
        // each part. For example, "AB 12" becomes "21 BA". The offline and meal paths send this
        // reversed string, and the online path splits it.
        String reversCode = new StringBuilder(code).reverse().toString();
        // Only the plain space character counts here. A code separated by tabs or other whitespace
        // is treated as having no space and goes to the offline path whole.
        if (!code.contains(" ")) {
            sendOfflineRequest(reversCode);
        } else {
            String codeArr[] = code.split(" ");
            if (codeArr.length > 0) {
                // The length tested is that of the first part of the code as typed, not the
                // reversed one. "12 X Y Z" has a first part of length 2 and goes online, while
                // "ABC 9" has length 3 and goes to the meal path. A leading space makes the first
                // part empty (length 0), so such a code falls to the default branch.
                switch (codeArr[0].length()) {
                    case 1:
                    case 2:
                        sendOnlineRequest(code, reversCode);
                        break;
                    case 3:
                        sendMealBarcodeRequest(reversCode);
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, "Please enter valid code", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Please enter valid code", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the online verification request. At least four reversed parts are required; with
     * fewer, the spinner is hidden and a toast is shown.
     */
    private void sendOnlineRequest(String code, String reversCode) {
        // Because the code was reversed as a whole, tokens[i] is the reversed text of
        // SpliToken[n-1-i]. For "A 12 B3 XY", SpliToken is [A, 12, B3, XY] and tokens is [YX, 3B,
        // 21, A]. Repeated spaces produce empty parts, and these count toward the length.
        SpliToken = code.split(" ");
        tokens = reversCode.split(" ");
        // The part count picks the layout. Exactly 5 parts: tour id tokens[0], reference
        // tokens[1], option "0", service tokens[2]. 7 or more parts: tokens[1] to tokens[4],
        // marked encrypted. 4 or 6 parts: tokens[0] to tokens[3] in order.
        if (tokens.length > 3) {
            isOnline = true;
            CommonPayload requestPayload = new CommonPayload();
            requestPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
            requestPayload.setToken(getResources().getString(R.string.Token));
            // ANDROID_ID, read from the system secure settings, is sent as the device's unique
            // number on all three request paths.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Payload payload = new Payload();
            payload.setMobileUniqueNo(androidId);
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
            // 0 marks this as an online request. The offline path sends 1, and the meal path sets
            // no status at all.
            payload.setOnlineOfflineStatus(0);
            // Unlike the offline and meal paths, the barcode sent here is the code as typed, not
            // the reversed string. The reversed parts travel only in the separate payload fields.
            payload.setBarcode(code);
            Pref pref = Pref.getInstance(this);
            // Concatenating with an empty string turns the stored supplier id into the String the
            // payload setter takes.
            payload.setSupplierId("" + pref.getUserSuppLyerId());
            payload.setSubUserId(pref.getSubUserId());
            // The flag follows the stored sub-user id: an id of 0 sends 0, and any other id, for
            // example 17, sends 1.
            payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
            requestPayload.setPayload(payload);

            Gson gson = new Gson();
            String request = gson.toJson(requestPayload);
            // Writes the whole serialized request, including the token string, to the debug log.
            Log.d("test", "Payload " + request);
            String url = getResources().getString(R.string.urlSaveDetails);
            // Connectivity is checked only once, just before sending. When it fails, the activity
            // is finished before the failure screen starts, so pressing back there does not return
            // to this form.
            if (Utils.isInternet(this)) {
                // A new handler is created for each request on the UI thread, so the reply is
                // delivered back on that thread and the handler can update views directly.
                new ThreadGetResponsePost(this, new HandlerManualScanDetail(), url, request, false).execute();
            } else {
                finish();
                startActivity(new Intent(this, ActivityConnectionFailed.class));
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Please enter valid code", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendOfflineRequest(String code) {
        // Clearing isOnline before the request makes the voucher handler use the server's type and
        // adult values, not the typed parts.
        isOnline = false;
        CommonPayload requestPayload = new CommonPayload();
        requestPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
        requestPayload.setToken(getResources().getString(R.string.Token));
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Payload payload = new Payload();
        payload.setMobileUniqueNo(androidId);
        // The whole reversed code is sent as a single barcode string, with no splitting or
        // part-count check on this side.
        payload.setBarcode(code);
        payload.setOnlineOfflineStatus(1);
        Pref pref = Pref.getInstance(this);
        payload.setSupplierId("" + pref.getUserSuppLyerId());
        payload.setSubUserId(pref.getSubUserId());
        payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
        requestPayload.setPayload(payload);

        Gson gson = new Gson();
        String request = gson.toJson(requestPayload);
        String url = getResources().getString(R.string.urlSaveDetails);
        if (Utils.isInternet(this)) {
            new ThreadGetResponsePost(this, new HandlerManualScanDetail(), url, request, false).execute();
        } else {
            finish();
            startActivity(new Intent(this, ActivityConnectionFailed.class));
        }
    }

    /**
     * Sends the reversed code tagged as a "Meal" barcode with no online/offline status. isOnline
     * is not touched. The reply goes to HandlerMealScanDetail, not to the voucher handler.
     */
    private void sendMealBarcodeRequest(String code) {

        CommonPayload requestPayload = new CommonPayload();
        Payload payload = new Payload();
        Pref pref = Pref.getInstance(this);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        requestPayload.setApiname(getResources().getString(R.string.VerifiedScannerBarcode));
        requestPayload.setToken(getResources().getString(R.string.Token));
        payload.setMobileUniqueNo(androidId);
        payload.setBarcode(code);
        payload.setBarcodeType("Meal");
        payload.setSupplierId("" + pref.getUserSuppLyerId());
        payload.setSubUserId(pref.getSubUserId());
        payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
        requestPayload.setPayload(payload);

        Gson gson = new Gson();
        String request = gson.toJson(requestPayload);
        String url = getResources().getString(R.string.urlSaveDetails);
        if (Utils.isInternet(this)) {
            new ThreadGetResponsePost(this, new HandlerMealScanDetail(), url, request, false).execute();
        } else {
            finish();
            startActivity(new Intent(this, ActivityConnectionFailed.class));
        }
    }

    /**
     * Created on the UI thread with the no-argument Handler constructor, it binds to that thread's
     * Looper. It expects msg.obj to hold the reply as a String or null.
     */
    public class HandlerManualScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hiding the spinner first means it disappears on every outcome, whether parsed, empty
            // or null.
            progressBar.setVisibility(View.GONE);
            String response = (String) msg.obj;

            if (response != null) {
                Log.d("test", "response " + response);
                // String.replace removes every occurrence of an empty JSON array followed by a
                // newline. "[]\n[{...}]" becomes "[{...}]", and a reply of only "[]\n" becomes
                // empty and takes the else branch below.
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        // The result panel is shown before parsing. If parsing throws, the entry
                        // form comes back as for a reply with no result.
                        isScanned = true;
                        progressBar.setVisibility(View.GONE);
                        mSuccessFailedLyt.setVisibility(View.VISIBLE);
                        mEnterCodeLyt.setVisibility(View.GONE);

                        // Only element 0 of the array is read, and any further elements are
                        // ignored. A bare "[]" with no newline survives the replace, and
                        // getJSONObject(0) then throws JSONException, which the catch below turns
                        // back into the entry form.
                        JSONArray jsonArray = new JSONArray(response);
                        SetterResponse setterResponse = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SetterResponse.class);
                        // Server timestamps carry a 'T' between date and time. The DATENOT_MATCH
                        // case swaps it for a space so they fit this pattern.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Pref pref = Pref.getInstance(ActivityManualScan.this);
                        // The result views keep whatever the previous scan left. These lines reset
                        // them to the failed look with a sad face, and each case below then
                        // reveals only the views it needs.
                        linearLayoutSuccess.setVisibility(View.GONE);
                        linlayVerificationFailed.setVisibility(View.GONE);
                        txtNoOfAdultsAndChild.setVisibility(View.GONE);
                        txtTourStartTime.setVisibility(View.GONE);
                        txtTourTravelDate.setVisibility(View.GONE);
                        txtTourDate.setVisibility(View.GONE);
                        imgExpression.setImageResource(R.drawable.sad);

                        // The server's message is the default text, which several cases below
                        // overwrite with their own wording.
                        txtVoucherMessage.setText(setterResponse.getShowMsg());
                        txtFailedMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                        lytMeal.setVisibility(View.GONE);
                        // existsCount selects the outcome through the Utils constants. Any value
                        // without a case gets the default "Voucher is Invalid" layout.
                        switch (setterResponse.getExistsCount()) {
                            case Utils.VERIFY:  //Valid
                                linearLayoutSuccess.setVisibility(View.VISIBLE);
                                txtNoOfAdultsAndChild.setVisibility(View.VISIBLE);
                                txtTourStartTime.setVisibility(View.VISIBLE);
                                txtBillNumber.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher Accepted");
                                imgExpression.setImageResource(R.drawable.happy);
                                txtTourStartTime.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                txtBillNumber.setText("Rayna Reference Number : " + setterResponse.getBillNo());
                                if (isOnline) {
                                    String serviceType = "";
                                    if (isEncrypted) {
                                        int adult = Integer.parseInt(SpliToken[1]);
                                        serviceType = SpliToken[2];
                                    } else {
                                        int infantCount = Integer.parseInt(SpliToken[0]);
                                        serviceType = SpliToken[1];

                                    }
                                    if (serviceType.equals("A")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Adult ");
                                    }
                                    if (serviceType.equals("C")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Child ");
                                    }
                                    if (serviceType.equals("I")) {
                                        txtNoOfAdultsAndChild.setText("Ticket For Infant ");
                                    }

                                } else {
                                    // Offline scans have no typed parts to read, so the ticket
                                    // text comes from the server's type and adult values. The tour
                                    // start time is hidden again.
                                    txtNoOfAdultsAndChild.setText("Ticket for " + setterResponse.getType() + " " + setterResponse.getAdult());
                                    txtTourStartTime.setVisibility(View.GONE);
                                }
                                break;

                            case Utils.ALERADY_VERIFY:   //Duplicate Alert
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                imgExpression.setImageResource(R.drawable.alert);
                                txtVoucherStatus.setText("Duplicate Alert");
                                break;
                            case Utils.BOOKING_CANCELD:   //Cancelled Booking
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher Invalid");
                                // Only offline scans replace the server's message for a cancelled
                                // booking. Online scans keep it.
                                if (!isOnline) {
                                    txtVoucherMessage.setText("Your Booking Status is cancelled");
                                }
                                break;
                            case Utils.BOOKING_STATUS_OHERTHAN_VOUCHER:
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher Invalid");
                                break;
                            case Utils.SUPPLYER_NOT_MAP:
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher Invalid");
                                break;
                            case Utils.DATENOT_MATCH:
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                // A booking-date-wise voucher is shown as expired with its
                                // valid-till value. Otherwise, the travel and server dates are
                                // parsed and compared.
                                if (setterResponse.getIsBookingdatewise() == 1) {
                                    txtTourDate.setVisibility(View.VISIBLE);
                                    txtTourDate.setText(" Valid Till : " + setterResponse.getValidTill());
                                    txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                    txtVoucherStatus.setText("Voucher is Expired");
                                } else {
                                    txtVoucherStatus.setText("Voucher Invalid");
                                    try {
                                        Date date = simpleDateFormat.parse(setterResponse.getTravelDate().replace("T", " "));
                                        SimpleDateFormat display = new SimpleDateFormat("dd/MM/yyyy");
                                        Date currentDate = simpleDateFormat.parse(setterResponse.getServerDate().replace("T", " "));
                                        // The check is strict, so a travel date equal to the
                                        // server date reads as "Passed". A ParseException here is
                                        // caught locally and leaves the server's message in place.
                                        if (date.after(currentDate)) {
                                            txtVoucherMessage.setText("Your Travel Date is Future " + display.format(date));
                                        } else {
                                            txtVoucherMessage.setText("Your Travel Date is Passed " + display.format(date));
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                            case Utils.VOUCHER_NOTVALID:
                                // Dates arrive as date, 'T', time. The date part is split on '-'
                                // into year, month and day, and one is subtracted from the month
                                // because Calendar months start at zero.
                                String travelDate[] = setterResponse.getTravelDate().split("T");
                                String currentDate[] = setterResponse.getServerDate().split("T");
                                String serverDateParts[] = currentDate[0].split("-");
                                String travelDateParts[] = travelDate[0].split("-");
                                // Calendar.getInstance starts from the current moment, and c2 is a
                                // copy of c1, so both keep the same time of day. Only the dates
                                // differ, which makes c2.after(c1) a date comparison.
                                Calendar c1 = Calendar.getInstance();
                                c1.set(Calendar.YEAR, Integer.parseInt(serverDateParts[0]));
                                c1.set(Calendar.DATE, Integer.parseInt(serverDateParts[2]));
                                c1.set(Calendar.MONTH, Integer.parseInt(serverDateParts[1]) - 1);
                                // These server date numbers are kept so that calStartDate below
                                // can be built on the server's day.
                                int year = Integer.parseInt(serverDateParts[0]);
                                int day = Integer.parseInt(serverDateParts[2]);
                                int month = Integer.parseInt(serverDateParts[1]) - 1;
                                Calendar c2 = (Calendar) c1.clone();
                                c2.set(Calendar.YEAR, Integer.parseInt(travelDateParts[0]));
                                c2.set(Calendar.DATE, Integer.parseInt(travelDateParts[2]));
                                c2.set(Calendar.MONTH, Integer.parseInt(travelDateParts[1]) - 1);
                                txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                txtVoucherMessage.setText("Tour Date : " + Utils.getTravelDate(travelDate[0]));
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtTourStartTime.setVisibility(View.VISIBLE);
                                txtTourDate.setVisibility(View.VISIBLE);
                                txtTourStartTime.setText("Current Time : " + Utils.getDisplayTime(setterResponse.getServerTime()));
                                // The time-window check runs only when the voucher is neither
                                // booking-date-wise nor timeslot-wise. Other combinations show the
                                // tour name, date and current time without changing the status
                                // line.
                                if (setterResponse.getIsBookingdatewise() == 0 && setterResponse.getTimeslotwise() == 0) {
                                    String slotTimeParts[] = setterResponse.getTimeSlot().split(":");
                                    String serverTimeParts[] = setterResponse.getServerTime().split(":");
                                    int sYear = Integer.parseInt(travelDate[0].split("-")[0]);
                                    int sday = Integer.parseInt(travelDate[0].split("-")[2]);
                                    int sMonth = Integer.parseInt(travelDate[0].split("-")[1]);
                                    int slotHour = Integer.parseInt(slotTimeParts[0]);
                                    int slotMinute = Integer.parseInt(slotTimeParts[1]);

                                    // server time shifted back by the allowed margin
                                    Calendar calStartDate = Calendar.getInstance();
                                    calStartDate.set(Calendar.YEAR, year);
                                    calStartDate.set(Calendar.DATE, day);
                                    calStartDate.set(Calendar.MONTH, month);
                                    calStartDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(serverTimeParts[0]));
                                    // Calendar is lenient by default, so a negative minute rolls
                                    // back into the previous hour. A server time of 10:05 with an
                                    // amount of 15 gives minute -10, which becomes 09:50.
                                    calStartDate.set(Calendar.MINUTE, Integer.parseInt(serverTimeParts[1]) - setterResponse.getAmount());

                                    // tour slot time shifted forward by the allowed margin
                                    Calendar calEndDate = Calendar.getInstance();
                                    calEndDate.set(Calendar.YEAR, sYear);
                                    calEndDate.set(Calendar.DATE, sday);
                                    calEndDate.set(Calendar.MONTH, sMonth - 1);
                                    calEndDate.set(Calendar.HOUR_OF_DAY, slotHour);
                                    // The slot is shifted forward the same way, and overflow rolls
                                    // into the next hour. A slot of 09:00 with an amount of 30
                                    // gives 09:30 on the travel day.
                                    calEndDate.set(Calendar.MINUTE, slotMinute + setterResponse.getAmount());
                                    Date startTime = calStartDate.getTime();
                                    Date endTime = calEndDate.getTime();
                                    // Formatting to "dd-MM-yyyy hh:mm a" and parsing back with the
                                    // same pattern drops the seconds and milliseconds that
                                    // Calendar.getInstance carried. All three values are then
                                    // compared to the minute. The server string from
                                    // Utils.getServerDateTime must match this pattern, or parse
                                    // throws and the outer catch returns to the entry form.
                                    SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    String st = sfd.format(startTime.getTime());
                                    String et = sfd.format(endTime.getTime());
                                    String ServerDateTime = Utils.getServerDateTime(currentDate[0] + " " + setterResponse.getServerTime());

                                    Log.i("test", "Time Before :: " + st);
                                    Log.i("test", "Time After :: " + et);
                                    Log.i("test", "Server Time :: " + ServerDateTime);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    Date time_before = sdf.parse(st);
                                    Date time_after = sdf.parse(et);
                                    Date serverDate = sdf.parse(ServerDateTime);

                                    // A server time before the shifted slot end counts as early.
                                    // The date-only comparison of c2 and c1 then decides the
                                    // wording. With a slot of 09:00, an amount of 30 and a server
                                    // time of 09:10 on the travel day, 09:10 is before 09:30 and
                                    // the dates are equal, so the status reads "Voucher is Future
                                    // Time".
                                    if (serverDate.before(time_after)) {
                                        Log.i(TAG, "Before Time So Future Date Message");
                                        if (c2.after(c1)) {
                                            Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                            txtVoucherStatus.setText("Voucher is Future Date");
                                            txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        } else {
                                            Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                            txtVoucherStatus.setText("Voucher is Future Time");
                                            txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        }
                                    } else {
                                        // Reached only when the server time is at or after the
                                        // shifted slot end. The status is set to expired only if
                                        // the server time is also after the shifted-back start.
                                        if (serverDate.after(time_before)) {
                                            Log.i(TAG, "After Time So Expired Message");
                                            Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                            txtVoucherStatus.setText("Voucher is Expired");
                                            txtCurrentDate.setVisibility(View.VISIBLE);
                                            txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                            txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(currentDate[0]));
                                        }
                                    }
                                } else if (setterResponse.getIsBookingdatewise() == 0 && setterResponse.getTimeslotwise() == 1) {
                                    String strtravelDate = travelDate[0];
                                    String strcurrentDate = currentDate[0];
                                    // Timeslot-wise vouchers compare whole days only. The
                                    // "yyyy-MM-dd" pattern parses to midnight, so a server date
                                    // equal to the travel date is not before it and reads as
                                    // expired.
                                    SimpleDateFormat cmpdate = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d = cmpdate.parse(strtravelDate);
                                    Date c = cmpdate.parse(strcurrentDate);
                                    if (c.before(d)) {
                                        Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtVoucherStatus.setText("Voucher is Future Date");
                                        txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                    } else {
                                        Log.i(TAG, " Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtVoucherStatus.setText("Voucher is Expired");
                                        txtCurrentDate.setVisibility(View.VISIBLE);
                                        txtTourDate.setText(" Tours Start Time : " + setterResponse.getTimeSlot());
                                        txtCurrentDate.setText("Current Date : " + Utils.getTravelDate(currentDate[0]));
                                    }
                                }
                                break;
                            case Utils.TOUR_SLOT_TIME:
                                Log.d(TAG, "date not match");
                                //not matching date
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVaildTill.setVisibility(View.VISIBLE);
                                txtTourTravelDate.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher is Future Date");
                                // Only the date part before 'T' is shown, unformatted, unlike the
                                // cases that pass it through Utils.getTravelDate.
                                String tDate[] = setterResponse.getTravelDate().split("T");
                                txtVaildTill.setText("Tour Time : " + setterResponse.getTimeSlot());
                                txtTourTravelDate.setText("Travel Date : " + tDate[0]);
                                break;
                            case Utils.INVALID_FUTURE_DATE:
                                String travelTime[] = setterResponse.getTravelDate().split("T");
                                String currentTime[] = setterResponse.getServerDate().split("T");
                                String vFrom[] = setterResponse.getValidFromDate().split("T");
                                String vTill[] = setterResponse.getValidTillDate().split("T");
                                String actualTravelDate[] = travelTime[0].split("-");
                                String vFromDate[] = vFrom[0].split("-");
                                String vTillDate[] = vTill[0].split("-");
                                String currentTimes[] = currentTime[0].split("-");

                                // As in the other cases, these Calendars keep the current time of
                                // day. The other three are copies of calFrom, so all four
                                // share it and the comparisons below compare dates only.
                                Calendar calFrom = Calendar.getInstance();
                                calFrom.set(Calendar.YEAR, Integer.parseInt(vFromDate[0]));
                                calFrom.set(Calendar.DATE, Integer.parseInt(vFromDate[2]));
                                calFrom.set(Calendar.MONTH, Integer.parseInt(vFromDate[1]) - 1);
                                Calendar calTill = (Calendar) calFrom.clone();
                                calTill.set(Calendar.YEAR, Integer.parseInt(vTillDate[0]));
                                calTill.set(Calendar.DATE, Integer.parseInt(vTillDate[2]));
                                calTill.set(Calendar.MONTH, Integer.parseInt(vTillDate[1]) - 1);
                                Calendar calServerDate = (Calendar) calFrom.clone();
                                calServerDate.set(Calendar.YEAR, Integer.parseInt(currentTimes[0]));
                                calServerDate.set(Calendar.DATE, Integer.parseInt(currentTimes[2]));
                                calServerDate.set(Calendar.MONTH, Integer.parseInt(currentTimes[1]) - 1);
                                Calendar calTravelDate = (Calendar) calFrom.clone();
                                calTravelDate.set(Calendar.YEAR, Integer.parseInt(actualTravelDate[0]));
                                calTravelDate.set(Calendar.DATE, Integer.parseInt(actualTravelDate[2]));
                                calTravelDate.set(Calendar.MONTH, Integer.parseInt(actualTravelDate[1]) - 1);
                                // Each Calendar is turned into a Date here, so the comparisons
                                // below use fixed instants rather than the mutable Calendars.
                                Date fromDate = calFrom.getTime();
                                Date tillDate = calTill.getTime();
                                Date serverDay = calServerDate.getTime();
                                Date travelDay = calTravelDate.getTime();

                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVaildTill.setVisibility(View.VISIBLE);
                                txtTourTravelDate.setVisibility(View.VISIBLE);
                                txtVaildTill.setText("Valid Till: " + Utils.getTravelDate(vTill[0]));
                                txtTourTravelDate.setText("Valid From: " + Utils.getTravelDate(vFrom[0]));
                                // A travel date on a range bound lies inside the range. A server
                                // date inside it leaves the invalid status set first.
                                txtVoucherStatus.setText("Voucher is Invalid");
                                if (travelDay.before(fromDate) || travelDay.after(tillDate)) {
                                    txtVoucherStatus.setText("Voucher is Invalid");
                                }
                                // With the travel date in range, a server date before the start
                                // reads "Voucher is Future Date" and one after the end reads
                                // "Voucher is Expired". For example, a travel date inside the
                                // range and a server date past the end give "Voucher is Expired".
                                if (!travelDay.before(fromDate) && !travelDay.after(tillDate)) {
                                    if (serverDay.before(fromDate)) {
                                        txtVoucherStatus.setText("Voucher is Future Date");
                                    }
                                    if (serverDay.after(tillDate)) {
                                        txtVoucherStatus.setText("Voucher is Expired");
                                    }
                                }
                                break;

                            case Utils.EXCEED_SCAN:   //Exceeded
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtTourDate.setVisibility(View.VISIBLE);
                                // An exceeded voucher shows the tour name and the server's
                                // valid-till value as sent, with no reformatting.
                                txtScanDetailTName.setText("Tour Name : " + setterResponse.getTourName());
                                txtVoucherStatus.setText("Voucher is Exceeded");
                                txtTourDate.setText(" Valid Till : " + setterResponse.getValidTill());
                                break;
                            default:
                                linlayVerificationFailed.setVisibility(View.VISIBLE);
                                txtVoucherStatus.setText("Voucher is Invalid");
                                break;
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        isScanned = false;
                        Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                        mSuccessFailedLyt.setVisibility(View.GONE);
                        mEnterCodeLyt.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when the reply held nothing but empty-array lines. The form comes
                    // back so the user can edit the code.
                    Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    mSuccessFailedLyt.setVisibility(View.GONE);
                    mEnterCodeLyt.setVisibility(View.VISIBLE);
                }

            } else {
                // A null msg.obj takes the same path as an empty reply: a toast, then the entry
                // form again.
                Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                mSuccessFailedLyt.setVisibility(View.GONE);
                mEnterCodeLyt.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press while a result is shown only returns to the entry form. The typed
        // code stays in the field for editing. lytMeal is hidden as well, because the meal path
        // shows that panel instead of the voucher panel.
        if (isScanned) {
            isScanned = false;
            lytMeal.setVisibility(View.GONE);
            mSuccessFailedLyt.setVisibility(View.GONE);
            mEnterCodeLyt.setVisibility(View.VISIBLE);
        } else {
            // finish() after super.onBackPressed() makes sure this activity is closed on the
            // second press.
            super.onBackPressed();
            finish();
        }
    }


    /**
     * Unlike the voucher handler, this one does not show any panel before parsing. If parsing
     * fails, only a toast appears and the entry form stays as it was.
     */
    public class HandlerMealScanDetail extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            String response = (String) msg.obj;
            Log.i(TAG, "Response:  " + response);
            if (response != null) {
                // Same clean-up as in the voucher handler: every "[]\n" is stripped, so a reply
                // made only of empty arrays ends up empty.
                response = response.replace("[]\n", "");
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        SetterMeal setterMeal = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SetterMeal.class);
                        // CheckMealConditions has its own try/catch, so the catch below here
                        // mainly sees JSON and Gson parsing failures.
                        CheckMealConditions(setterMeal);
                    } catch (Exception e) {
                        Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    mSuccessFailedLyt.setVisibility(View.GONE);
                    mEnterCodeLyt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(ActivityManualScan.this, "Please enter valid code ", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                mSuccessFailedLyt.setVisibility(View.GONE);
                mEnterCodeLyt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the meal coupon result. existsCount means: 0 valid, 1 already redeemed, 2 cancelled, 3
     * expired, 4 supplier not mapped, 5 future date. Other values show the meal panel without
     * filling it. The status line and detail block that one result hides are shown again first.
     */
    private void CheckMealConditions(SetterMeal setterMeal) {
        // The meal result uses lytMeal, not the voucher panel. Setting isScanned makes back return
        // to the form, and onBackPressed hides lytMeal then.
        isScanned = true;
        mEnterCodeLyt.setVisibility(View.GONE);
        lytMeal.setVisibility(View.VISIBLE);
        txtCouponRedeemStatus.setVisibility(View.VISIBLE);
        mMealInnerLyt.setVisibility(View.VISIBLE);
        Pref pref = Pref.getInstance(this);
        try {

            switch (setterMeal.getExistsCount()) {
                case Utils.MEAL_VERIFY:     //----------Valid
                    // If both counts are non-zero, the second assignment wins and the text reads
                    // "Child ".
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
                    txtScanTicketDetails.setVisibility(View.GONE);
                    // Html.fromHtml renders the stored phone number in bold inside the support
                    // message.
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;

                case Utils.MEAL_ALREDY_VERIFIED:     //----------Already Redeemed
                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(setterMeal.getMealName());

                    imgRedeemStatusImage.setImageResource(R.drawable.alert);
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_alredy_used));
                    txtCouponRedeemStatus.setText("Duplicate Alert");
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtScanTicketDetails.setVisibility(View.GONE);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_CANCELLED:     //----------Meal Cancelled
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
                    txtScanTicketDetails.setVisibility(View.GONE);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_EXPIRED:     //----------Meal Expired
                    if (setterMeal.getAdult() != 0) {
                        txtGenderTypeValue.setText("Adult ");
                    }
                    if (setterMeal.getChildren() != 0) {
                        txtGenderTypeValue.setText("Child ");
                    }
                    txtMealTypeValue.setText(setterMeal.getMealName());

                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    // Only this status hides the status line; the next meal result shows it again.
                    txtCouponRedeemStatus.setVisibility(View.GONE);
                    txtRestNameValue.setText(setterMeal.getRestaurentName());
                    txtOpeningTimeValue.setText(setterMeal.getOpeningTime());
                    txtClosingTimeValue.setText(setterMeal.getClosingTime());
                    txtPasgNameValue.setText(setterMeal.getPersonName());
                    txtScanTicketDetails.setVisibility(View.GONE);
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_expired));
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_SUPPLIER_NOT_MAPPED:    //----------Supplier not Mapped
                    // Hiding the inner block leaves only the status line and messages for this
                    // result. The next call shows the block again before its switch.
                    mMealInnerLyt.setVisibility(View.GONE);
                    imgRedeemStatusImage.setImageResource(R.drawable.sad);
                    txtCouponRedeemStatus.setText("Supplier Not Mapped");
                    txtScanTicketDetails.setVisibility(View.GONE);
                    txtCouponMessageValue.setText("Opps! supplier not mapped with this resto.");
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;
                case Utils.MEAL_FUTURE_DATE:
                    //----------FutureDate Meal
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
                    // Only the date part before 'T' is passed to Utils.getFutureDateMessage, whose
                    // text is appended after the future-date string resource.
                    String travelDate[] = setterMeal.getTravelDate().split("T");
                    txtCouponMessageValue.setText(getResources().getString(R.string.string_meal_futureDate) + " " + Utils.getFutureDateMessage(travelDate[0]));
                    Fonts.getInstance().setTextViewFont(txtMessage, 4);
                    txtScanTicketDetails.setVisibility(View.GONE);
                    txtMessage.setText(Html.fromHtml("Please contact customer support on <b>" + pref.getUserPhoneNo() + "</b> for assistance "));
                    break;
            }
        } catch (Exception e) {
            // An exception inside the switch is only printed. Views set before it keep their new
            // values, and no toast is shown.
            e.printStackTrace();
        }
    }
}
