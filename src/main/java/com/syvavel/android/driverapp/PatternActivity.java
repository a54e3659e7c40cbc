/*
 * Shows one pattern in a PatternSurfaceView, with a text line above it. The text shows the pattern
 * number, or the weight of the selected holes when multi-select is on. Site, pattern, hole, view
 * and last location are static, so they outlive any one instance and each onCreate overwrites
 * them. The display is refreshed on resume, when the surface view runs updateText, and on
 * broadcasts that report new patterns from the PHP service or Bluetooth SPP GPS status. GPS
 * broadcasts only update location.
 */
package com.syvavel.android.driverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PatternActivity extends AppCompatActivity {
    /**
     * siteId comes from GeoService rather than the intent.
     */
    static Integer siteId;
    static String patternNo = "";
    static String holeNo = "";
    static PatternSurfaceView surfaceViewPattern;
    static Location location;
    private static boolean isMetric;
    private static boolean differentialGpsEnabled;
    TextView textViewPatternNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);

        String pn;
        pn = patternNo;
        // The PATTERN_NO extra must be present; without it patternNo is null and the next line
        // throws NullPointerException.
        patternNo = getIntent().getStringExtra("PATTERN_NO");
        patternNo.equals(pn);
        siteId = GeoService.getSiteId();
        holeNo = getIntent().getStringExtra("HOLE_NO");
        initializeUI();
        settingsReload();

        LinearLayout l = findViewById(R.id.patternLayout);
        surfaceViewPattern = new PatternSurfaceView( this, siteId, patternNo, holeNo, updateText ,null, false);
        // Both views are inserted at index 0, so the text view added later ends up above the
        // pattern view.
        l.addView(surfaceViewPattern,0);
        // This clears the will-not-draw flag so that invalidate in updateUI leads to onDraw on the
        // view.
        surfaceViewPattern.setWillNotDraw(false);

        textViewPatternNo = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        textViewPatternNo.setLayoutParams(layoutParams);
        textViewPatternNo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewPatternNo.setTextColor(getColor(R.color.textColor));
        textViewPatternNo.setTextSize(25);
        textViewPatternNo.setTypeface(textViewPatternNo.getTypeface(), Typeface.BOLD);

        l.addView(textViewPatternNo, 0);
    }

    /**
     * Field initialisers run before onCreate, so this runnable is already set when it is passed to
     * the surface view. Running it refreshes the text and redraws the pattern.
     */
    Runnable updateText = new Runnable() {
        public void run() {
            updateUI("UPDATE_TEXT");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered for four filters in onResume, and this one call removes all
        // of them.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"), Context.RECEIVER_EXPORTED);
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.btSppGps"), Context.RECEIVER_EXPORTED);
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.geoService"), Context.RECEIVER_EXPORTED);
        registerReceiver(broadcastReceiver, new IntentFilter("com.phpLib"), Context.RECEIVER_EXPORTED);

        // The view is told why it is redrawing through setSource; here the reason is "RESUME".
        updateUI("RESUME");
    }

    private void settingsReload() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        differentialGpsEnabled = sharedPrefs.getBoolean("differential", false);
        isMetric = sharedPrefs.getBoolean("metric", false);
    }

    private void updateUI(String source) {

        surfaceViewPattern.setSource(source);
        textViewPatternNo.setText(patternNo);
        // isMetric is read only in onCreate, so the unit shown here follows the setting as it was
        // when the activity was created.
        if (surfaceViewPattern.getMultiSelect()) {
            textViewPatternNo.setText(surfaceViewPattern.getWeightSelected().toString() + " " + Units.massGetDesc(isMetric));
        } else {
            textViewPatternNo.setText(patternNo);
        }
        surfaceViewPattern.invalidate();    // fire onDraw

    }

    private void initializeUI() {
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an "id" extra gives -1, which matches none of the Id codes
            // below.
            Integer source = intent.getIntExtra("id", -1);

            // Only new patterns from the PHP service trigger a pattern refresh.
            if (source == Id.PHP_SERVICE_INTENT && intent.getIntExtra("source", -1) == PhpLib.NEW_PATTERNS) {
                updateUI("NEW_PATTERNS");
            }

            if (source == Id.GEO_SERVICE_INTENT) {
                Integer siteIdRequested = intent.getIntExtra("siteId", -1);
                String siteName = intent.getStringExtra("siteName");
                String patternNoRequested = intent.getStringExtra("patternNo");
            }

            // The latest location is stored for later use, and no redraw happens here.
            if (source == Id.GPS_SERVICE_INTENT) {
                Boolean isNewPattern = intent.getBooleanExtra("isNewPattern", false);
                Boolean renterPattern = intent.getBooleanExtra("reEnterPattern", false);

                Boolean isFromMockProvider = intent.getBooleanExtra("isFromMockProvider", false);
                location = GpsService.getLocation();
            }

            // A BT_SPP_GPS_INTENT broadcast always triggers a redraw, with the source
            // "GPS_SERVICE".
            if (source == Id.BT_SPP_GPS_INTENT) {
                Boolean isValid = intent.getBooleanExtra("isValid", false);
                Boolean differential = intent.getBooleanExtra("differential", false);
                Boolean found = intent.getBooleanExtra("found", false);
                Boolean connected = intent.getBooleanExtra("connected", false);
                updateUI("GPS_SERVICE");
            }
        }

    };
}
