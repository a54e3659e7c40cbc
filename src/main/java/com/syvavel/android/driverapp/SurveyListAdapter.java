/*
 * Shows survey records as list rows. Stored depth, water depth and temperature are converted
 * through Units into the unit system picked by the "metric" preference. The constructor reads that
 * preference once, so a later change only shows in a new adapter. getView reuses or inflates a
 * row, then picks a layout by orientation. In portrait, water depth, temperature and notes are
 * packed into one text line with unit suffixes. In landscape they fill separate columns as bare
 * numbers, with "-" for values that don't parse. Date, phase label and depth are set in both
 * layouts.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SurveyListAdapter extends ArrayAdapter<DbSurveyDataRecord> {
    private Context mContext;
    /**
     * Replaced by the constructor with the same list reference passed to the superclass, so
     * getView reads the items the adapter was built from.
     */
    private List<DbSurveyDataRecord> surveys = new ArrayList<>();
    private Boolean isMetric = false;
    public SurveyListAdapter(Context context, ArrayList<DbSurveyDataRecord> list) {
        // The layout resource is 0 because getView always inflates its own row layout and never
        // falls back to the superclass view.
        super(context, 0 , list);
        mContext = context;
        surveys = list;
        // Read once here and defaults to imperial when the key is unset.
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, so only a null convertView costs an inflate;
        // attachToRoot false leaves attaching the row to the list.
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_surveylist,parent,false);

        DbSurveyDataRecord currentSurvey = surveys.get(position);

        TextView dateTime;
        TextView depth;
        TextView phase = listItem.findViewById(R.id.tvSurveyListPhase);
        TextView extra = listItem.findViewById(R.id.tvSurveyListExtra);
        TextView waterDepth = listItem.findViewById(R.id.tvSurveyListWaterDepth);
        TextView temperature = listItem.findViewById(R.id.tvSurveyListTemperature);
        TextView notes = listItem.findViewById(R.id.tvSurveyNotes);

        dateTime = listItem.findViewById(R.id.tvSurveyListDateTime);
        depth = listItem.findViewById(R.id.tvSurveyListDepth);

        // A recycled row may come from the other layout, so each branch sets the visibility of
        // every optional column itself.
        if(!HomeActivity.isLandscape()){
            extra.setVisibility(View.VISIBLE);
            waterDepth.setVisibility(View.GONE);
            temperature.setVisibility(View.GONE);
            notes.setVisibility(View.GONE);
            // setWidth takes pixels. The portrait width only matters if the notes column is shown
            // again later.
            notes.setWidth(100);

            String strExtra = "";
            // An empty string is skipped, and a non-numeric one is dropped by the catch so the
            // rest of the line still builds. Example: "305" in metric gives 305 × 0.01 = 3.05,
            // rounded to "WD:3m"; in imperial 305 / 30.48 ≈ 10.0 gives "WD:10ft".
            if (!currentSurvey.waterDepth.isEmpty()) {
                try {
                    Integer value = (Integer.parseInt(currentSurvey.waterDepth));
                    strExtra += "WD:"+Long.valueOf(Math.round(value * Units.lengthOutputFactor(isMetric, Units.MEDIUM))).toString() + Units.lengthGetDesc(isMetric, Units.MEDIUM);
                } catch (NumberFormatException e) {
                }
            }
            if (!currentSurvey.temperature.isEmpty()) {
                try {
                    // The stored value is treated as Celsius. "20" shows as " TEMP:20C" in metric,
                    // and as 20 × 1.8 + 32 = 68, " TEMP:68F", otherwise. The leading space
                    // separates it from the water-depth part.
                    strExtra += " TEMP:"+Long.valueOf(Math.round(Units.temperatureOutput(isMetric, Integer.parseInt(currentSurvey.temperature)))).toString()+ Units.temperatureGetDesc(isMetric);
                } catch (NumberFormatException e) {
                }
            }
            if (!currentSurvey.notes.isEmpty()) {
                // The space is added even when nothing precedes it, so a notes-only line starts
                // with a space.
                strExtra = strExtra + " " + currentSurvey.notes;
            }

            extra.setText(strExtra);
        }
        else {
            extra.setVisibility(View.GONE);
            waterDepth.setVisibility(View.VISIBLE);
            temperature.setVisibility(View.VISIBLE);
            notes.setVisibility(View.VISIBLE);
            notes.setWidth(200);
            // Unlike portrait, an empty or non-numeric value shows "-" because parseInt throws on
            // it, and no unit suffix is appended here.
            try {
                Integer value = (Integer.parseInt(currentSurvey.waterDepth));
                waterDepth.setText(Long.valueOf(Math.round(value * Units.lengthOutputFactor(isMetric, Units.MEDIUM))).toString());
            } catch (NumberFormatException e) {
                waterDepth.setText("-");
            }
            try {
                Integer value = (Integer.parseInt(currentSurvey.temperature));
                temperature.setText(Long.valueOf(Math.round(Units.temperatureOutput(isMetric, value))).toString());
            } catch (NumberFormatException e) {
                temperature.setText("-");
            }

            notes.setText(currentSurvey.notes);
        }

        dateTime.setText(currentSurvey.dateTime);
        // Codes 1 to 4 map to phase strings; any other value clears the label, which stops a
        // recycled row from keeping an old phase.
        switch (currentSurvey.options) {
            case 1: //PostDrill
                phase.setText(HomeActivity.getAppContext().getResources().getString(R.string.surveyPhasePostDrill));
                break;
            case 2: //PreLoad
                phase.setText(HomeActivity.getAppContext().getResources().getString(R.string.surveyPhasePreLoad));
                break;
            case 3: //PostLoad
                phase.setText(HomeActivity.getAppContext().getResources().getString(R.string.surveyPhasePostLoad));
                break;
            case 4: //PreStemming
                phase.setText(HomeActivity.getAppContext().getResources().getString(R.string.surveyPhasePreStemming));
                break;
            default:
                phase.setText("");
        }
        // Same conversion as water depth, without a suffix; an empty or non-numeric depth shows
        // "-".
        try {
            Integer value = (Integer.parseInt(currentSurvey.depth));
            depth.setText(Long.valueOf(Math.round(value * Units.lengthOutputFactor(isMetric,Units.MEDIUM))).toString());
        } catch(NumberFormatException e) {
            depth.setText("-");
        }

        return listItem;
    }
}
