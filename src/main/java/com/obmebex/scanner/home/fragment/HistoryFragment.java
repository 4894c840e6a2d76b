/*
 * Fills the history tab: each time its view is created it posts a GetSuppilerHistory request for
 * the signed-in supplier covering yesterday through today. The request is a Payload wrapped in a
 * CommonPayload and turned into JSON by Gson. HandlerRecentTransaction reads the reply as a String
 * from msg.obj, then shows the rows or the empty text. onCreateView sets the list and empty-text
 * fields before it starts the request, so the handler can use them.
 */
package com.obmebex.scanner.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obmebex.scanner.ActivityRecentScanActivity;
import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.home.adapter.AdapterRecentTransactions;
import com.obmebex.scanner.prefreancess.Pref;
import com.obmebex.scanner.setters.CommonPayload;
import com.obmebex.scanner.setters.Payload;
import com.obmebex.scanner.setters.SetterRecentActivity;
import com.obmebex.scanner.threads.ThreadGetResponsePost;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * History tab: the supplier's transactions from yesterday to today, asked for as the recent
 * transactions screen asks, and a button that opens that screen for other dates and filters.
 */
public class HistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView txtNoTransactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        Utils.overrideFonts(getActivity(), view);
        recyclerView = view.findViewById(R.id.recyclerRecent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtNoTransactions = view.findViewById(R.id.txtNoTransactions);
        view.findViewById(R.id.btnAllTransactions).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ActivityRecentScanActivity.class)));
        // Runs on every onCreateView, so each view the tab creates sends a fresh request.
        loadRecentTransaction();
        return view;
    }

    private void loadRecentTransaction() {
        Pref pref = Pref.getInstance(getActivity());
        // MMM gives the month's short name in the device's default locale, unlike the all-number
        // form the recent-transactions tests read off the screen.
        SimpleDateFormat sdfApi = new SimpleDateFormat("dd/MMM/yyyy");
        Calendar yesterday = Calendar.getInstance();
        // Calendar rolls across month and year edges: on the first of a month this gives the
        // previous month's last day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Payload payload = new Payload();
        // Concatenation with "" turns the numeric id into the string the payload takes.
        payload.setSupplierId(pref.getUserSuppLyerId() + "");
        payload.setSubUserId(pref.getSubUserId());
        // A sub-user id of 0 marks the main account's scan (flag 0); any other id sets the flag to
        // 1.
        payload.setIsSubuserScan(pref.getSubUserId() == 0 ? 0 : 1);
        payload.setIsVerified(1);
        payload.setBookingDateFrom(sdfApi.format(yesterday.getTime()));
        payload.setBookingDateTo(sdfApi.format(new Date()));
        CommonPayload commonPayload = new CommonPayload();
        commonPayload.setApiname("GetSuppilerHistory");
        commonPayload.setToken(getResources().getString(R.string.Token));
        commonPayload.setPayload(payload);
        // The handler is built here on the main thread, so it takes the main looper and its
        // replies reach the views on the UI thread.
        new ThreadGetResponsePost(getActivity(), new HandlerRecentTransaction(),
                getResources().getString(R.string.urlRecentTransaction), new Gson().toJson(commonPayload), false).execute();
    }

    /**
     * A failed request or an empty list shows the empty text.
     */
    private class HandlerRecentTransaction extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String response = (String) msg.obj;
            // The reply can arrive after the fragment is detached; then getActivity() gives null
            // and the views are no longer shown, so the reply is dropped.
            if (!isAdded()) {
                return;
            }
            // A null reply skips parsing; a JSON reply of [] parses to a length-0 array. Both
            // count as empty below.
            SetterRecentActivity[] transactions = response == null ? null
                    : new Gson().fromJson(response, SetterRecentActivity[].class);
            boolean empty = transactions == null || transactions.length == 0;
            txtNoTransactions.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (!empty) {
                // A new adapter is set only when there are rows; on an empty reply the adapter is
                // left as it was.
                recyclerView.setAdapter(new AdapterRecentTransactions(getActivity(), Arrays.asList(transactions)));
            }
        }
    }
}
