/*
 * Shows each SetterBarcodeTypes item as a row of its barcode type. Tapping a row starts
 * ActivityManualScanDetails with that type in its BARCODE_TYPE extra. The list is used as given
 * and never modified here.
 */
package com.obmebex.scanner.manualScan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmebex.scanner.R;
import com.obmebex.scanner.setters.SetterBarcodeTypes;

import java.util.List;

public class AdapterManualScanList extends RecyclerView.Adapter<AdapterManualScanList.CustomViewHolder> {
    /**
     * Backs both the row count and the row text; a null list would throw in getItemCount.
     */
    private List<SetterBarcodeTypes> mResponseList;
    private Context mContext;

    public AdapterManualScanList(Context context, List<SetterBarcodeTypes> responseList) {
        this.mContext = context;
        this.mResponseList = responseList;
    }

    @Override
    public AdapterManualScanList.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manual_scan_row_item, null);
        AdapterManualScanList.CustomViewHolder viewHolder = new AdapterManualScanList.CustomViewHolder(layoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(AdapterManualScanList.CustomViewHolder holder, final int position) {
        holder.textView.setText(mResponseList.get(position).getBarcodeType());
        // The listener captures the position it was bound at and reads the type again at tap time,
        // so it sends the same value the row displays.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ActivityManualScanDetails.class);
                intent.putExtra(ActivityManualScanDetails.BARCODE_TYPE,mResponseList.get(position).getBarcodeType());
                // Starts the details screen from the context passed to the constructor, which is
                // ActivityManualScanList in this flow.
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mResponseList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView textView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // The row's TextView is looked up once here, so binding does not search the view tree
            // again.
            textView = itemView.findViewById(R.id.title);
        }
    }
}
