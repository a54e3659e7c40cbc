/*
 * Shows the decks of one hole in a list, looked up by the site, pattern and hole passed in the
 * launching intent. A header row labels the units according to the metric setting. Tapping a deck
 * sends that deck's figures back to the caller as extras and finishes the screen; leaving any
 * other way returns RESULT_OK with an empty intent. When the hole is not found or has no decks,
 * the list and its heading are hidden and a message is shown instead.
 */
package com.syvavel.android.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DeckActivity extends AppCompatActivity {

    /**
     * Set from the "metric" preference; false when the preference is not stored.
     */
    private Boolean isMetric = false;
    private LinearLayout linearLayoutDecksHeading;
    private LinearLayout linearLayoutDecksError;
    private TextView textViewDecksError;
    private TextView textVieDecksHoleNo;
    private TextView lvHeadingWeightUnit;
    private TextView lvHeadingHeightUnit;
    private TextView lvHeadingDeckingtUnit;
    private ListView lvItems;
    private DbHoleRecord holeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deck);
        // Set now: leaving with back hands the result over before onDestroy runs.
        setResult(RESULT_OK, new Intent());

        // -1 when the launching intent carries no SITE_ID.
        Integer siteId = getIntent().getIntExtra("SITE_ID", -1);
        String patternNo = getIntent().getStringExtra("PATTERN_NO");
        String holeNo = getIntent().getStringExtra("HOLE_NO");
        // Must run before initializeUI, which reads isMetric to label the header units.
        settingsReload();
        initializeUI();
        DbPatternDataAdapter patternDataAdapter = new DbPatternDataAdapter();
        // Opened for this single lookup and closed right after, which gives back this screen's
        // share of the shared connection.
        patternDataAdapter.open();
        holeData = patternDataAdapter.getHole( siteId, patternNo, holeNo );
        patternDataAdapter.close();
        // A missing hole and a hole with no decks are handled the same way: the message replaces
        // the list.
        if( holeData==null || holeData.decks.size()==0 ) {
            linearLayoutDecksHeading.setVisibility(View.GONE);
            textViewDecksError.setText( getResources().getString(R.string.decksNoDecks) );
            linearLayoutDecksError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }
        else {
            linearLayoutDecksHeading.setVisibility(View.VISIBLE);
            linearLayoutDecksError.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);
            textVieDecksHoleNo.setText(holeNo);
            //Define the  Adaptor
            final DecksAdapter decksAdapter = new DecksAdapter(this, holeData.decks);
            //Attach the adapter to a ListView
            lvItems.setAdapter( decksAdapter );
            //Handle item click events; position 0 is the header row
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is taken by the header, so list position n maps to decks index n
                    // - 1; tapping the first deck row gives position 1 and decks.get(0).
                    if( position>0 ) {
                        Intent intent = new Intent();
                        intent.putExtra("deckNo", holeData.decks.get(position - 1).deckNo);
                        intent.putExtra("patternNo", holeData.patternNo);
                        intent.putExtra("siteId", holeData.siteId);
                        intent.putExtra("holeNo", holeData.holeNo);
                        intent.putExtra("noDecks", holeData.decks.size());
                        intent.putExtra("startDepth", holeData.decks.get(position - 1).startDepth);
                        intent.putExtra("columnWeight", holeData.decks.get(position - 1).columnWeight);
                        intent.putExtra("adjColumnWeight", holeData.decks.get(position - 1).adjColumnWeight);
                        intent.putExtra("columnHeight", holeData.decks.get(position - 1).columnHeight);
                        intent.putExtra("deckingHeight", holeData.decks.get(position - 1).deckingHeight);
                        intent.putExtra("productType", holeData.decks.get(position - 1).productType);
                        // The deck's deckingType is sent under the key "stemmingType".
                        intent.putExtra("stemmingType", holeData.decks.get(position - 1).deckingType);
                        intent.putExtra("density", holeData.decks.get(position - 1).density);
                        intent.putExtra("adjDepth", holeData.decks.get(position - 1).adjDepth);
                        intent.putExtra("adjStemming", holeData.decks.get(position - 1).adjStemming);
                        // Replaces the empty result set in onCreate with the chosen deck's extras
                        // before finishing.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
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
        // Reloads the metric preference so a change made while away is picked up on return.
        settingsReload();
        updateUI();
    }

    private void initializeUI() {
        linearLayoutDecksError = findViewById( R.id.linerLayoutDeckError );
        linearLayoutDecksHeading = findViewById( R.id.linerLayoutDeckHeading );
        textVieDecksHoleNo = findViewById( R.id.textViewDeckHoleNo );
        textViewDecksError = findViewById( R.id.textViewDeckError );
        lvItems = findViewById( R.id.deck_list );
        //Header for the ListView
        LayoutInflater infalInflater = LayoutInflater.from(this);
        // Inflated without a parent so that it can be attached as the list header below.
        View lvHeader = infalInflater.inflate(R.layout.header_listview, null);

        lvHeadingWeightUnit = lvHeader.findViewById(R.id.listviewHeaderWeightUnit);
        lvHeadingHeightUnit = lvHeader.findViewById(R.id.listviewHeaderHeightUnit);
        lvHeadingDeckingtUnit = lvHeader.findViewById(R.id.listviewHeaderDeckingUnit);

        // Labels come from Units using the isMetric value already loaded by settingsReload.
        lvHeadingHeightUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        lvHeadingDeckingtUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));

        // Added before onCreate calls setAdapter, so the header occupies position 0 of the list.
        lvItems.addHeaderView( lvHeader );
    }

    private void settingsReload() {
        // Reads the application's default preferences rather than the activity's own.
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);
    }

    private void updateUI() {

    }
}
