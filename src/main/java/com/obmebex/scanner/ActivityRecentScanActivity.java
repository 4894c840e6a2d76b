/*
 * Shows a supplier's recent scan transactions for a booking date range and lets the user narrow
 * them with a filter dialog. On create it sets default dates (yesterday to today) and sends two
 * requests through ThreadGetResponsePost with Gson-built JSON: GetSuppilerHistory for transactions
 * and GetTourOptionNamesSupplierwise for tour options. Each response comes back on its own
 * Handler, which parses a JSON array: transactions replace recentActivities and the list adapter,
 * and tour options fill tourOptions, which the filter dialog later turns into checkboxes. Filter
 * choices are kept in the SetterFilterDetail singleton and applied by the adapter only when the
 * show-result button is pressed. The date pickers change fromDate and toDate, which take effect
 * only on the next search.
 */
package com.obmebex.scanner;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.adapters.AdapterRecentAct;
import com.obmebex.scanner.fonts.Fonts;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.SetterFilterDetail;
import com.obmebex.scanner.setters.SetterRecentActivity;
import com.obmebex.scanner.setters.TourOption;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityRecentScanActivity extends AppCompatActivity implements View.OnClickListener
{
    private ListView listView;
    private TextView txtFromDate, txtToDate, txtTansaction;
    /**
     * Both hold dates in dd/MMM/yyyy form for the request payload, while the date text views show
     * dd/MM/yyyy.
     */
    private String fromDate, toDate;
    /**
     * Lower bound for the to-date picker: today at first, then the day after whichever from date
     * is picked.
     */
    private Date minimumToDate;
    AdapterRecentAct adapterRecentAct;
    /**
     * Last parsed transactions, replaced wholesale by each response; while it is empty the filter
     * menu shows a toast instead of the dialog.
     */
    List<SetterRecentActivity> recentActivities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_activities);

        Utils.overrideFonts(ActivityRecentScanActivity.this, findViewById(android.R.id.content));

        initViews();

        getTourOptionName();
    }

    /**
     * Tour options from the server, empty until HandlerTourOptionDetails runs, so a filter dialog
     * opened before then shows no option checkboxes.
     */
    List<TourOption> tourOptions = new ArrayList<>();

    /**
     * Builds the same identity fields as loadRecentTransaction: supplier id as a string, the
     * sub-user id, and a sub-user flag that is 0 when the id is 0 and 1 otherwise (sub-user id 42
     * gives flag 1). It posts to the same URL resource as the transaction call; the apiname tells
     * the two requests apart.
     */
    private void getTourOptionName()
    {
        Pref pref = Pref.getInstance(ActivityRecentScanActivity.this);
        Payload payload = new Payload();
        payload.setSupplierId(pref.getUserSuppLyerId() + "");
        payload.setSubUserId(pref.getSubUserId());
        payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
        CommonPayload commonPayload = new CommonPayload();
        commonPayload.setApiname("GetTourOptionNamesSupplierwise");
        commonPayload.setToken(ActivityRecentScanActivity.this.getResources().getString(R.string.Token));
        commonPayload.setPayload(payload);
        Gson gson = new Gson();
        String json = gson.toJson(commonPayload);

        // log the inner payload only, so the token stays out of the log
        Log.d("test", "payload:" + gson.toJson(payload));
        // The request runs asynchronously and its result lands in HandlerTourOptionDetails, not in
        // this method.
        new ThreadGetResponsePost(ActivityRecentScanActivity.this, new HandlerTourOptionDetails(),
                ActivityRecentScanActivity.this.getResources().getString(R.string.urlRecentTransaction), json, true).execute();

    }

    /**
     * Distinct verification values seen in the transactions; a set, so each status produces a
     * single checkbox. Values are only ever added, so statuses from earlier searches stay in it.
     */
    Set<Integer> mStatusList = new HashSet<>();
    private Dialog dialogFilter;
    private ImageView img_back;
    private Button resetAllFilterButton, showResultButton;

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_recent_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.filter:
                // Statuses are gathered from the current results just before the dialog is built,
                // so the status checkboxes match what has been loaded.
                if (recentActivities.size() > 0)
                {
                    for (SetterRecentActivity s : recentActivities)
                    {
                        mStatusList.add(s.getIsVerified1());
                    }
                    showFilterDialog();
                }
                else
                {
                    Toast.makeText(ActivityRecentScanActivity.this, " No transaction available to filter", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inflates a new full-screen, untitled dialog on every call and restores earlier choices from
     * SetterFilterDetail, so a reopened dialog shows what was picked before. Every edit is written
     * to the singleton at once; closing with the back image keeps those choices without applying
     * them to the list.
     */
    private void showFilterDialog()
    {
        View view = LayoutInflater.from(ActivityRecentScanActivity.this).inflate(R.layout.sort_filter_hotel, null);
        dialogFilter = new Dialog(ActivityRecentScanActivity.this);
        dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFilter.setContentView(view);
        Utils.overrideFonts(ActivityRecentScanActivity.this, view);
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFilter.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        img_back = dialogFilter.findViewById(R.id.img_back);
        EditText editRTNumber;
        editRTNumber = dialogFilter.findViewById(R.id.txt_rt_number);
        // Restores the RT number typed earlier; from then on each keystroke stores the whole text
        // in the singleton.
        if (SetterFilterDetail.getInstance().getRtNumber() != null)
        {
            editRTNumber.setText((SetterFilterDetail.getInstance().getRtNumber().isEmpty()) ? "" : SetterFilterDetail.getInstance().getRtNumber());
        }
        editRTNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                SetterFilterDetail.getInstance().setRtNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        LinearLayout layout_optionList = dialogFilter.findViewById(R.id.layout_optionList);
        layout_optionList.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < tourOptions.size(); i++)
        {
            TourOption s = tourOptions.get(i);
            final CheckBox finalCheckBox = new CheckBox(ActivityRecentScanActivity.this);
            finalCheckBox.setLayoutParams(lp);
            finalCheckBox.setText(s.getOptionName());
            // The tour time option id becomes the checkbox id, which is how the listener knows
            // which option to add or remove.
            finalCheckBox.setId(s.getTourTimeOptionId());
            finalCheckBox.setTextColor(Color.BLACK);

            // This list from the singleton is changed in place and set back after each toggle; the
            // contains check before adding keeps each id in it at most once.
            final List<Integer> selectedTourOptions = SetterFilterDetail.getInstance().getSelectedTourOption();
            if (selectedTourOptions.contains(s.getTourTimeOptionId()))
            {
                finalCheckBox.setChecked(true);
            }

            finalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // An id is added only when it is checked and not already present; every other
                    // change, including unchecking, removes it.
                    if (!selectedTourOptions.contains(finalCheckBox.getId()) && isChecked)
                    {
                        Log.d("Test", "Filter tourOption " + finalCheckBox.getText().toString());
                        selectedTourOptions.add(finalCheckBox.getId());
                    }
                    else if (selectedTourOptions.contains(finalCheckBox.getId()) || !isChecked)
                    {
                        Log.d("Test", "Filter supplier remove " + finalCheckBox.getText().toString());
                        // The Object cast makes this remove by value instead of by index: id 5
                        // removes the element 5, not the entry at position 5.
                        selectedTourOptions.remove((Object) finalCheckBox.getId());
                    }
                    SetterFilterDetail.getInstance().setSelectedTourOption(selectedTourOptions);
                }
            });
            Fonts.getInstance().setCheckBoxFont(finalCheckBox, 2);
            layout_optionList.addView(finalCheckBox);
        }

        LinearLayout layout_statusList = dialogFilter.findViewById(R.id.layout_statusList);
        layout_statusList.removeAllViews();
        for (Integer i : mStatusList)
        {
            final CheckBox finalCheckBox = new CheckBox(ActivityRecentScanActivity.this);
            finalCheckBox.setLayoutParams(lp);
            // Status 1 is shown as Redeemed and every other value as Available. The status value
            // also becomes the checkbox id so the listener can read it back.
            finalCheckBox.setText((i == 1) ? "Redeemed" : "Available");
            finalCheckBox.setId(i);
            finalCheckBox.setTextColor(Color.BLACK);

            final List<Integer> selectedStatus = SetterFilterDetail.getInstance().getSelectedStatus();
            if (selectedStatus.contains(i))
            {
                finalCheckBox.setChecked(true);
            }
            finalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (!selectedStatus.contains(finalCheckBox.getId()) && isChecked)
                    {
                        Log.d("Test", "Filter status " + finalCheckBox.getText().toString());
                        selectedStatus.add(finalCheckBox.getId());
                    }
                    else if (selectedStatus.contains(finalCheckBox.getId()) || !isChecked)
                    {
                        Log.d("Test", "Filter status remove " + finalCheckBox.getText().toString());
                        selectedStatus.remove((Object) finalCheckBox.getId());
                    }
                    SetterFilterDetail.getInstance().setSelectedStatus(selectedStatus);
                }
            });
            Fonts.getInstance().setCheckBoxFont(finalCheckBox, 2);
            layout_statusList.addView(finalCheckBox);
        }

        resetAllFilterButton = dialogFilter.findViewById(R.id.reset_all_filter);
        showResultButton = dialogFilter.findViewById(R.id.show_result);
        // All three dialog controls are handled by this activity's onClick.
        resetAllFilterButton.setOnClickListener(ActivityRecentScanActivity.this);
        showResultButton.setOnClickListener(ActivityRecentScanActivity.this);
        img_back.setOnClickListener(ActivityRecentScanActivity.this);
        dialogFilter.show();
    }

    private void initViews()
    {
        setTitle("Recent Transactions");

        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        txtTansaction = findViewById(R.id.txtTansaction);
        listView = findViewById(R.id.listViewRecentActivities);

        findViewById(R.id.linLayFromDate).setOnClickListener(this);
        findViewById(R.id.linLayToDate).setOnClickListener(this);
        findViewById(R.id.linLaySearch).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        //current date and yesterday date setting in from date and inital setting in toDate
        Calendar calendar = Calendar.getInstance();
        // Adding -1 to DAY_OF_WEEK moves the calendar back one day, so the from date defaults to
        // yesterday; Calendar.add rolls the month and year when needed.
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfApi = new SimpleDateFormat("dd/MMM/yyyy");
        fromDate = sdfApi.format(calendar.getTime());
        txtFromDate.setText(sdf.format(calendar.getTime()));
        calendar = Calendar.getInstance();

        // The to date starts as today, and the to-date picker cannot go earlier than it.
        minimumToDate = calendar.getTime();
        toDate = sdfApi.format(calendar.getTime());
        txtToDate.setText(sdf.format(calendar.getTime()));

        // Starts with an empty adapter and the empty-state text, so the screen shows the no-data
        // view until the first response arrives.
        adapterRecentAct = new AdapterRecentAct(ActivityRecentScanActivity.this, new ArrayList<SetterRecentActivity>());
        listView.setAdapter(adapterRecentAct);
        listView.setEmptyView(txtTansaction);

        // The first search uses the default dates set above.
        loadRecentTransaction(); // load initial transactions
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.linLayFromDate:
                selectFromDate();
                break;

            case R.id.linLayToDate:
                selectToDate();
                break;

            case R.id.btnSearch:
            case R.id.linLaySearch:
                loadRecentTransaction();
                break;

            // These three cases come only from the filter dialog, so dialogFilter has been created
            // by the time they run. Reset clears both the singleton and the adapter's filter.
            case R.id.reset_all_filter:
                dialogFilter.dismiss();
                SetterFilterDetail.getInstance().resetFilterSettings();
                adapterRecentAct.resetFilter();
                break;

            case R.id.img_back:
                dialogFilter.dismiss();
                break;

            case R.id.show_result:
                dialogFilter.dismiss();
                // The adapter applies whatever is stored in SetterFilterDetail to the rows it
                // already holds; no new request is sent.
                adapterRecentAct.startFilterProcess();
                adapterRecentAct.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The picker opens on tomorrow and cannot go below minimumToDate. Picking a date changes only
     * the label and toDate; the list reloads on the next search.
     */
    private void selectToDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_WEEK, 1);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth)
                    {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat sdfApi = new SimpleDateFormat("dd/MMM/yyyy");
                        // calendar.set keeps the current time of day, but only the date part
                        // reaches either format.
                        String myFormat = sdf.format(calendar.getTimeInMillis());
                        txtToDate.setText(myFormat);
                        toDate = sdfApi.format(calendar.getTimeInMillis());
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dpd.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(minimumToDate);
        if (minimumToDate != null)
        {
            dpd.setMinDate(myCal);
        }
        dpd.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * The picker opens on today with no lower bound. Picking a from date also moves the to date to
     * the next day and makes that the new minimum for the to-date picker, so the range always
     * covers at least one day after the from date.
     */
    private void selectFromDate()
    {
        Calendar cal = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth)
                    {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat sdfApi = new SimpleDateFormat("dd/MMM/yyyy");
                        String myFormat = sdf.format(calendar.getTimeInMillis());
                        txtFromDate.setText(myFormat);
                        fromDate = sdfApi.format(calendar.getTimeInMillis());

                        // Calendar.add rolls over month and year ends, so picking the last day of
                        // a month gives the first of the next month as the to date.
                        calendar.add(Calendar.DAY_OF_WEEK, 1);

                        minimumToDate = calendar.getTime();
                        txtToDate.setText(sdf.format(minimumToDate));
                        toDate = sdfApi.format(minimumToDate);
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dpd.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        dpd.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Adds isVerified 1 and the current date range to the identity fields. fromDate and toDate are
     * read when this runs, so dates have to be picked before the search is pressed.
     */
    public void loadRecentTransaction()
    {

        Pref pref = Pref.getInstance(ActivityRecentScanActivity.this);
        Payload payload = new Payload();
        payload.setSupplierId(pref.getUserSuppLyerId() + "");
        payload.setSubUserId(pref.getSubUserId());
        payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
        payload.setIsVerified(1);
        payload.setBookingDateFrom(fromDate);
        payload.setBookingDateTo(toDate);
        CommonPayload commonPayload = new CommonPayload();
        commonPayload.setApiname("GetSuppilerHistory");
        commonPayload.setToken(ActivityRecentScanActivity.this.getResources().getString(R.string.Token));
        commonPayload.setPayload(payload);
        Gson gson = new Gson();
        String json = gson.toJson(commonPayload);

        // log the inner payload only, so the token stays out of the log
        Log.d("test", "payload:" + gson.toJson(payload));
        new ThreadGetResponsePost(ActivityRecentScanActivity.this, new HandlerRecentTransaction(),
                ActivityRecentScanActivity.this.getResources().getString(R.string.urlRecentTransaction), json, true).execute();
    }

    /**
     * Parses the response as a JSON array of tour options; a null response leaves the previous
     * list untouched.
     */
    private class HandlerTourOptionDetails extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            String response = (String) msg.obj;
            Log.d("test", "response:" + response);
            if (response != null)
            {
                Gson gson = new Gson();
                // Arrays.asList gives a fixed-size list backed by the parsed array; the dialog
                // only reads it. A JSON null body (no tour options) gives no array and an empty list.
                TourOption[] options = gson.fromJson(response, TourOption[].class);
                tourOptions = options == null ? new ArrayList<TourOption>() : Arrays.asList(options);

                if (tourOptions != null)
                {
                    Log.d("test", "response: " + recentActivities.size());
                }
            }
        }
    }

    /**
     * Each non-empty response gets a new adapter over the new rows, replacing the one the filter
     * buttons act on.
     */
    public class HandlerRecentTransaction extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            String response = (String) msg.obj;
            Log.d("test", "response:" + response);
            // Both a null response and the literal body "null\n" are treated as no data and go to
            // the empty branch.
            if (response != null && !response.equals("null\n"))
            {
                Gson gson = new Gson();
                recentActivities = Arrays.asList(gson.fromJson(response, SetterRecentActivity[].class));

                if (recentActivities != null)
                {
                    adapterRecentAct = new AdapterRecentAct(ActivityRecentScanActivity.this, recentActivities);
                    listView.setAdapter(adapterRecentAct);
                    adapterRecentAct.notifyDataSetChanged();

                    if (recentActivities.size() == 0)
                    {
                        txtTansaction.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtTansaction.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // Resetting recentActivities to an empty list also means the filter menu shows its
                // toast until a later search returns rows.
                txtTansaction.setVisibility(View.VISIBLE);

                // there is failure so adding no data similar design
                recentActivities = new ArrayList<>();
                listView.setAdapter(new AdapterRecentAct(ActivityRecentScanActivity.this, recentActivities));
                listView.setEmptyView(txtTansaction);
            }
        }
    }
}
