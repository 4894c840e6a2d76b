/*
 * Backs a ListView of recent scan records, turning each record into a row showing product, ticket
 * type, amount, booking reference and either redemption or travel-date details. It keeps the
 * unfiltered list passed in at construction and a displayed list that filtering replaces.
 * startFilterProcess reads the current criteria from the SetterFilterDetail singleton, rebuilds
 * the displayed list from the full one and calls notifyDataSetChanged to redraw the rows. Rows
 * reuse their views through a holder stored as the view's tag.
 */
package com.obmebex.scanner.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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

public class AdapterRecentAct extends BaseAdapter {

    private Context context;
    private List<SetterRecentActivity> list;
    /**
     * Starts as the same list object as list; filter always reads from it, so filters never narrow
     * an already filtered result.
     */
    private List<SetterRecentActivity> backupList;

    public AdapterRecentAct(Context context, List<SetterRecentActivity> list) {
        this.context = context;
        this.list = list;
        backupList=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderRecent holderRecent;
        // A row is inflated, bound to a holder and restyled with fonts only on first use; recycled
        // rows reuse the holder from the tag and keep those fonts.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.layout_item_recent_activities,null);
            holderRecent=new HolderRecent();
            holderRecent.txtProductname=convertView.findViewById(R.id.txtProductName);
            holderRecent.txtAdult=convertView.findViewById(R.id.txtAdult);
            holderRecent.txtChild=convertView.findViewById(R.id.txtChild);
            holderRecent.txtAmount=convertView.findViewById(R.id.txtAmount);
            holderRecent.txtStatus=convertView.findViewById(R.id.txtScanStatus);
            holderRecent.txtTravelDate=convertView.findViewById(R.id.txtTravellDate);
            holderRecent.txtRefranceNo=convertView.findViewById(R.id.txtRefranceNo);
            convertView.setTag(holderRecent);
            Utils.overrideFonts(context,convertView);
        }else {
            holderRecent=(HolderRecent)convertView.getTag();
        }

        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The T in an ISO service date is replaced by a space so one minute-precision pattern
            // fits both forms; trailing seconds are ignored by the parse, and a failure blanks the
            // travel date instead of leaving a recycled row's old value.
            Date dateObj = curFormater.parse(list.get(position).getServiceDate().replace("T"," "));

            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
            holderRecent.txtTravelDate.setText(postFormater.format(dateObj));
            System.out.println(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
            holderRecent.txtTravelDate.setText("");
        }

        // Redeemed records show the scanner date and hide the travel date; all others show
        // "Available" with the travel date visible, and both branches reset colour and visibility
        // so recycled rows do not carry over state.
        if(list.get(position).getIsVerified1()==1){
            holderRecent.txtStatus.setTextColor(context.getResources().getColor(R.color.rayna_btn_color));
            holderRecent.txtStatus.setText("Redeemed on "+list.get(position).getScannerDate());
            holderRecent.txtTravelDate.setVisibility(View.GONE);
        }else {
            holderRecent.txtStatus.setTextColor(context.getResources().getColor(R.color.confirm));
            holderRecent.txtStatus.setText("Available");
            holderRecent.txtTravelDate.setVisibility(View.VISIBLE);

        }

        // Each record stands for a single ticket, so a child record with a positive child count
        // always shows "Child: 1" whatever the count is.
        if(list.get(position).getNoofChild()>0 && list.get(position).getType().equalsIgnoreCase("Child")){
            holderRecent.txtChild.setVisibility(View.VISIBLE);
            holderRecent.txtChild.setText("Child: 1");

        }else {
            holderRecent.txtChild.setVisibility(View.GONE);

        }

        if(list.get(position).getNoofAdult()>0 && list.get(position).getType().equalsIgnoreCase("Adult")){
            holderRecent.txtAdult.setVisibility(View.VISIBLE);
            holderRecent.txtAdult.setText("Adult: 1");

        }else {
            holderRecent.txtAdult.setVisibility(View.GONE);

        }

        // The amount is always labelled AED, and string concatenation means a null reference
        // number is shown as the text "null".
        holderRecent.txtAmount.setText(list.get(position).getTotalAmount()+" AED");
        holderRecent.txtRefranceNo.setText(list.get(position).getPNRNo()+"");
        holderRecent.txtProductname.setText(list.get(position).getProductName());


        return convertView;
    }

    public class HolderRecent{
        private TextView txtProductname,txtAdult,txtChild,txtAmount,txtStatus,txtTravelDate,txtRefranceNo;

    }

    /**
     * Does nothing when there is no unfiltered list to filter from.
     */
    public void startFilterProcess(){
        if(backupList!=null){
            filter(backupList);
        }

    }


    /**
     * Compare Set value to Backup list
     * @param listFilter: List for Filter
     */
    private void filter(List<SetterRecentActivity> listFilter) {
        // Matches criteria with OR logic: a record is kept if its tour time option is selected,
        // else if its verification status is selected, else if its reference number equals the
        // entered number ignoring case.
        boolean find = false;
        // A LinkedHashSet keeps matches in their original list order and adds a record only once
        // even when several criteria match it.
        Set<SetterRecentActivity> listSet = new LinkedHashSet<>();
        for (SetterRecentActivity dataItem : listFilter) {
            find = false;
            if (SetterFilterDetail.getInstance().getSelectedTourOption().size() > 0) {
                for (Integer tourOptionId : SetterFilterDetail.getInstance().getSelectedTourOption()) {
                    if (dataItem.getTourTimeOptionId().equals(tourOptionId)) {
                        listSet.add(dataItem);
                        find = true;
                    }
                }
            }

            if (!find) {
                if (SetterFilterDetail.getInstance().getSelectedStatus().size() > 0) {
                    for (Integer status : SetterFilterDetail.getInstance().getSelectedStatus()) {
                        if (dataItem.getIsVerified1().equals(status)) {
                            listSet.add(dataItem);
                            find = true;
                        }
                    }
                }
            }

            if (!find) {
                // The reference comparison only runs when no tour option or status matched this
                // record.
                if (SetterFilterDetail.getInstance().getRtNumber() != null) {
                    if (dataItem.getPNRNo().equalsIgnoreCase(SetterFilterDetail.getInstance().getRtNumber())) {
                        listSet.add(dataItem);
                    }
                }
            }

        }

        // With no tour options, no statuses and a reference number of at most six characters the
        // full list is shown; for example, entering only "ABC" shows every record rather than an
        // empty result.
        if(SetterFilterDetail.getInstance().getSelectedTourOption().size()<=0 &&
                SetterFilterDetail.getInstance().getSelectedStatus().size()<=0  &&
                SetterFilterDetail.getInstance().getRtNumber().length() <=6){

            list=backupList;
            notifyDataSetChanged();
        }else {
            // A new list is used so that the unfiltered list keeps all its records.
            list=new ArrayList<>();
            list.addAll(listSet);
            notifyDataSetChanged();
        }
    }

    public void resetFilter()
    {
        // Restores the full contents only when the sizes differ.
        if(list.size()!=backupList.size() && list!=null && backupList!=null){
            list.clear();
            list.addAll(backupList);
        }

    }
}
