/*
 * Keeps the app's setup flags and density-check interval in public static fields that other
 * screens read, and shows them as switches and a text field on a settings screen. settingsReload
 * fills the fields from the default shared preferences, and onResume calls it before updateUI
 * copies the fields onto the views. The quarry, survey and priming switches write the static
 * fields as they are toggled, and checking one of the three clears the other two. Pressing back
 * reads every switch and the interval field into the statics, derives operator, and commits them
 * all to the preferences. The register button opens RegisterActivity.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

public class
    SetupActivity
extends
    AppCompatActivity
implements
    View.OnClickListener
{
    public static final String BROADCAST_ACTION = "com.setupActivity";

    /**
     * Preference keys that settingsReload reads and onBackPressed writes; renaming one leaves the
     * value already stored under the old key unread.
     */
    public static final String KEY_SETUP_DIFFERENTIAL_GPS = "differential";
    public static final String KEY_SETUP_METRIC = "metric";
    public static final String KEY_SETUP_QUARY_MODE = "quarymode";
    public static final String KEY_SETUP_MULTI_DECK = "multiDeck";
    public static final String KEY_SETUP_SURVEY = "survey";
    public static final String KEY_SETUP_PRIMING = "primingX";

    public static final String KEY_SETUP_FORCE_HOLE_NO = "forceHoleNo";
    public static final String KEY_SETUP_LEGACY = "legacyX";
    public static final String KEY_SETUP_SURVEY_TEMPERATURE = "surveyTemperature";
    public static final String KEY_SETUP_DARK_MODE = "darkMode";
    public static final String KEY_SETUP_LOAD_POPUP = "loadPopup";
    public static final String KEY_SETUP_AUTO_HOLE_NO = "autoHoleNo";
    public static final String KEY_SETUP_DENSITY_CHECK_INTERVAL = "densityCheckInterval";

    private static final String TAG = "SetupActivity";
    /**
     * Set to the application context in onCreate; the methods shown take their context from
     * HomeActivity or getBaseContext instead.
     */
    private static Context context;

    /**
     * All are false except DEFAULT_DARK_MODE and DEFAULT_LOAD_POPUP, which are true.
     */
    private static final Boolean DEFAULT_METRIC = false;
    private static final Boolean DEFAULT_DIFFERENTIAL_GPS = false;
    private static final Boolean DEFAULT_QUARY_MODE  = false;
    private static final Boolean DEFAULT_MULTI_DECK  = false;
    private static final Boolean DEFAULT_SURVEY  = false;
    private static final Boolean DEFAULT_PRIMING = false;

    private static final Boolean DEFAULT_FORCE_HOLE_NO = false;
    private static final Boolean DEFAULT_LEGACY = false;
    private static final Boolean DEFAULT_SURVEY_TEMPERATURE  = false;
    private static final Boolean DEFAULT_DARK_MODE  = true;
    private static final Boolean DEFAULT_LOAD_POPUP  = true;
    private static final Boolean DEFAULT_AUTO_HOLE_NO  = false;

    /**
     * Fallback when the interval text does not parse; updateUI shows any value of 0 or less as an
     * empty field.
     */
    private static final Integer DEFAULT_DENSITY_CHEK_INTERVAL  = 0;

    private static ImageView imageViewHomeLogo;

    /**
     * The view references are static and are filled by initializeUI, so updateUI and onBackPressed
     * only work after onCreate has run.
     */
    private static Switch setupSwitchDifferentialGps;
    private static Switch setupSwitchMetric;
    private static Switch setupSwitchQuaryMode;
    private static Switch setupSwitchMultiDeck;
    private static Switch setupSwitchSurvey;
    private static Switch setupSwitchPriming;
    private static Switch setupSwitchForceHoleNo;
    private static Switch setupSwitchLegacy;
    private static Switch setupSwitchSurveyTemperature;
    private static Switch setupSwitchDarkMode;
    private static Switch setupSwitchLoadPopup;
    private static Switch setupSwitchAutoHoleNo;

    private static TextView setupTextViewRegistrationCompany;
    private static TextView setupTextViewRegistrationDescription;
    private static TextView setupTextViewDifferentialGps;
    private static TextInputLayout setupTextInputDensityCheckInterval;
    private static EditText setupEditTextDensityCheckInterval;

    private static Button setupButtonRegistrer;

    /**
     * Until the first settingsReload these hold their defaults, and operator starts true.
     */
    public static Boolean metric = DEFAULT_METRIC;
    public static Boolean differentialGps = DEFAULT_DIFFERENTIAL_GPS;
    public static Boolean quaryMode = DEFAULT_QUARY_MODE;
    public static Boolean multiDeck = DEFAULT_MULTI_DECK;
    public static Boolean survey = DEFAULT_SURVEY;
    public static Boolean priming = DEFAULT_PRIMING;
    /**
     * Derived rather than stored: it is true exactly when neither survey nor priming is set.
     * settingsReload and onBackPressed recompute it, and the mode switch listeners also set it.
     */
    public static Boolean operator = true;

    public static Boolean forceHoleNo = DEFAULT_FORCE_HOLE_NO;
    public static Boolean legacy = DEFAULT_LEGACY;
    public static Boolean surveyTemperature = DEFAULT_SURVEY_TEMPERATURE;
    public static Boolean darkMode = DEFAULT_DARK_MODE;
    public static Boolean loadPopup = DEFAULT_LOAD_POPUP;
    public static Boolean autoHoleNo = DEFAULT_AUTO_HOLE_NO;

    public static Integer densityCheckInterval = DEFAULT_DENSITY_CHEK_INTERVAL;

    /**
     * Refreshes every static setting from the default shared preferences, falling back to the
     * DEFAULT_ constants for keys never written. It is static and uses HomeActivity's application
     * context. Any value changed in memory but not yet committed is overwritten.
     */
    public static void settingsReload() {
        Context context = HomeActivity.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        differentialGps = prefs.getBoolean(KEY_SETUP_DIFFERENTIAL_GPS, DEFAULT_DIFFERENTIAL_GPS);
        metric = prefs.getBoolean(KEY_SETUP_METRIC, DEFAULT_METRIC);
        quaryMode = prefs.getBoolean(KEY_SETUP_QUARY_MODE, DEFAULT_QUARY_MODE);
        multiDeck = prefs.getBoolean(KEY_SETUP_MULTI_DECK, DEFAULT_MULTI_DECK);
        survey = prefs.getBoolean(KEY_SETUP_SURVEY, DEFAULT_SURVEY);
        priming = prefs.getBoolean(KEY_SETUP_PRIMING, DEFAULT_PRIMING);

        forceHoleNo = prefs.getBoolean(KEY_SETUP_FORCE_HOLE_NO, DEFAULT_FORCE_HOLE_NO);
        legacy = prefs.getBoolean(KEY_SETUP_LEGACY, DEFAULT_LEGACY);
        surveyTemperature = prefs.getBoolean(KEY_SETUP_SURVEY_TEMPERATURE, DEFAULT_SURVEY_TEMPERATURE);
        darkMode = prefs.getBoolean(KEY_SETUP_DARK_MODE, DEFAULT_DARK_MODE);
        loadPopup = prefs.getBoolean(KEY_SETUP_LOAD_POPUP, DEFAULT_LOAD_POPUP);
        autoHoleNo = prefs.getBoolean(KEY_SETUP_AUTO_HOLE_NO, DEFAULT_AUTO_HOLE_NO);

        densityCheckInterval = prefs.getInt(KEY_SETUP_DENSITY_CHECK_INTERVAL, DEFAULT_DENSITY_CHEK_INTERVAL);

        // Example: survey true and priming false gives operator false, and both false gives true.
        operator = (!survey && !priming);
    }

    @Override
    protected void
        onCreate(
            Bundle savedInstanceState
        )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // initializeUI must run here because onResume, which follows onCreate, calls updateUI on
        // the views it looks up.
        context = getApplicationContext();
        initializeUI();
    }

    @Override
    protected void
        onDestroy()
    {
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
        // The reload comes before updateUI so the switches show the committed preferences, not
        // whatever the statics currently hold.
        settingsReload();
        updateUI();     // Refresh ...
    }

    /**
     * Looks up every view into the static fields and wires the three mode switches and the
     * register button. The other switches get no listener; their state is only read back in
     * onBackPressed.
     */
    private void
        initializeUI()
    {
        setupSwitchDifferentialGps = findViewById(R.id.setupSwitchDifferentialGps);
        setupSwitchMetric = findViewById(R.id.setupSwitchMetric);
        setupSwitchQuaryMode = findViewById(R.id.setupSwitchQuaryMode);
        setupSwitchMultiDeck = findViewById(R.id.setupSwitchMultiDeck);
        setupSwitchSurvey = findViewById(R.id.setupSwitchSurvey);
        setupSwitchPriming = findViewById(R.id.setupSwitchPriming);

        setupSwitchForceHoleNo = findViewById(R.id.setupSwitchForceHoleNo);
        setupSwitchLegacy = findViewById(R.id.setupSwitchLegacy);
        setupSwitchSurveyTemperature = findViewById(R.id.setupSwitchSurveyTemperature);
        setupSwitchDarkMode = findViewById(R.id.setupSwitchDarkMode);
        setupSwitchLoadPopup = findViewById(R.id.setupSwitchLoadPopup);
        setupSwitchAutoHoleNo = findViewById(R.id.setupSwitchAutoHoleNo);

        setupTextViewDifferentialGps = findViewById(R.id.setupTextViewDifferentialGps);
        setupTextViewRegistrationCompany = findViewById(R.id.setupTextViewRegistrationCompany);
        setupTextViewRegistrationDescription = findViewById(R.id.setupTextViewRegistrationDescription);
        setupButtonRegistrer = findViewById(R.id.setupButtonRegister);

        setupTextInputDensityCheckInterval = findViewById(R.id.textInputDensityChecksInterval);
        setupEditTextDensityCheckInterval = findViewById(R.id.editTextDensityCheckInterval);

        // Checking quarry mode clears survey and priming and sets operator, while unchecking
        // touches only quaryMode and operator. updateUI then pushes all statics back onto the
        // switches, and any switch whose checked state changes there fires its own listener in
        // turn.
        setupSwitchQuaryMode.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton _ignore, boolean isChecked) {
                    if (isChecked) {
                        quaryMode = true;
                        survey = false;
                        priming = false;
                        operator = true;
                    } else {
                        quaryMode = false;
                        operator = true;
                    }
                    updateUI();
                }
            }
        );

        // Survey mode clears the other two modes and clears operator. Unchecking it restores
        // operator without touching the others.
        setupSwitchSurvey.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton _ignore, boolean isChecked) {
                    if (isChecked) {
                        quaryMode = false;
                        survey = true;
                        priming = false;
                        operator = false;
                    } else {
                        survey = false;
                        operator = true;
                    }
                    updateUI();
                }
            }
        );

        // Same pattern as survey: priming clears quarry mode and survey and clears operator.
        setupSwitchPriming.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton _ignore, boolean isChecked) {
                    if (isChecked) {
                        quaryMode = false;
                        survey = false;
                        priming = true;
                        operator = false;
                    } else {
                        priming = false;
                        operator = true;
                    }
                    updateUI();
                }
            }
        );

        setupButtonRegistrer.setOnClickListener(this);
    }

    /**
     * Copies the statics onto the views. It writes no statics itself, but its setChecked calls can
     * fire the mode listeners, which do.
     */
    private void
        updateUI()
    {
        setupSwitchDifferentialGps.setChecked(differentialGps);
        setupSwitchMetric.setChecked(metric);
        setupSwitchQuaryMode.setChecked(quaryMode);
        setupSwitchMultiDeck.setChecked(multiDeck);
        setupSwitchSurvey.setChecked(survey);
        setupSwitchPriming.setChecked(priming);

        setupSwitchForceHoleNo.setChecked(forceHoleNo);
        setupSwitchLegacy.setChecked(legacy);
        setupSwitchSurveyTemperature.setChecked(surveyTemperature);
        setupSwitchDarkMode.setChecked(darkMode);
        setupSwitchLoadPopup.setChecked(loadPopup);
        setupSwitchAutoHoleNo.setChecked(autoHoleNo);

        // The registration texts are replaced only when a company name exists; otherwise the
        // layout's own text stays.
        if (RegisterActivity.companyName.length() > 0) {
            setupTextViewRegistrationCompany.setText(RegisterActivity.companyName);
            setupTextViewRegistrationDescription.setText(RegisterActivity.description);
        }
        setupTextViewDifferentialGps.setText(BtSppGps.getDeviceName());

        // Example: 15 shows as "15", while 0, the default, leaves the field empty.
        if (densityCheckInterval > 0) {
            setupEditTextDensityCheckInterval.setText(densityCheckInterval.toString());
        } else {
            setupEditTextDensityCheckInterval.setText("");
        }
    }

    /**
     * Saves the screen: it reads every switch and the interval field into the statics, derives
     * operator, commits every value and closes the activity.
     */
    @Override
    public void
        onBackPressed()
    {
        // The finish started by the base call is not immediate, so the views can still be read
        // below.
        super.onBackPressed();

        differentialGps = setupSwitchDifferentialGps.isChecked();
        metric = setupSwitchMetric.isChecked();

        quaryMode = setupSwitchQuaryMode.isChecked();
        multiDeck = setupSwitchMultiDeck.isChecked();
        survey = setupSwitchSurvey.isChecked();
        priming = setupSwitchPriming.isChecked();

        forceHoleNo = setupSwitchForceHoleNo.isChecked();
        legacy = setupSwitchLegacy.isChecked();
        surveyTemperature = setupSwitchSurveyTemperature.isChecked();
        darkMode = setupSwitchDarkMode.isChecked();
        loadPopup = setupSwitchLoadPopup.isChecked();
        autoHoleNo = setupSwitchAutoHoleNo.isChecked();

        // Same rule as settingsReload: either survey or priming makes operator false.
        if (priming||survey) {
            operator = false;
        } else {
            operator = true;
        }

        // Empty or non-numeric text throws and falls back to 0, so "" gives 0 and "30" gives 30.
        // Any integer text, including a negative one, is kept as typed.
        try {
            densityCheckInterval = Integer.valueOf(setupEditTextDensityCheckInterval.getText().toString());
        } catch(
            Exception x
        ) {
            densityCheckInterval = DEFAULT_DENSITY_CHEK_INTERVAL;
        }

        // The default preferences file is named per package, so this base context reaches the same
        // store that settingsReload reads through the application context.
        Context context = getBaseContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(KEY_SETUP_DIFFERENTIAL_GPS, differentialGps);
        editor.putBoolean(KEY_SETUP_METRIC, metric);
        editor.putBoolean(KEY_SETUP_QUARY_MODE, quaryMode);
        editor.putBoolean(KEY_SETUP_MULTI_DECK, multiDeck);
        editor.putBoolean(KEY_SETUP_SURVEY, survey);
        editor.putBoolean(KEY_SETUP_PRIMING, priming);

        editor.putBoolean(KEY_SETUP_FORCE_HOLE_NO, forceHoleNo);
        editor.putBoolean(KEY_SETUP_LEGACY, legacy);
        editor.putBoolean(KEY_SETUP_SURVEY_TEMPERATURE, surveyTemperature);
        editor.putBoolean(KEY_SETUP_DARK_MODE, darkMode);
        editor.putBoolean(KEY_SETUP_LOAD_POPUP, loadPopup);
        editor.putBoolean(KEY_SETUP_AUTO_HOLE_NO, autoHoleNo);

        editor.putInt(KEY_SETUP_DENSITY_CHECK_INTERVAL, densityCheckInterval);
        // commit writes synchronously, so a settingsReload that runs after this returns sees the
        // new values.
        editor.commit();

        finish();
    }

    /**
     * Only the register button is handled here; initializeUI makes this activity its click
     * listener.
     */
    @Override
    public void
        onClick(
            View view
        )
    {
        int viewId = view.getId();
        if (viewId == R.id.setupButtonRegister) {
            Intent intent;
            intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("key", "TBD");
            startActivity(intent);
        }
    }
}
