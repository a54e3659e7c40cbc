/*
 * Lets the user pick a driver, blaster and product type, enter hole diameter and densities, and
 * choose a survey phase. These are kept in the default SharedPreferences and mirrored in public
 * static fields that other code reads. settingsReload copies the stored values into the statics,
 * and onCreate fills the three spinners from the people and product-type database adapters.
 * onResume reloads the values and calls updateUI, which maps stored ids to spinner positions and
 * shows the fields for the current SetupActivity mode. Choosing a new product type copies its
 * defaults into the statics; a back press checks the fields and, only if all are valid, saves
 * every value and closes.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    // ---------------------------------------------------------------------------------------------
    private static final String TAG = "SettingsActivity";
    /**
     * Holds the application context taken in onCreate.
     */
    private static Context context;

    private static TextView textVievBlaster;
    private static TextView textViewDriver;
    private static TextView textViewProductType;
    private static TextView textViewSettingsPhase;

    private static Spinner spinnerBlaster;
    private static Spinner spinnerDriver;
    private static Spinner spinnerProductType;

    private static EditText editTextDensityFinal;
    private static EditText editTextDensityStart;
    private static EditText editTextDiameter;

    /**
     * Product record last loaded by onItemSelected; this file assigns it only when the user picks
     * a different product type, so it can be null before then.
     */
    private static AutoCompleteTextView driverSpinner;

    private static TextInputLayout textInputDensityFinal;
    private static TextInputLayout textInputDensityStart;
    private static TextInputLayout textInputDiameter;

    private static TextView textViewVersion;

    public static DbProductTypeRecord product;


    private static RadioButton radioButtonPostDrilling;
    private static RadioButton radioButtonPreLoading;
    private static RadioButton radioButtonPostLoading;
    private static RadioButton radioButtonPreStemming;
    private static RadioButton radioButtonLatest;

    /**
     * Fallbacks settingsReload uses when a key has never been stored; DEFAULT_DENSITY is on the
     * same scale as densityStart, so 124 reads as 1.24.
     */
    private static final Double DEFAULT_UNIT_WEIGHT = 0.0;
    private static final Integer DEFAULT_DIAMETER = 41;
    private static final Integer DEFAULT_DENSITY = 124;
    /**
     * The Unknown driver and blaster are what updateUI falls back to when a stored id is not in
     * the spinner list.
     */
    public static Integer driverId = DbPeopleAdapter.UNKOWN_DRIVER_ID;
    /**
     * Public statics are the in-memory copy of the settings: settingsReload overwrites them from
     * preferences, and the spinners and onBackPressed change them, so they can differ from what is
     * stored until a save.
     */
    public static Integer blasterId = DbPeopleAdapter.UNKOWN_BLASTER_ID;
    /**
     * Not stored in preferences; filled from the name lists by onItemSelected when a spinner
     * reports its position.
     */
    public static String driverName = "";
    public static String blasterName = "";
    public static Integer productType = DbProductTypeAdapter.UNKOWN_PRODUCT_TYPE_ID;
    public static String productTypeDesc = "";
    public static Double unitWeight = DEFAULT_UNIT_WEIGHT;
    public static Integer densityStart = DEFAULT_DENSITY; // scaled by 100, ie: if 1.24g/cm3, densityStart=124
    public static Integer densityFinal = DEFAULT_DENSITY; // scaled by 100, ie: if 1.24g/cm3, densityFinal=124
    public static Boolean gassed = false;
    public static Boolean manual = false;
    public static Integer diameterCm = 0;
    public static Integer version = 0;
    public static String surveyOptions = "Post Drilling";

    public static final String BROADCAST_ACTION = "com.settingsActivity";
    /**
     * Preference keys used by settingsReload, onBackPressed and setDensityStart; each key must
     * keep the type it is written with (int, boolean, float or string), since SharedPreferences
     * fails when a key is read with another type.
     */
    public static final String KEY_SETTINGS_ACTIVITY_DRIVER_ID = "driverId";
    public static final String KEY_SETTINGS_ACTIVITY_BLASTER_ID = "blasterId";
    public static final String KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE = "productType";
    public static final String KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC = "productTypeDesc";
    public static final String KEY_SETTINGS_ACTIVITY_DIAMETER = "diameter";
    public static final String KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT = "unitWeight";
    public static final String KEY_SETTINGS_ACTIVITY_GASSED = "gassed";
    public static final String KEY_SETTINGS_ACTIVITY_MANUAL = "manual";
    public static final String KEY_SETTINGS_ACTIVITY_DENSITY_FINAL = "densityFinal";
    public static final String KEY_SETTINGS_ACTIVITY_DENSITY_START = "densityStart";
    public static final String KEY_SETTINGS_ACTIVITY_VERSION = "version";

    public static final String KEY_SETTINGS_ACTIVITY_LOGO_BASE64 = "logo";

    public static final String KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS = "surveyOptions";
    /**
     * These strings are both the stored survey phase and the values updateUI compares with equals,
     * so changing their text stops old stored values from matching any radio button.
     */
    public static final String SURVEY_OPTION_PRE_LOADING = "Pre Loading";
    public static final String SURVEY_OPTION_POST_DRILLING = "Post Drilling";
    public static final String SURVEY_OPTION_POST_LOADING = "Post Loading";
    public static final String SURVEY_OPTION_PRE_STEMMING = "Pre Stemming";
    public static final String SURVEY_OPTION_LATEST = "Latest";


    // ---------------------------------------------------------------------------------------------
    // Privates

    private static Integer driverSpinnerSelectedIndex = 0;
    /**
     * Mirror spinner positions; productTypeSpinnerSelectedIndex is also how onItemSelected tells a
     * real product change from a repeat of the current position.
     */
    private static Integer blasterSpinnerSelectedIndex = 0;
    private static Integer productTypeSpinnerSelectedIndex = 0;

    /**
     * Read from the "metric" preference and passed to Units to choose display and input units for
     * the diameter.
     */
    private static boolean isMetric = false;

    /**
     * Used as parallel lists: the same position picks both the id and the name (or description)
     * shown at that spinner row.
     */
    private ArrayList<Integer> driverIdList;
    private ArrayList<Integer> blasterIdList;

    private ArrayList<Integer> productTypeIdList;
    private ArrayList<String> productTypeDescriptionList;

    private ArrayList<String> driverNameList;
    private ArrayList<String> blasterNameList;


    // ---------------------------------------------------------------------------------------------
    public static void settingsReload() {
        // Uses HomeActivity's application context, so it can run without this activity existing;
        // every key falls back to its default when absent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        SettingsActivity.diameterCm = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_DIAMETER, DEFAULT_DIAMETER);
        SettingsActivity.gassed = sharedPreferences.getBoolean(KEY_SETTINGS_ACTIVITY_GASSED, false);
        SettingsActivity.manual = sharedPreferences.getBoolean(KEY_SETTINGS_ACTIVITY_MANUAL, false);
        // Unit weight is stored as a float and widened to double here, so it keeps only float
        // precision across a save and reload.
        SettingsActivity.unitWeight = (double) sharedPreferences.getFloat(KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT, 0.0f);
        SettingsActivity.densityStart = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_DENSITY_START, DEFAULT_DENSITY);
        SettingsActivity.densityFinal = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_DENSITY_FINAL, DEFAULT_DENSITY);
        SettingsActivity.productType = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE, DbProductTypeAdapter.UNKOWN_PRODUCT_TYPE_ID);
        SettingsActivity.productTypeDesc = sharedPreferences.getString(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC, "");
        SettingsActivity.isMetric = sharedPreferences.getBoolean("metric", false);
        SettingsActivity.surveyOptions = sharedPreferences.getString(KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS, SURVEY_OPTION_POST_DRILLING);
        SettingsActivity.version = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_VERSION,0);
        SettingsActivity.driverId = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_DRIVER_ID, DbPeopleAdapter.UNKOWN_DRIVER_ID);
        SettingsActivity.blasterId = sharedPreferences.getInt(KEY_SETTINGS_ACTIVITY_BLASTER_ID, DbPeopleAdapter.UNKOWN_BLASTER_ID);
    }


    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        context = getApplicationContext();
        // Must run before onResume, because updateUI needs the id lists and spinner adapters built
        // here.
        initializeUI();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume discards unsaved static values and shows anything written
        // meanwhile, for example by setDensityStart.
        SettingsActivity.settingsReload();
        updateUI();
    }

    // ---------------------------------------------------------------------------------------------
    private void initializeUI() {

        // Each adapter is opened, read and closed within this method; the lists stay in memory for
        // the life of the activity.
        DbPeopleAdapter dbPeopleAdapter = DbPeopleAdapter.getInstance();
        dbPeopleAdapter.open();
        driverNameList = dbPeopleAdapter.getNames(DbPeopleAdapter.TYPE_ID_DRIVER);
        blasterNameList = dbPeopleAdapter.getNames(DbPeopleAdapter.TYPE_ID_BLASTER);
        driverIdList = dbPeopleAdapter.getIds(DbPeopleAdapter.TYPE_ID_DRIVER);
        blasterIdList = dbPeopleAdapter.getIds(DbPeopleAdapter.TYPE_ID_BLASTER);
        dbPeopleAdapter.close();

        DbProductTypeAdapter dbProductTypeAdapter = DbProductTypeAdapter.getInstance();
        dbProductTypeAdapter.open();
        productTypeDescriptionList = dbProductTypeAdapter.getDescriptions();
        productTypeIdList = dbProductTypeAdapter.getIds();
        dbProductTypeAdapter.close();


        String[] driverDropDownArray = driverNameList.toArray(new String[0]);
        String[] blasterDropDownArray = blasterNameList.toArray(new String[0]);
        String[] productDropDownArray = productTypeDescriptionList.toArray(new String[0]);

        spinnerDriver = findViewById(R.id.spinnerSettingsDriver);
        spinnerBlaster = findViewById(R.id.spinnerSettingsBlaster);
        spinnerProductType = findViewById(R.id.spinnerSettingsProductType);

        textInputDensityStart = findViewById(R.id.textInputSettingsDensityStart);
        textInputDensityFinal = findViewById(R.id.textInputSettingsDensityFinal);
        textInputDiameter = findViewById(R.id.textInputSettingsDiameter);

        editTextDensityStart = findViewById(R.id.editTextSettngsDensityStart);
        editTextDensityFinal = findViewById(R.id.editTextSettngsDensityFinal);
        editTextDiameter = findViewById(R.id.editTextSettingsDiameter);

        textViewDriver = findViewById(R.id.textViewSettingsDriver);
        textVievBlaster = findViewById(R.id.textViewSettingsBlaster);
        textViewProductType = findViewById(R.id.textViewSettingsProductType);

        textViewSettingsPhase = findViewById(R.id.textViewSettingsPhase);
        radioButtonPostDrilling = findViewById(R.id.radioButtonPostDrilling);
        radioButtonPreLoading = findViewById(R.id.radioButtonPreLoading);
        radioButtonPostLoading = findViewById(R.id.radioButtonPostLoading);
        radioButtonPreStemming = findViewById(R.id.radioButtonPreStemming);
        radioButtonLatest = findViewById(R.id.radioButtonLatest);

        textViewVersion = findViewById(R.id.textViewVersion);

        // One listener serves all three spinners; onItemSelected tells them apart by the view id.
        spinnerDriver.setOnItemSelectedListener(this);
        spinnerBlaster.setOnItemSelectedListener(this);
        spinnerProductType.setOnItemSelectedListener(this);

        // The first layout draws the closed spinner and the drop-down resource below draws each
        // row of the open list.
        ArrayAdapter<String> driverAdapter = new ArrayAdapter<>(this, R.layout.spinner_selected_day_night, driverDropDownArray);
        ArrayAdapter<String> blasterAdapter = new ArrayAdapter<>(this, R.layout.spinner_selected_day_night, blasterDropDownArray);
        ArrayAdapter<String> productTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_selected_day_night, productDropDownArray);

        driverAdapter.setDropDownViewResource(R.layout.spinner_list_item_day_night);
        blasterAdapter.setDropDownViewResource(R.layout.spinner_list_item_day_night);
        productTypeAdapter.setDropDownViewResource(R.layout.spinner_list_item_day_night);

        spinnerDriver.setAdapter(driverAdapter);
        spinnerBlaster.setAdapter(blasterAdapter);
        spinnerProductType.setAdapter(productTypeAdapter);
    }


    // ---------------------------------------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // Runs when the user picks a row and also after updateUI's setSelection calls, which is
        // how driverName and blasterName follow the stored ids.
        switch (parent.getId()) {
            case R.id.spinnerSettingsDriver:
                driverSpinnerSelectedIndex = position;
                driverId = driverIdList.get(position);
                driverName = driverNameList.get(position);
                break;
            case R.id.spinnerSettingsBlaster:
                blasterSpinnerSelectedIndex = position;
                blasterId = blasterIdList.get(position);
                blasterName = blasterNameList.get(position);
                break;
            case R.id.spinnerSettingsProductType:
                // updateUI stores the product index before calling setSelection, so the callback
                // that follows sees the same position and skips this block; stored densities,
                // gassed, manual and unit weight are then not replaced by the product's defaults,
                // which load only on a real change.
                if (productTypeSpinnerSelectedIndex != position) {
                    productTypeSpinnerSelectedIndex = position;
                    productType = productTypeIdList.get(position);
                    productTypeDesc = productTypeDescriptionList.get(position);

                    DbProductTypeAdapter dbProductTypeAdapter = DbProductTypeAdapter.getInstance();
                    dbProductTypeAdapter.open();
                    product = dbProductTypeAdapter.getProduct(productType);
                    // Rounding before the cast matters: 1.15 * 100.0 is 114.99999999999999 in
                    // double, which a plain cast would turn into 114 instead of 115.
                    densityStart = (int) Math.round(product.densityStart * 100.0);
                    densityFinal = (int) Math.round(product.densityFinal * 100.0);
                    gassed = product.gassed;
                    manual = product.manual;
                    unitWeight = product.unitWeight;
                    dbProductTypeAdapter.close();
                    // Refreshes the fields with the new product's values; because the index was
                    // just stored, the selection it sets does not re-enter this block. It also
                    // rewrites the diameter field from diameterCm, so an unsaved diameter edit is
                    // replaced.
                    updateUI();
                }
                break;
        }


    }

    // ---------------------------------------------------------------------------------------------
    private void updateUI() {

        Integer index;

        index = driverIdList.indexOf(driverId);
        if (index<0) {
            // Assigns the unknown id and looks it up in one step; e.g. a stored driverId that is
            // no longer in the database becomes UNKOWN_DRIVER_ID and the spinner shows that row.
            index = driverIdList.indexOf(driverId = DbPeopleAdapter.UNKOWN_DRIVER_ID);
        }
        driverSpinnerSelectedIndex = index;

        index = blasterIdList.indexOf(blasterId);
        if (index<0) {
            index = blasterIdList.indexOf(blasterId = DbPeopleAdapter.UNKOWN_BLASTER_ID);
        }
        blasterSpinnerSelectedIndex = index;

        index = productTypeIdList.indexOf(productType);
        if (index<0) {
            index = productTypeIdList.indexOf(productType = DbProductTypeAdapter.UNKOWN_PRODUCT_TYPE_ID);
        }
        productTypeSpinnerSelectedIndex = index;


        // Setting the selection leads to onItemSelected, which fills driverName and blasterName
        // from the chosen positions.
        spinnerDriver.setSelection(driverSpinnerSelectedIndex);
        spinnerBlaster.setSelection(blasterSpinnerSelectedIndex);
        spinnerProductType.setSelection(productTypeSpinnerSelectedIndex);

        // Undoes the scale for display: 124 / 100.0 gives 1.24 and 130 gives "1.3", which
        // onBackPressed parses back.
        Double densityStartDouble = densityStart/100.0;
        editTextDensityStart.setText(densityStartDouble.toString());

        // diameterCm is kept in one unit; Units converts it for display in metric or the other
        // system by isMetric.
        Double diameter = diameterCm * Units.lengthOutputFactor(isMetric, Units.SMALL);
        // dot as decimal separator so the value can be read back with Double.parseDouble
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        // With "#.0" the value always shows one decimal and the integer digit is optional: 16.14
        // shows as "16.1" and 0.46 as ".5", and Double.parseDouble reads both.
        df.setRoundingMode(RoundingMode.HALF_UP);
        editTextDiameter.setText(df.format(diameter));
        // The hint ends with the unit text so the user knows which unit to type.
        String hint = getString(R.string.settingsDiameter);
        hint += " " +Units.lengthGetDesc(isMetric, Units.SMALL);
        textInputDiameter.setHint(hint);

        // Survey mode shows only the driver and the survey phase radio buttons; GONE removes the
        // other fields from the layout.
        if (SetupActivity.survey) {
            textViewDriver.setVisibility(View.VISIBLE);
            spinnerDriver.setVisibility(View.VISIBLE);
            spinnerBlaster.setVisibility(View.GONE);
            editTextDiameter.setVisibility(View.GONE);
            textInputDensityStart.setVisibility(View.GONE);
            textInputDensityFinal.setVisibility(View.GONE);
            textInputDiameter.setVisibility(View.GONE);
            spinnerProductType.setVisibility(View.GONE);
            textVievBlaster.setVisibility(View.GONE);
            textViewProductType.setVisibility(View.GONE);
            textViewSettingsPhase.setVisibility(View.VISIBLE);
            radioButtonPreLoading.setVisibility(View.VISIBLE);
            radioButtonPostDrilling.setVisibility(View.VISIBLE);
            radioButtonPostLoading.setVisibility(View.VISIBLE);
            radioButtonPreStemming.setVisibility(View.VISIBLE);
            radioButtonLatest.setVisibility(View.VISIBLE);

        } else if (SetupActivity.priming) {
            textViewDriver.setVisibility(View.GONE);
            spinnerDriver.setVisibility(View.GONE);
            textVievBlaster.setVisibility(View.VISIBLE);
            spinnerBlaster.setVisibility(View.VISIBLE);
            editTextDiameter.setVisibility(View.GONE);
            textInputDensityStart.setVisibility(View.GONE);
            textInputDensityFinal.setVisibility(View.GONE);
            textInputDiameter.setVisibility(View.GONE);
            spinnerProductType.setVisibility(View.GONE);
            textViewProductType.setVisibility(View.GONE);
            textViewSettingsPhase.setVisibility(View.GONE);
            radioButtonPreLoading.setVisibility(View.GONE);
            radioButtonPostDrilling.setVisibility(View.GONE);
            radioButtonPostLoading.setVisibility(View.GONE);
            radioButtonPreStemming.setVisibility(View.GONE);
            radioButtonLatest.setVisibility(View.GONE);

        } else {
            // standard blasting workflow
            spinnerDriver.setVisibility(View.VISIBLE);
            spinnerBlaster.setVisibility(View.VISIBLE);
            editTextDiameter.setVisibility(View.VISIBLE);
            textInputDensityStart.setVisibility(View.VISIBLE);
            textInputDensityFinal.setVisibility(View.VISIBLE);
            textInputDiameter.setVisibility(View.VISIBLE);
            spinnerProductType.setVisibility(View.VISIBLE);
            textViewDriver.setVisibility(View.VISIBLE);
            textVievBlaster.setVisibility(View.VISIBLE);
            textViewProductType.setVisibility(View.VISIBLE);
            // INVISIBLE hides the phase radios but keeps their layout space, unlike GONE in the
            // other modes.
            textViewSettingsPhase.setVisibility(View.INVISIBLE);
            radioButtonPreLoading.setVisibility(View.INVISIBLE);
            radioButtonPostDrilling.setVisibility(View.INVISIBLE);
            radioButtonPostLoading.setVisibility(View.INVISIBLE);
            radioButtonPreStemming.setVisibility(View.INVISIBLE);
            radioButtonLatest.setVisibility(View.INVISIBLE);
        }

        // If surveyOptions matches none of the five strings, the radio buttons keep whatever check
        // state they already had.
        if (surveyOptions.equals(SURVEY_OPTION_POST_DRILLING)) {
                {radioButtonPostDrilling.setChecked(true);}
                {radioButtonPreLoading.setChecked(false);}
                {radioButtonPostLoading.setChecked(false);}
                {radioButtonPreStemming.setChecked(false);}
                {radioButtonLatest.setChecked(false);}
        } else if (surveyOptions.equals(SURVEY_OPTION_PRE_LOADING)) {
                {radioButtonPostDrilling.setChecked(false);}
                {radioButtonPreLoading.setChecked(true);}
                {radioButtonPostLoading.setChecked(false);}
                {radioButtonPreStemming.setChecked(false);}
                {radioButtonLatest.setChecked(false);}
        } else if (surveyOptions.equals(SURVEY_OPTION_POST_LOADING)) {
                {radioButtonPostDrilling.setChecked(false);}
                {radioButtonPreLoading.setChecked(false);}
                {radioButtonPostLoading.setChecked(true);}
                {radioButtonPreStemming.setChecked(false);}
                {radioButtonLatest.setChecked(false);}
        } else if (surveyOptions.equals(SURVEY_OPTION_PRE_STEMMING)) {
                {radioButtonPostDrilling.setChecked(false);}
                {radioButtonPreLoading.setChecked(false);}
                {radioButtonPostLoading.setChecked(false);}
                {radioButtonPreStemming.setChecked(true);}
                {radioButtonLatest.setChecked(false);}
        } else if (surveyOptions.equals(SURVEY_OPTION_LATEST)) {
                {radioButtonPostDrilling.setChecked(false);}
                {radioButtonPreLoading.setChecked(false);}
                {radioButtonPostLoading.setChecked(false);}
                {radioButtonPreStemming.setChecked(false);}
                {radioButtonLatest.setChecked(true);}
        }

        // Runs after the mode branches, so for a product that is not gassed it hides the final
        // density even in standard mode, where the branch above made it visible.
        if (!gassed || SetupActivity.survey || SetupActivity.priming) {
            textInputDensityFinal.setVisibility(View.INVISIBLE);
        } else {
            Double densityFinalDouble = densityFinal/100.0;
            editTextDensityFinal.setText(densityFinalDouble.toString());
            textInputDensityFinal.setVisibility(View.VISIBLE);
        }

        // Shows the build's version name, not the stored version value.
        textViewVersion.setText(BuildConfig.VERSION_NAME);
    }


    // ---------------------------------------------------------------------------------------------
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // Errors are collected rather than returning early, so every bad field is marked in one
        // press; focus ends on the last failing field checked.
        Boolean input_error = false;

        try {
            // lenghtInputFactor converts the typed value back to the unit diameterCm is kept in,
            // then rounds to a whole number.
            diameterCm = (int) Math.round(Double.parseDouble(editTextDiameter.getText().toString()) *
                    Units.lenghtInputFactor(isMetric, Units.SMALL));
        } catch (NumberFormatException e) {
            editTextDiameter.setError("Enter Valid Diameter in " + Units.lengthGetDesc(isMetric, Units.SMALL) + "!");
            editTextDiameter.requestFocus();
            input_error = true;
        }

        try {
            // Scales the typed density by 100, e.g. "1.24" becomes 124.
            densityStart = (int) Math.round(Double.parseDouble(editTextDensityStart.getText().toString()) * 100.0);
        } catch (NumberFormatException e){
            editTextDensityStart.setError("Enter Valid Start Density!");
            editTextDensityStart.requestFocus();
            input_error = true;
        }

        // Final density is read and checked only for gassed products in the standard workflow,
        // where updateUI fills and shows its field. Otherwise the previous densityFinal is saved
        // unchanged.
        if (gassed && !SetupActivity.survey && !SetupActivity.priming){
            // Same test updateUI uses to show the field, so a hidden final density is never
            // parsed.
            try {
                densityFinal = (int) Math.round(Double.parseDouble(editTextDensityFinal.getText().toString())*100.0);
                // Final may equal start but not exceed it: start 1.24 with final 1.30 gives 130 >
                // 124 and is rejected.
                if (densityFinal > densityStart){
                    editTextDensityFinal.setError("Enter Valid Final<Start Density!");
                    editTextDensityFinal.requestFocus();
                    input_error = true;
                }
            } catch (NumberFormatException e){
                editTextDensityFinal.setError("Enter Valid Final Density!");
                editTextDensityFinal.requestFocus();
                input_error = true;
            }
        }

        // If no radio button is checked, the previous surveyOptions is kept.
        if (radioButtonPostDrilling.isChecked() ) {
            surveyOptions = SURVEY_OPTION_POST_DRILLING;
        } else if(radioButtonPreLoading.isChecked() ) {
            surveyOptions = SURVEY_OPTION_PRE_LOADING;
        } else if(radioButtonPostLoading.isChecked()) {
            surveyOptions = SURVEY_OPTION_POST_LOADING;
        } else if(radioButtonPreStemming.isChecked()) {
            surveyOptions = SURVEY_OPTION_PRE_STEMMING;
        } else if(radioButtonLatest.isChecked()) {
            surveyOptions = SURVEY_OPTION_LATEST;
        }


        // On any error nothing is saved and the activity stays open, since neither finish nor
        // super.onBackPressed runs; values parsed before the failing one still remain in the
        // static fields.
        if (!input_error) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_SETTINGS_ACTIVITY_DENSITY_START, densityStart);
            // densityFinal is written even when its field was not read, keeping the current static
            // value.
            editor.putInt(KEY_SETTINGS_ACTIVITY_DENSITY_FINAL, densityFinal);
            editor.putBoolean(KEY_SETTINGS_ACTIVITY_GASSED, gassed);
            editor.putBoolean(KEY_SETTINGS_ACTIVITY_MANUAL, manual);
            editor.putFloat(KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT, unitWeight.floatValue());
            editor.putInt(KEY_SETTINGS_ACTIVITY_DIAMETER, diameterCm);
            editor.putInt(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE, productType);
            editor.putString(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC, productTypeDesc);
            editor.putInt(KEY_SETTINGS_ACTIVITY_DRIVER_ID, driverId);
            editor.putInt(KEY_SETTINGS_ACTIVITY_BLASTER_ID, blasterId);
            editor.putString(KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS, surveyOptions);
            // commit writes synchronously, so the values are stored before the activity closes and
            // before the next settingsReload reads them.
            editor.commit();
            finish();
        }

    }

    //----------------------------------------------------------------------------------------------
    public static void setDensityStart(double ds){
        // Static so other code can change the start density without this screen; e.g. 1.3 is
        // stored as 130, and only this one key is written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                HomeActivity.getAppContext());
        densityStart=(int)Math.round(ds*100);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SETTINGS_ACTIVITY_DENSITY_START, densityStart);
        editor.commit();
    }
}
