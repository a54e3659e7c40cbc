/*
 * Static helpers shared by the Robolectric tests. freshInstall puts the app's statics, some of
 * them private and set by reflection, back to their starting values. home launches HomeActivity
 * with chosen preferences, and open and handBack pass activities and results along as the system
 * would. The remaining helpers write holes, decks, surveys and loads through the app's adapters.
 * Tests call freshInstall before home, and open only after the caller has started an activity for
 * a result.
 */
package com.syvavel.android.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Test helpers: the app keeps its state in statics, which outlive one test under Robolectric, so
 * each test starts from the state of a fresh install.
 */
final class TestData {

    static void freshInstall() throws Exception {
        // Clears the cached DbThreadSafe instance that the tests' openDatabase and closeDatabase
        // calls go through.
        setStatic(DbThreadSafe.class, "instance", null);
        // appContext is private, so it is set by reflection to the current test's application.
        setStatic(HomeActivity.class, "appContext", RuntimeEnvironment.getApplication());
        HomeActivity.holeInfo = new HoleInfo();
        HomeActivity.newAccessoriesInstalled.clear();
        HomeActivity.history.clear();
        GeoService.siteId = -1;
        setStatic(GeoService.class, "siteIdOveride", -1);
        GeoService.patternNo = "";
        GeoService.manualPatternNo = "";
        GeoService.holeNo = "";
        setStatic(GeoService.class, "updateTimePatternNo", 0L);
        setStatic(GeoService.class, "updateTimeHoleNo", 0L);
        setStatic(GpsService.class, "currentLocation", null);
        GpsService.patternLocation = null;
        GpsService.inPattern = false;
        // The three Bluetooth state flags are private and all set to false.
        for (String flag : new String[]{"mConnected", "mConnecting", "mScanning"}) {
            setStatic(BlueToothService.class, flag, false);
        }
        setStatic(BlueToothService.class, "currentDevice", null);
        setStatic(BlueToothService.class, "command", 0);
        BlueToothService.deviceConnectQ.clear();
        // refreshAll starts true, so the first update pass after a fresh install is a full
        // refresh.
        UpdateService.refreshAll = true;
        UpdateService.postRegister = false;
        setStatic(UpdateService.class, "postStatus", false);
    }

    /**
     * Works on private statics by making the field accessible; passing null as the target is what
     * makes it set a static. A renamed field throws NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the app from its launcher, with these settings stored first: key, value, key, value... */
    static ActivityController<HomeActivity> home(Object... settings) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Arguments come as key, value pairs. An odd count fails at i + 1, and any value that is
        // not Boolean is cast to Integer, so other types fail. For example, home("version", 3,
        // "survey", true) stores an int and a boolean.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) {
                editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            } else {
                editor.putInt((String) settings[i], (Integer) settings[i + 1]);
            }
        }
        // Committed before the activity is built, so HomeActivity reads these values when it
        // starts.
        editor.commit();
        // Uses the package's launcher intent, so HomeActivity starts as it would from the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /** Opens the activity the caller started for a result, as the system would. */
    static <T extends Activity> ActivityController<T> open(Activity caller, Class<T> type) {
        // Takes the caller's next activity started for a result, so the caller must already have
        // started one.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands a finished activity's result back to its caller, as the system would. */
    static void handBack(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // The finished activity's own intent identifies the request, and its result code and data
        // are passed to the caller. Idling then lets the caller's updates on the main looper run.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes one hole with a fixed site description, zero weights and empty date and notes. Each
     * given deck is then written with its site, pattern and hole overwritten to match the hole.
     */
    static void addHole(int siteId, String patternNo, String holeNo, double latitude, double longitude, DbDeckRecord... decks) {
        DbPatternDataRecord hole = new DbPatternDataRecord();
        hole.siteId = siteId;
        hole.siteDescription = "North Pit";
        hole.patternNo = patternNo;
        hole.holeNo = holeNo;
        hole.latitude = latitude;
        hole.longitude = longitude;
        hole.loadedWeight = 0;
        hole.designWeight = 0;
        hole.dateTime = "";
        hole.surveyNotes = "";
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        patterns.add(hole);
        patterns.close();
        DbDeckAdapter deckAdapter = new DbDeckAdapter();
        deckAdapter.open();
        for (DbDeckRecord deck : decks) {
            deck.siteId = siteId;
            deck.patternNo = patternNo;
            deck.holeNo = holeNo;
            deckAdapter.add(deck);
        }
        deckAdapter.close();
    }

    static void store(DbSurveyDataRecord survey) {
        DbSurveyDataAdapter surveys = new DbSurveyDataAdapter();
        surveys.open();
        surveys.add(survey);
        surveys.close();
    }

    static void store(DbLoadRecord load) {
        DbLoadAdapter loads = new DbLoadAdapter();
        loads.open();
        loads.add(load);
        loads.close();
    }

    /**
     * columnHeight is derived as startDepth minus deckingHeight, so deck(1, 1000, 200, 50) gets
     * 800; density, product and decking type are fixed.
     */
    static DbDeckRecord deck(int deckNo, int startDepth, int deckingHeight, int columnWeight) {
        DbDeckRecord deck = new DbDeckRecord();
        deck.deckNo = deckNo;
        deck.startDepth = startDepth;
        deck.deckingHeight = deckingHeight;
        deck.columnWeight = columnWeight;
        deck.columnHeight = startDepth - deckingHeight;
        deck.adjColumnWeight = 0;
        deck.adjDepth = 0;
        deck.adjStemming = 0;
        deck.density = 1.2;
        deck.productType = "ANFO";
        deck.deckingType = "Gravel";
        return deck;
    }
}
