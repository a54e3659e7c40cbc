/*
 * Builds one list row per DbLoadRecord, showing date and time, vehicle, product and the loaded
 * weight converted to the display unit. The unit choice is read from the "metric" preference once,
 * when the adapter is built.
 */
package com.syvavel.android.driverapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LoadListAdapter extends ArrayAdapter<DbLoadRecord> {
    private Context mContext;
    private List<DbLoadRecord> loads = new ArrayList<>();
    private Boolean isMetric = false;

/**
 * isMetric is fixed at construction, so a later change to the preference needs a new adapter.
 */
public LoadListAdapter(@NonNull Context context, ArrayList<DbLoadRecord> list) {
        super(context, 0 , list);
        mContext = context;
        loads = list;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        isMetric = sharedPrefs.getBoolean("metric", false);
}

@SuppressLint("SetTextI18n")
@NonNull
@Override
public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    Long lw;
    View listItem = convertView;
    // A recycled row is reused, and a new one is inflated only when none is given.
    if(listItem == null)
        listItem = LayoutInflater.from(mContext).inflate(R.layout.item_loadlist, parent,false);
    DbLoadRecord currentDbLoadRecord = loads.get(position);

    TextView
            tvLoadListDateTime = listItem.findViewById(R.id.tvLoadListDateTime),
            tvLoadListVehicleDescription = listItem.findViewById(R.id.tvLoadListVehicleDescription),
            tvLoadListLoadedWeight = listItem.findViewById(R.id.tvLoadListLoadedWeight),
            tvLoadListProductDescription = listItem.findViewById(R.id.tvLoadListProductDescription);

    tvLoadListDateTime.setText(currentDbLoadRecord.dateTime);
    tvLoadListVehicleDescription.setText(currentDbLoadRecord.vehicleName);
    try {
        // loadedWeight is a string: it is parsed as a whole number, multiplied by the unit factor
        // and rounded to a long.
        lw = Long.valueOf(Math.round(Integer.parseInt(currentDbLoadRecord.loadedWeight) * Units.massOutputFactor(isMetric)));
        tvLoadListLoadedWeight.setText(lw.toString());
    }catch(NumberFormatException e) {
        tvLoadListLoadedWeight.setText("-");
    }
    tvLoadListProductDescription.setText(currentDbLoadRecord.productDescription);
    return listItem;
}
}
