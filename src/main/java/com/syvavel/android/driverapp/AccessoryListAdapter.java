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

/**
 * Binds accessory rows. The metric setting is read only once, here, so a later change to the
 * "metric" preference reaches only adapters created after it.
 */
public class AccessoryListAdapter extends ArrayAdapter<DbAccessoryRecord> {
    private List<DbAccessoryRecord> accessories = new ArrayList<>();
    private Context mContext;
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
        // A recycled row is reused when given; a new one is inflated only when there is none.
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_accessorylist,parent,false);


        DbAccessoryRecord currentAccessory = accessories.get(position);

        TextView tv = listItem.findViewById(R.id.tvAccessoryListDescription);
        TextView tv2 = listItem.findViewById(R.id.tvAccessoryListNoQuantity);
        TextView tv3 = listItem.findViewById(R.id.tvAccessoryListNotes);
        TextView tv4 = listItem.findViewById(R.id.tvAccessoryListDepth);
        TextView tv5 = listItem.findViewById(R.id.tvAccessoryListType);
        ImageView button = listItem.findViewById(R.id.buttonAccessoryListDelete);

        tv.setText(currentAccessory.description);
        tv2.setText(currentAccessory.quantity.toString());
        // Only a positive depth is converted and shown; zero or a negative depth shows "-".
        // intValue drops any fraction of a centimetre first.
        if(currentAccessory.depthCm.intValue() > 0){
            Double depth = currentAccessory.depthCm.intValue() / Units.lenghtInputFactor(isMetric,1);
            // One decimal with HALF_UP, e.g. 12.25 shows as "12.3"; a value below 1 has no leading
            // zero, e.g. ".5".
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            tv4.setText(df.format(depth).toString() + Units.lengthGetDesc(isMetric, 1));
        }else{
            tv4.setText("-");
        }
        tv3.setText(currentAccessory.notes);
        tv5.setText(currentAccessory.type);

        // The listener keeps the position from when this row was bound and removes by that index.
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
