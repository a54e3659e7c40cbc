/*
 * Fills one list row per deck record with the deck number, product type and three measures
 * converted to the display unit system. The metric flag is read from default shared preferences
 * once, in the constructor, so a later preference change shows only in a newly built adapter.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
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

public class DecksAdapter extends ArrayAdapter<DbDeckRecord> {
    private Context mContext;
    /**
     * The same list object is handed to the ArrayAdapter superclass, so getView reads the rows the
     * adapter counts.
     */
    private List<DbDeckRecord> decks = new ArrayList<>();
    private Boolean isMetric = false;

    public DecksAdapter(@NonNull Context context, ArrayList<DbDeckRecord> list) {
        super(context, 0 , list);
        mContext = context;
        decks = list;
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused; only a null convertView inflates a new item_deck layout, and
        // every text field is overwritten below, so no old values remain.
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_deck,parent,false);

        DbDeckRecord currentDeck = decks.get(position);

        TextView deckNo = listItem.findViewById(R.id.tvDeckNo);
        TextView startDepth = listItem.findViewById(R.id.tvStartDepth);
        TextView weight = listItem.findViewById(R.id.tvWeight);
        TextView stemming = listItem.findViewById(R.id.tvStemming);
        TextView productType = listItem.findViewById(R.id.tvProductType);

        deckNo.setText((currentDeck.deckNo.toString()));
        // Each measure is taken as an int, multiplied by the Units factor for the chosen system
        // and rounded to a whole number. Weight uses the mass factor, and start depth and stemming
        // use the MEDIUM length factor.
        weight.setText(Long.valueOf(Math.round(currentDeck.columnWeight.intValue() * Units.massOutputFactor(isMetric))).toString());
        startDepth.setText(Long.valueOf(Math.round(currentDeck.columnHeight.intValue() * Units.lengthOutputFactor(isMetric, Units.MEDIUM))).toString());
        stemming.setText(Long.valueOf(Math.round(currentDeck.deckingHeight.intValue() * Units.lengthOutputFactor(isMetric, Units.MEDIUM))).toString());
        productType.setText(currentDeck.productType.toString());

        return listItem;
    }
}
