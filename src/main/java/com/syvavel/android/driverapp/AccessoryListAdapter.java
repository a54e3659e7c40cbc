/*
 * Binds each accessory record to a row view showing its description, quantity, notes, type and
 * depth in the user's unit system. The constructor reads the "metric" preference only once, so an
 * existing adapter does not pick up a later change to that setting. getView reuses a recycled row
 * when one is given and attaches a delete handler that removes an entry from
 * HomeActivity.newAccessoriesInstalled and redraws the list.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccessoryListAdapter extends ArrayAdapter<DbAccessoryRecord> {
    private List<DbAccessoryRecord> accessories = new ArrayList<>();
    private Context mContext;
    /**
     * Read once in the constructor and passed to Units for both the conversion factor and the unit
     * label.
     */
    private Boolean isMetric = false;
    public AccessoryListAdapter(Context context, ArrayList<DbAccessoryRecord> list) {
        super(context, 0 , list);
        mContext = context;
        accessories = list;
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        isMetric = spref.getBoolean("metric",false);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_accessorylist,parent,false);


        DbAccessoryRecord currentAccessory = accessories.get(position);

        TextView textViewDescription = listItem.findViewById(R.id.tvAccessoryListDescription);
        TextView textViewQuantity = listItem.findViewById(R.id.tvAccessoryListNoQuantity);
        TextView textViewNotes = listItem.findViewById(R.id.tvAccessoryListNotes);
        TextView textViewDepth = listItem.findViewById(R.id.tvAccessoryListDepth);
        TextView textViewType = listItem.findViewById(R.id.tvAccessoryListType);
        ImageView button = listItem.findViewById(R.id.buttonAccessoryListDelete);

        textViewDescription.setText(currentAccessory.description);
        textViewQuantity.setText(currentAccessory.quantity.toString());
        // A depth of zero or below shows "-". intValue drops any fraction, so a depth of 0.7 also
        // shows "-".
        if(currentAccessory.depthCm.intValue() > 0){
            Double depth = currentAccessory.depthCm.intValue() / Units.lenghtInputFactor(isMetric, Units.MEDIUM);
            // "#.0" with HALF_UP keeps exactly one decimal, so 12.25 shows as "12.3". Values below
            // one lose the leading zero, so 0.5 shows as ".5".
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            textViewDepth.setText(df.format(depth) + Units.lengthGetDesc(isMetric, Units.MEDIUM));
        }else{
            textViewDepth.setText("-");
        }
        textViewNotes.setText(currentAccessory.notes);
        textViewType.setText(currentAccessory.type);

        // The listener is set again on every bind, so a recycled row removes the position it shows
        // now, not the one it showed before.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.newAccessoriesInstalled.remove(position);
                notifyDataSetChanged();
            }
        });
        return listItem;
    }
}
