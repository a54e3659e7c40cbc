/*
 * Lists the survey records stored for one site, pattern and hole, which the caller passes as
 * intent extras. onCreate reads the metric setting and builds a list header whose unit labels and
 * visible columns depend on that setting and on orientation. It then loads the records through
 * DbSurveyDataAdapter and hands them to SurveyListAdapter. When no records are found, the heading
 * and list are hidden and an error message is shown instead. The activity always returns RESULT_OK
 * with an empty intent.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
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

public class
    SurveyListActivity
extends
    AppCompatActivity
{
    private ListView lvItems;
    private ArrayList<DbSurveyDataAdapter> surveys;
    /**
     * Filled by settingsReload; initializeUI sets the header unit labels from it only once.
     */
    private Boolean isMetric = false;

    private LinearLayout linearLayoutSurveyListError;
    private LinearLayout linearLayoutSurveyListHeading;
    private LinearLayout linearLayoutSurveyListHeadingWaterDepth;
    private LinearLayout linearLayoutSurveyListHeadingTemperature;


    private TextView textViewSurveyListDateTime;
    private TextView textViewSurveyListError;
    private TextView textViewSurveyListHeading;

    private TextView textviewSurveyListHeadingExtra;
    private TextView textviewSurveyListHeadingNotes;
    private TextView lvHeadingDepthUnit;
    private TextView lvHeadingWaterDepthUnit;
    private TextView lvHeadingTemperatureUnit;

    @Override
    protected void
        onCreate(
            Bundle savedInstanceState
        )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveylist);
        // Set now: leaving with back hands the result over before onDestroy runs.
        setResult(RESULT_OK, new Intent());

        Intent intent = getIntent();
        Integer siteId;
        String patternNo;
        String holeNo;

        // SITE_ID becomes -1 when absent, and the two string extras come back null when absent.
        siteId = intent.getIntExtra("SITE_ID", -1);
        patternNo = intent.getStringExtra("PATTERN_NO");
        holeNo = intent.getStringExtra("HOLE_NO");

        // Must come before initializeUI, which labels the header units from isMetric.
        settingsReload();
        initializeUI();

        DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();

        // The adapter is open only around the query and is closed before any view work.
        dbSurveyDataAdapter.open();
        ArrayList<DbSurveyDataRecord> surveyList;
        surveyList = dbSurveyDataAdapter.getSurveys(siteId, patternNo, holeNo);
        dbSurveyDataAdapter.close();
        // Null and empty results are handled alike. The early return skips setting the list
        // adapter and calling updateUI.
        if (
            surveyList == null ||
            surveyList.size() == 0
        ) {
            linearLayoutSurveyListHeading.setVisibility(View.GONE);
            textViewSurveyListError.setText(getResources().getString(R.string.loadListNoSurveys));
            linearLayoutSurveyListError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
            return;
        }
        // Example: pattern "P4" and hole "17" give the heading "P4 : 17".
        textViewSurveyListHeading.setText(patternNo + " : " + holeNo);
        linearLayoutSurveyListHeading.setVisibility(View.VISIBLE);
        linearLayoutSurveyListError.setVisibility(View.GONE);
        lvItems.setVisibility(View.VISIBLE);
        SurveyListAdapter adapter = new SurveyListAdapter(SurveyListActivity.this, surveyList);
        lvItems.setAdapter(adapter);

        updateUI();     // Refresh ...
    }

    @Override
    protected void
        onDestroy()
    {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onDestroy();
    }

    @Override
    protected void
        onPause()
    {
        super.onPause();
    }

    @Override
    protected void
        onResume()
    {
        super.onResume();
        // updateUI is empty, so this reload refreshes isMetric but the header keeps the unit
        // labels set in onCreate.
        settingsReload();
        updateUI();     // Refresh ...
    }

    private void
        initializeUI()
    {
        linearLayoutSurveyListError = findViewById(R.id.linerLayoutSurveyListError);
        linearLayoutSurveyListHeading = findViewById(R.id.linerLayoutSurveyListHeading);
        textViewSurveyListDateTime = findViewById(R.id.textViewtSurveyListHeaderDateTime);
        textViewSurveyListHeading = findViewById(R.id.textViewSurveyListHeading);
        textViewSurveyListError = findViewById(R.id.textViewSurveyListError);
        lvItems = findViewById(R.id.survey_list);

        // The header is inflated without a parent and added to the list at the end of this method,
        // which onCreate calls before setAdapter.
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.header_listview_surveylist, null);

        lvHeadingDepthUnit = header.findViewById(R.id.textViewSurveyListHeaderDepthUnit);
        lvHeadingDepthUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));
        lvHeadingWaterDepthUnit = header.findViewById(R.id.textViewSurveyListHeaderWaterDepthUnit);
        lvHeadingWaterDepthUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));
        lvHeadingTemperatureUnit = header.findViewById(R.id.textViewSurveyListHeaderTemperatureUnit);
        lvHeadingTemperatureUnit.setText(Units.temperatureGetDesc(isMetric));

        linearLayoutSurveyListHeadingWaterDepth = header.findViewById(R.id.linearLayoutSurveyListHeaderWaterDepth);
        linearLayoutSurveyListHeadingTemperature = header.findViewById(R.id.linearLayoutSurveyListHeaderTemperature);

        textviewSurveyListHeadingExtra = header.findViewById(R.id.textViewSurveyListHeaderExtra);
        textviewSurveyListHeadingNotes = header.findViewById(R.id.textViewSurveyListHeaderNotes);

        // Landscape shows the water depth, temperature and notes columns and hides the extra
        // column; portrait does the reverse.
        if (HomeActivity.isLandscape()) {
            linearLayoutSurveyListHeadingWaterDepth.setVisibility(View.VISIBLE);
            linearLayoutSurveyListHeadingTemperature.setVisibility(View.VISIBLE);
            textviewSurveyListHeadingNotes.setVisibility(View.VISIBLE);
            textviewSurveyListHeadingExtra.setVisibility(View.GONE);
        } else {
            linearLayoutSurveyListHeadingWaterDepth.setVisibility(View.GONE);
            linearLayoutSurveyListHeadingTemperature.setVisibility(View.GONE);
            textviewSurveyListHeadingNotes.setVisibility(View.GONE);
            textviewSurveyListHeadingExtra.setVisibility(View.VISIBLE);
        }

        lvItems.addHeaderView(header);
    }

    private void
        settingsReload()
    {
        Context context = HomeActivity.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to non-metric when the key has never been saved, which matches
        // SetupActivity's metric default.
        isMetric = prefs.getBoolean(SetupActivity.KEY_SETUP_METRIC, false);
    }

    private void
        updateUI()
    {
    }
}
