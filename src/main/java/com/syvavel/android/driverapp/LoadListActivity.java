/*
 * Lists the loads recorded for one hole, read through DbLoadAdapter using the site, pattern and
 * hole passed as intent extras. A header row above the list shows the mass unit, taken from the
 * "metric" preference. When no loads are found, the heading and list are hidden and a message is
 * shown instead. The activity always returns RESULT_OK with an empty intent.
 */
package com.syvavel.android.driverapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class LoadListActivity extends AppCompatActivity {

    private LinearLayout
            linearLayoutLoadListHeading,
            linearLayoutLoadListError;
    private TextView
            textViewLoadListHeading,
            textViewLoadListError,
            lvHeadingWeightUnit;
    private ListView
            lvItems;
    private Boolean
            isMetric = false;
    private ArrayList<DbLoadRecord>
            loads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadlist);
        // Set now: leaving with back hands the result over before onDestroy runs.
        setResult(Activity.RESULT_OK, new Intent());

        // A missing SITE_ID gives -1, and missing PATTERN_NO or HOLE_NO give null. These values go
        // straight into the query and the heading.
        Integer siteId = getIntent().getIntExtra("SITE_ID", -1);
        String patternNo = getIntent().getStringExtra("PATTERN_NO");
        String holeNo = getIntent().getStringExtra("HOLE_NO");

        // This must come before initializeUI, because the header's unit text is set from isMetric
        // there.
        settingsReload();
        initializeUI();

        DbLoadAdapter dbLoadAdapter = new DbLoadAdapter();
        // The adapter is opened only for this one query and closed right after.
        dbLoadAdapter.open();
        loads = dbLoadAdapter.getLoads(siteId, patternNo, holeNo);
        dbLoadAdapter.close();

        // A null result and an empty list are both treated as having no loads.
        if ((loads) == null || (loads.size() == 0)) {
            linearLayoutLoadListHeading.setVisibility(View.GONE);
            textViewLoadListError.setText(getResources().getString(R.string.loadListNoLoads));
            linearLayoutLoadListError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        } else {
            textViewLoadListHeading.setText(patternNo + " : " + holeNo);
            linearLayoutLoadListHeading.setVisibility(View.VISIBLE);
            linearLayoutLoadListError.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);
            LoadListAdapter adapter = new LoadListAdapter(this , loads);
            lvItems.setAdapter(adapter);
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the same empty OK result that onCreate set.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingsReload();
        updateUI();
    }

    private void updateUI(){
    }

    private void initializeUI() {
        linearLayoutLoadListError = findViewById(R.id.linerLayoutLoadListError);
        linearLayoutLoadListHeading = findViewById(R.id.linerLayoutLoadListHeading);
        textViewLoadListHeading = findViewById(R.id.textViewLoadListHeading);
        textViewLoadListError = findViewById(R.id.textViewLoadListError);
        lvItems = findViewById(R.id.load_list);

        // List heading. Add heading (row) to loadlist listview
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent because addHeaderView attaches it.
        @SuppressLint("InflateParams") View headerView = inflater.inflate(R.layout.header_listview_loadlist, null);
        lvHeadingWeightUnit = headerView.findViewById(R.id.listviewLoadListHeaderWeightUnit);
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        // ListView wraps the adapter, so LoadListAdapter still gets positions starting at 0 for
        // its own rows.
        lvItems.addHeaderView(headerView);
    }
    private void settingsReload() {
        // With no stored value, the unit falls back to non-metric.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        isMetric = sharedPrefs.getBoolean("metric", false);
    }
}
