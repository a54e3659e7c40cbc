package com.syvavel.android.driverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Lists the patterns of one site. Tapping a row returns its patternNo and siteId to the caller and
 * finishes.
 */
public class PatternListActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String BROADCAST_ACTION = "com.patternListActivity";

    private LinearLayout linearLayoutPatterListError;
    private ListView lvItems;
    private ArrayList<DbPatternRecord> patternList;
    private FloatingActionButton fabPatternRefresh;
    private Integer siteId;
    private Boolean isMetric = false;
    private TextView textViewPatternListError, textViewPatternListHeading, lvHeadingWeightUnit;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // obtain the fields from the intent that was broadcasted
            Integer messageId = -1, messageSource = -1;

            // check that this intent is relevant, if not return
            messageId = intent.getIntExtra("id", -1);
            // Every other message id is ignored. The source is read only for PHP_SERVICE_INTENT.
            if(messageId == Id.PHP_SERVICE_INTENT) {
                messageSource = intent.getIntExtra("source", -1);
                // only new patterns reload the pattern list
                if (messageSource == PhpLib.NEW_PATTERNS) {
                    updateUI();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patternlist);
        // Set now: leaving with back hands the result over before onDestroy runs.
        setResult(RESULT_OK, new Intent());
        // Holds -1 when the caller passes no SITE_ID, and that value goes to getPatterns
        // unchanged.
        siteId = getIntent().getIntExtra("SITE_ID", -1);
        // Must run before initializeUI, because the header's weight unit label is set from
        // isMetric.
        settingsReload();
        initializeUI();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK, new Intent());  // set results
        finish();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister broadcast receiver
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register broadcast receiver - only monitor the "com.phpLib" broadcast
        registerReceiver(broadcastReceiver, new IntentFilter("com.phpLib"), RECEIVER_EXPORTED);
        settingsReload();
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        // Reloads the list on every resume, and the new adapter picks up the current unit setting.
        updateUI();
    }

    private void initializeUI() {
        // locate widgets on screen
        linearLayoutPatterListError = findViewById(R.id.linerLayoutPatternListError);
        textViewPatternListError = findViewById(R.id.textViewPatternListError);
        textViewPatternListHeading = findViewById(R.id.textViewPatternListHeading);
        lvItems = findViewById(R.id.pattern_list);
        // get the FAB and attach listener
        fabPatternRefresh = findViewById(R.id.fabPatternRefresh);
        fabPatternRefresh.setOnClickListener(this);
        View header = LayoutInflater.from(this).inflate(R.layout.header_listview_patternlist, null);
        lvHeadingWeightUnit = header.findViewById(R.id.listviewPatternListHeaderWeightUnit);
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        // The header becomes list position 0, so every data row sits one position above its
        // patternList index.
        lvItems.addHeaderView(header);

        // attach click listener to listview items
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent resultIntent;
                // don't do anything if user clicks on header (position 0)
                if(position > 0) {
                    // create intent to return relevant data to home activity
                    resultIntent = new Intent();
                    // Subtract one for the header row. For example, position 1 is patternList
                    // index 0.
                    resultIntent.putExtra("patternNo",patternList.get(position - 1 ).patternNo);
                    resultIntent.putExtra("siteId", patternList.get(position - 1).siteId);
                    setResult(RESULT_OK, resultIntent); // make it apparent that our results we positive
                    finish();
                }
            }
        });
    }

    /**
     * Replaces patternList and sets a new adapter each time, so click positions always index the
     * list that is shown.
     */
    private void updateUI() {
        DbPatternDataAdapter dbPatternAdapter = new DbPatternDataAdapter();
        dbPatternAdapter.open();
        patternList = dbPatternAdapter.getPatterns(siteId);
        dbPatternAdapter.close();
        // bind array to listview
        if ((patternList == null) || (patternList.size() == 0)) {
            // hide patternList heading textview and listview if no patterns
            textViewPatternListHeading.setVisibility(View.INVISIBLE);
            textViewPatternListError.setText(getResources().getString(R.string.patternListNoPatterns));
            linearLayoutPatterListError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        } else {
            linearLayoutPatterListError.setVisibility(View.GONE);
            textViewPatternListHeading.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.VISIBLE);
            PatternListAdapter adapter = new PatternListAdapter(this, patternList);
            lvItems.setAdapter(adapter);
        }
    }

    private void settingsReload() {
        // get application settings from persistant storage
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);
    }

    @Override
    public void onClick(View view) {
        // broadcast a refresh request for all data
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.UPDATE_SERVICE_INTENT);
        intent.putExtra("refreshAll", true);
        sendBroadcast(intent);
    }

}
