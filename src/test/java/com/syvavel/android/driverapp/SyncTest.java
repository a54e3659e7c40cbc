/*
 * Runs UpdateService and PhpLib against a CompanyServer started on the test machine. setUp resets
 * the app's statics, starts the server and stores its base URL under PhpLib.KEY_SERVER_URL. It
 * also sets the device's Android id, which the tests pass as the tablet id, and launches home.
 * Tests either start the update service and use waitFor to poll the database or broadcasts until
 * its background passes have done their work, or stop it and call PhpLib directly so no pass runs
 * alongside. tearDown stops the service before the server.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.CompanyServer;

/**
 * UpdateService and PhpLib against the stand-in company server, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private CompanyServer server;
    private HomeActivity home;
    /**
     * Non-null only while the service runs; stopUpdateService checks it so a test that stopped the
     * service early is not stopped twice in tearDown.
     */
    private ServiceController<UpdateService> updateService;

    @Before
    public void setUp() throws Exception {
        TestData.freshInstall();
        server = CompanyServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The server must be started first because its base URL is only known then.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PhpLib.KEY_SERVER_URL, server.baseUrl()).commit();
        // Every direct PhpLib call below passes this same "tablet-1" id.
        tablet("tablet-1");
        home = TestData.home().get();
    }

    @After
    public void tearDown() throws Exception {
        stopUpdateService();
        server.stop();
    }

    /** Stops the service and waits for its thread to end, so no pass outlives the test. */
    private void stopUpdateService() throws Exception {
        if (updateService != null) {
            // The private update thread is read by reflection before destroy, so it can still be
            // joined after the service is gone.
            Field field = UpdateService.class.getDeclaredField("updateThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(updateService.get());
            updateService.destroy();
            // The join is bounded to 20 seconds so a thread that never ends cannot hang the suite.
            thread.join(20000);
            updateService = null;
        }
    }

    private void tablet(String uuid) {
        // Writes the secure ANDROID_ID setting, which is the id the app sends as this tablet's
        // identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, uuid);
    }

    private void startUpdateService() {
        // Only create is driven; the passes the tests wait on follow from that.
        updateService = Robolectric.buildService(UpdateService.class).create();
    }

    /** Waits, taking the broadcasts the update thread sends, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 100 ms, about 15 seconds. Each round first idles the main looper so
        // broadcasts from the update thread are delivered before the condition is checked.
        for (int i = 0; i < 150; i++) {
            TestData.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    private static long count(String table, String where) {
        // Each openDatabase is paired with closeDatabase in finally, so a failing query still
        // releases the database.
        SQLiteDatabase database = DbThreadSafe.getInstance().openDatabase();
        try {
            // A null where counts every row of the table.
            return DatabaseUtils.queryNumEntries(database, table, where);
        } finally {
            DbThreadSafe.getInstance().closeDatabase();
        }
    }

    private static String value(String sql) {
        SQLiteDatabase database = DbThreadSafe.getInstance().openDatabase();
        try (Cursor cursor = database.rawQuery(sql, null)) {
            // Returns the first column of the first row as a string, or null when the query finds
            // no row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            DbThreadSafe.getInstance().closeDatabase();
        }
    }

    private long newSettingsBroadcasts() {
        // Counts every NEW_SETTINGS broadcast since the test began, not just new ones since the
        // last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> PhpLib.BROADCAST_ACTION.equals(intent.getAction())
                        && intent.getIntExtra("source", -1) == PhpLib.NEW_SETTINGS).count();
    }

    private void firstPass() throws InterruptedException {
        startUpdateService();
        // The first pass is taken as done once patternData holds 7 rows and accessorySetup 2,
        // which is what the server supplies.
        waitFor(() -> count("patternData", null) == 7 && count("accessorySetup", null) == 2);
    }

    @Test
    public void theFirstPassFillsEveryTableAndTheLogo() throws Exception {
        firstPass();
        assertEquals(3 + 2, count("people", null));
        assertEquals(2 + 1, count("productTypes", null));
        assertEquals(4, count("siteData", "siteId=7"));
        assertEquals(7, count("decks", null));
        assertEquals("NP-101", value("SELECT patternNo FROM patternData WHERE holeNo='4'"));
        assertEquals("10", value("SELECT diameter FROM patternData WHERE holeNo='4'"));
        // Exactly one settings broadcast is expected after the first pass, with version 3 and a
        // non-empty logo stored in preferences.
        waitFor(() -> newSettingsBroadcasts() == 1);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(home).getInt("version", 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getString("logo", "").isEmpty());

        // A second direct logo fetch succeeds, but the settings broadcast count stays at 1.
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_NONE), PhpLib.phpGetLogo(home, "tablet-1"));
        TestData.idle();
        assertEquals(1, newSettingsBroadcasts());
    }

    /**
     * Adds one survey, one accessory and one manual load, all at site 7 with the default txState,
     * for the running service to post on its next pass.
     */
    private void storeRecords() {
        DbSurveyDataRecord survey = new DbSurveyDataRecord();
        survey.siteId = 7;
        survey.patternNo = "NP-101";
        survey.holeNo = "2";
        survey.deckNo = "1";
        survey.depth = "1010";
        survey.notes = "wet collar";
        survey.options = 1;
        TestData.store(survey);
        DbAccessoryRecord accessory = new DbAccessoryRecord();
        accessory.siteId = 7;
        accessory.patternNo = "NP-101";
        accessory.holeNo = "3";
        accessory.deckNo = "1";
        accessory.accessoryId = 1;
        accessory.quantity = 2;
        accessory.blasterId = 21;
        DbAccessoriesAdapter accessories = new DbAccessoriesAdapter();
        accessories.open();
        accessories.add(accessory);
        accessories.close();
        DbManualLoadRecord load = new DbManualLoadRecord();
        load.siteId = 7;
        load.patternNo = "NP-102";
        load.holeNo = "1";
        load.deckNo = "1";
        load.weightKg = 75.4;
        load.productType = 6;
        load.driverId = 11;
        DbManualLoadAdapter loads = new DbManualLoadAdapter();
        loads.open();
        loads.add(load);
        loads.close();
    }

    @Test
    public void storedRecordsArePostedAndComeBackFromTheServer() throws Exception {
        firstPass();
        storeRecords();
        // Success means the manual load is removed and comes back as a load with vehicleName
        // Manual. The survey and accessory reach txState 2, and the accessory's blasterId 21
        // resolves to Carol Blaster's name.
        waitFor(() -> count("manualLoads", null) == 0 && count("loads", "vehicleName='Manual'") == 1
                && count("surveys", "txState=2 AND notes='wet collar'") == 1
                && count("accessories", "txState=2 AND blasterName='Carol Blaster'") == 1);
        assertEquals(0, count("surveys", "txState=0"));
        assertEquals(0, count("accessories", "txState!=2"));
        // The 75.4 kg manual load on NP-102 hole 1 shows as 75 in loadedWeight, with one load
        // counted, and product type 6 reads back as "Bagged ANFO".
        assertEquals("75", value("SELECT loadedWeight FROM patternData WHERE patternNo='NP-102' AND holeNo='1'"));
        assertEquals("1", value("SELECT noLoads FROM patternData WHERE patternNo='NP-102' AND holeNo='1'"));
        assertEquals("Bagged ANFO", value("SELECT productDescription FROM loads"));
    }

    @Test
    public void onAServerErrorStoredRecordsStayForTheNextPass() throws Exception {
        firstPass();
        // With the server answering 500, the 7-second sleep gives the service time to try posting.
        // All three records must then still be at txState 0.
        server.failWith(500);
        storeRecords();
        Thread.sleep(7000);
        TestData.idle();
        assertEquals(1, count("surveys", "txState=0"));
        assertEquals(1, count("accessories", "txState=0"));
        assertEquals(1, count("manualLoads", "txState=0"));

        // failWith(0) ends the failure, and the same records must then go out on a later pass.
        server.failWith(0);
        waitFor(() -> count("manualLoads", null) == 0 && count("surveys", "txState=0") == 0
                && count("accessories", "txState=0") == 0);
    }

    @Test
    public void aSurveyStoredWhileTheServerFailsOutlivesTheNextStartsFullRefresh() throws Exception {
        firstPass();
        server.failWith(500);
        storeRecords();
        // The survey is stored while the server fails and the service is stopped before it can
        // post. The restart then runs with refreshAll set, and the survey must still be posted and
        // come back at txState 2.
        stopUpdateService();
        server.failWith(0);
        UpdateService.refreshAll = true;
        startUpdateService();
        waitFor(() -> count("surveys", "txState=2 AND notes='wet collar'") == 1);
    }

    @Test
    public void registrationFromRegisterActivityIsSavedAndShownBySetup() throws Exception {
        startUpdateService();
        shadowOf(home).clickMenuItem(R.id.menuHomeSetup);
        SetupActivity setup = TestData.open(home, SetupActivity.class).get();
        setup.findViewById(R.id.setupButtonRegister).performClick();
        // RegisterActivity is built from the intent SetupActivity started when the register button
        // was clicked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        TextView status = register.findViewById(R.id.textViewRegisterStatus);
        ((EditText) register.findViewById(R.id.editTextRegisterCompanyName)).setText("Acme Quarries");
        ((EditText) register.findViewById(R.id.editTextRegisterPassword)).setText("wrong");
        ((EditText) register.findViewById(R.id.editTextRegisterDescription)).setText("Truck 9");
        register.findViewById(R.id.buttonRegister).performClick();
        waitFor(() -> status.getText().length() > 0);
        // With the wrong password the status line shows the refusal text, and registration is not
        // saved.
        assertEquals("Company or password not accepted", status.getText().toString());

        ((EditText) register.findViewById(R.id.editTextRegisterPassword)).setText("blast-2026");
        register.findViewById(R.id.buttonRegister).performClick();
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Registered: Acme Quarries", status.getText().toString());
        assertEquals("Truck 9", RegisterActivity.description);

        // A newly built SetupActivity reads the saved company name into its registration view.
        SetupActivity shown = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("Acme Quarries", ((TextView) shown.findViewById(R.id.setupTextViewRegistrationCompany)).getText().toString());
    }

    @Test
    public void theStatusPostOnTheFirstFixSavesTheCompany() throws Exception {
        // This id is one the server answers with a registration. companyName is cleared first, so
        // waitFor only succeeds once the status post has stored it again.
        tablet("tablet-registered");
        RegisterActivity.companyName = "";
        firstPass();
        // Sends the GPS service broadcast marked as a first position, which is what triggers the
        // status post that saves the company and description.
        Intent fix = new Intent(GpsService.BROADCAST_ACTION);
        fix.putExtra("id", Id.GPS_SERVICE_INTENT);
        fix.putExtra("isFirstPosition", true);
        RuntimeEnvironment.getApplication().sendBroadcast(fix);
        waitFor(() -> RegisterActivity.companyName.equals("Acme Quarries"));
        assertEquals("Truck 3", RegisterActivity.description);
    }

    @Test
    public void thePatternListsRefreshButtonLeadsToAFullRefresh() throws Exception {
        firstPass();
        // People are emptied so the refresh can be seen refilling them. The list shows 2 + 1
        // entries, and the refresh button brings people back to 3 + 2.
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        people.clear();
        people.close();
        home.findViewById(R.id.buttonHomePatternList).performClick();
        PatternListActivity list = TestData.open(home, PatternListActivity.class).get();
        assertEquals(2 + 1, ((ListView) list.findViewById(R.id.pattern_list)).getAdapter().getCount());
        list.findViewById(R.id.fabPatternRefresh).performClick();
        waitFor(() -> count("people", null) == 3 + 2);
    }

    @Test
    public void aRefreshOfOnePatternClearsOnlyThatPatternsLoadsAndSurveys() throws Exception {
        firstPass();
        // The service is stopped so no pass touches the tables while the test seeds them and calls
        // PhpLib itself.
        stopUpdateService();
        for (String pattern : new String[]{"NP-101", "NP-102"}) {
            DbSurveyDataRecord survey = new DbSurveyDataRecord();
            survey.siteId = 7;
            survey.patternNo = pattern;
            survey.holeNo = "1";
            survey.txState = 2;
            DbLoadRecord load = new DbLoadRecord();
            load.siteId = 7;
            load.patternNo = pattern;
            load.holeNo = "1";
            TestData.store(survey);
            TestData.store(load);
        }
        // A pattern fetch for NP-101 alone deletes that pattern's survey and load but keeps
        // NP-102's. patternData still ends with 7 rows.
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_NONE), PhpLib.phpGetPatterns(home, "tablet-1", 7, "NP-101"));
        assertEquals(0, count("surveys", "patternNo='NP-101'"));
        assertEquals(0, count("loads", "patternNo='NP-101'"));
        assertEquals(1, count("surveys", "patternNo='NP-102'"));
        assertEquals(1, count("loads", "patternNo='NP-102'"));
        assertEquals(7, count("patternData", null));
    }

    @Test
    public void aReplyThatIsNotJsonOrNot200LeavesTheTablesAsTheyWere() throws Exception {
        firstPass();
        stopUpdateService();
        // Under failWith(200) and then 503, each fetch returns ERROR_TYPE_SERVER_ERROR. The counts
        // afterwards equal the first pass's, so the failed replies changed no table.
        server.failWith(200);
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_SERVER_ERROR), PhpLib.phpGetPeople(home, "tablet-1"));
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_SERVER_ERROR), PhpLib.phpGetPatterns(home, "tablet-1"));
        server.failWith(503);
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_SERVER_ERROR), PhpLib.phpGetPatterns(home, "tablet-1"));
        assertEquals(Integer.valueOf(PhpLib.ERROR_TYPE_SERVER_ERROR), PhpLib.phpGetSites(home, "tablet-1"));
        assertEquals(3 + 2, count("people", null));
        assertEquals(7, count("patternData", null));
        assertEquals(7, count("decks", null));
        assertEquals(4, count("siteData", null));
    }
}
