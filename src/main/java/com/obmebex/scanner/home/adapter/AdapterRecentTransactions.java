/*
 * Binds recent ticket records to RecyclerView rows and narrows them by the filter choices held in
 * the SetterFilterDetail singleton. The constructor stores the given list as both the shown list
 * and the full backup. startFilterProcess runs filter over the backup, which either swaps in a
 * fresh list of matches or points the shown list back at the backup, and resetFilter restores
 * every row. onBindViewHolder and getItemCount always read the shown list, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.obmebex.scanner.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.setters.SetterFilterDetail;
import com.obmebex.scanner.setters.SetterRecentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdapterRecentTransactions extends RecyclerView.Adapter<AdapterRecentTransactions.MyViewHolder> {

    private Context context;
    private List<SetterRecentActivity> list;
    /**
     * The full, unfiltered list; filter and resetFilter read from it but never change its
     * contents.
     */
    private List<SetterRecentActivity> backupList;

    public AdapterRecentTransactions(Context context, List<SetterRecentActivity> list) {
        this.context = context;
        this.list = list;
        // Both fields start as the same list object, so until a filter applies, the shown rows are
        // the caller's full list.
        backupList = list;
    }

    /**
     * Returns whatever is currently shown, which after a filtering pass is a new list of matches
     * and not the list given to the constructor.
     */
    public List<SetterRecentActivity> getActiveList(){
        return list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_recent_activities, viewGroup, false);
        // Fonts are applied once, when a row is inflated; recycled rows keep them.
        Utils.overrideFonts(context, view);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        // The service date is read as "yyyy-MM-dd HH:mm" once the "T" is replaced by a space, and
        // shown as "dd/MM/yyyy". For example, 2023-05-14T09:30 becomes 14/05/2023. If parsing
        // fails, the date is left blank rather than the recycled holder's earlier one.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(list.get(i).getServiceDate().replace("T", " "));
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = formatter2.format(date);

            myViewHolder.txtTravelDate.setText(formattedDate);
            System.out.println(date);

        } catch (ParseException e) {
            e.printStackTrace();
            myViewHolder.txtTravelDate.setText("");
        }

        // The setters, text colour included, run in both branches because holders are recycled.
        if (list.get(i).getIsVerified1() == 1) {
            myViewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.rayna_btn_color));
            myViewHolder.txtStatus.setText("Redeemed on " + list.get(i).getScannerDate());
            myViewHolder.txtTravelDate.setVisibility(View.GONE);
        } else {
            myViewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.confirm));
            myViewHolder.txtStatus.setText("Available");
            myViewHolder.txtTravelDate.setVisibility(View.VISIBLE);
        }

        myViewHolder.txtAdult.setVisibility(View.VISIBLE);
        // Each record counts as one ticket of its own type, so a record of type X reads "X: 1".
        // The child line is hidden on every row.
        myViewHolder.txtAdult.setText(list.get(i).getType() + ": " + "1");

        myViewHolder.txtChild.setVisibility(View.GONE);

        myViewHolder.txtAmount.setText(list.get(i).getTotalAmount() + " AED");
        // Concatenating with "" turns the PNR into text, so a null value is shown as "null"
        // instead of throwing.
        myViewHolder.txtRefranceNo.setText("" + list.get(i).getPNRNo());
        myViewHolder.txtProductname.setText(list.get(i).getProductName());
    }

    @Override
    public int getItemCount() {
        Log.d("test", "List size " + list.size());
        return list.size();
    }

    /**
     * Looks up the seven text views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProductname, txtAdult, txtChild, txtTravelDate, txtAmount, txtStatus, txtRefranceNo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtProductname = itemView.findViewById(R.id.txtProductName);
            txtAdult = itemView.findViewById(R.id.txtAdult);
            txtChild = itemView.findViewById(R.id.txtChild);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtStatus = itemView.findViewById(R.id.txtScanStatus);
            txtTravelDate = itemView.findViewById(R.id.txtTravellDate);
            txtRefranceNo = itemView.findViewById(R.id.txtRefranceNo);
        }
    }

    /**
     * Filtering always starts from the full backup, so applying a second filter replaces the first
     * instead of narrowing the earlier result. Nothing happens if the backup is null.
     */
    public void startFilterProcess(){
        if (backupList != null)
        filter(backupList);
    }

    private void filter(List<SetterRecentActivity> filterList) {
         Log.d("Test", "Filter list " + filterList.size());
        // A set, so a record matched by more than one selected ID is still added only once.
        Set<SetterRecentActivity> filterdItems = new LinkedHashSet<>();

        for (SetterRecentActivity setterRecentActivity : filterList) {
            // The branches are tried in order and the first that applies decides. Status
            // selections count only when no tour option is selected, and the RT number alone
            // counts only when neither options nor statuses are selected.
            if (SetterFilterDetail.getInstance().getSelectedTourOption().size() > 0 && SetterFilterDetail.getInstance().getRtNumber() != null && !SetterFilterDetail.getInstance().getRtNumber().isEmpty()) {
                Log.d("test", "both condition option and rt number");
                for (Integer filterId : SetterFilterDetail.getInstance().getSelectedTourOption()) {
                    // A record must match a selected option ID and have a PNR equal to the RT
                    // number, ignoring case. For example, with options {3, 5} and RT "ab12", a
                    // record with option 5 and PNR "AB12" is kept, while one with option 4 is
                    // dropped.
                    if (setterRecentActivity.getTourTimeOptionId().equals(filterId) && setterRecentActivity.getPNRNo().equalsIgnoreCase(SetterFilterDetail.getInstance().getRtNumber())){
                        filterdItems.add(setterRecentActivity);
                    }
                }
            } else if (SetterFilterDetail.getInstance().getSelectedTourOption().size() > 0) {
                Log.d("test", "1 condition option ");
                for (Integer tourId : SetterFilterDetail.getInstance().getSelectedTourOption()) {
                    if (setterRecentActivity.getTourTimeOptionId().equals(tourId)) {
                        filterdItems.add(setterRecentActivity);
                    }
                }
            } else if (SetterFilterDetail.getInstance().getSelectedStatus().size() > 0) {
                for (Integer statusId : SetterFilterDetail.getInstance().getSelectedStatus()) {
                    // Compares with equals against each selected status. Selecting status 1 keeps
                    // the records that onBindViewHolder shows as redeemed.
                    if (setterRecentActivity.getIsVerified1().equals(statusId))
                        filterdItems.add(setterRecentActivity);
                } }else if (SetterFilterDetail.getInstance().getRtNumber() != null) {
                // RT number only: this is a whole-string match that ignores case, not a prefix or
                // substring search.
                if (setterRecentActivity.getPNRNo().equalsIgnoreCase(SetterFilterDetail.getInstance().getRtNumber())) {
                    Log.d("test", "2 condition rt number ");

                    filterdItems.add(setterRecentActivity);
                }
            }
        }

        // Matches are shown only when an option or status is selected, or when the RT number is
        // longer than 6 characters. Otherwise the full list comes back. getRtNumber() must not be
        // null here, or this line throws. Matches keep the order of the full list.
        if (SetterFilterDetail.getInstance().getSelectedTourOption().size() > 0 || SetterFilterDetail.getInstance().getSelectedStatus().size() > 0 || SetterFilterDetail.getInstance().getRtNumber().length() > 6) {
            // A new list, so the backup stays untouched and can restore all rows later.
            list = new ArrayList<>();
            list.addAll(filterdItems);
            notifyDataSetChanged();
        }else{
            // Both fields point at the same list object again until the next pass that shows
            // matches.
            list = backupList;
            notifyDataSetChanged();
        }
    }

    /**
     * When the sizes differ, the shown list is refilled in place and the view told of it. When the
     * sizes are equal, only a redraw happens.
     */
    public void resetFilter() {
        // After the else branch of filter, both fields are one list, so the sizes are equal and
        // only a redraw happens. After matches are shown, the shown list is a separate copy, so
        // clearing and refilling it leaves the backup intact.
        if (list.size() != backupList.size()) {
            if (list != null && backupList != null) {
                list.clear();
                list.addAll(backupList);
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }
    }
}
