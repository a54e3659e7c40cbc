/*
 * Drives the home screen's Set button through its modes and checks what each one leaves behind.
 * That covers the byte record in BlueToothService's static txBlob, rows in the manual load,
 * survey, accessory and pattern tables, the dialogs that open, and the refreshed fields. Each test
 * starts from a fresh install with a fixed GPS fix and opens the screen with its own settings. It
 * types into the views as a user would, then presses Set and lets the main looper run so the
 * posted work finishes before the checks. Shared static state such as HomeActivity.holeInfo and
 * SettingsActivity values is read, and sometimes set, directly.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The home screen's Set button in each mode, from the screen's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSetTest {

    /**
     * The screen under test, built again by start() in each test.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // After freshInstall, the fixed location is placed in GpsService's static field, so the
        // sent record's first two doubles and a survey's latitude come out as -31.5 and 116.25.
        TestData.freshInstall();
        Location location = new Location("gps");
        location.setLatitude(-31.5);
        location.setLongitude(116.25);
        TestData.setStatic(GpsService.class, "currentLocation", location);
    }

    /**
     * Settings are passed as alternating names and values, for example start("metric", true,
     * "diameter", 10).
     */
    private void start(Object... settings) {
        home = TestData.home(settings).get();
    }

    private void type(int id, String value) {
        ((TextView) home.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs the work the button posts, so records, dialogs and cleared
     * fields are in place before any check.
     */
    private void set() {
        home.findViewById(R.id.buttonHomeSet).performClick();
        TestData.idle();
    }

    /**
     * Reads the static txBlob by reflection; it holds the last record set for sending, or null if
     * nothing was set since it was cleared.
     */
    private static byte[] sentBlob() throws Exception {
        Field blob = BlueToothService.class.getDeclaredField("txBlob");
        blob.setAccessible(true);
        return (byte[]) blob.get(null);
    }

    @Test
    public void loadingSendsTheHoleRecordToThePumpAndShowsThePumpingDialog() throws Exception {
        start("driverId", 12, "blasterId", 21, "densityStart", 120, "productType", 5, "diameter", 10);
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "7");
        type(R.id.textViewHomeDepth, "10");
        type(R.id.textViewHomeStemming, "3");
        ((CheckBox) home.findViewById(R.id.checkBoxHomeWet)).setChecked(true);
        ((CheckBox) home.findViewById(R.id.checkBoxHomeReDrill)).setChecked(true);
        set();

        // The record is little endian. It has 50 fixed bytes, then the pattern, hole and notes
        // each led by one length byte, then one trailing byte: 50 + 4 + 3 + 1 = 58 here, with the
        // notes empty.
        ByteBuffer blob = ByteBuffer.wrap(sentBlob()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(50 + 4 + "P12".length() + "7".length(), blob.capacity());
        assertEquals(-31.5, blob.getDouble(0), 0);
        assertEquals(116.25, blob.getDouble(8), 0);
        // Depths are typed in feet and sent in centimetres: 10 ft is 304.8 cm, sent as 305, and 3
        // ft is 91.44 cm, sent as 91.
        assertEquals(305, blob.getShort(20));            // 10 ft
        assertEquals(91, blob.getShort(22));             // 3 ft
        assertEquals(12, blob.getInt(24));
        assertEquals(21, blob.getInt(28));
        assertEquals(120, blob.getShort(32));
        assertEquals(5, blob.getInt(34));
        assertEquals(10, blob.get(38));
        // The two ticked boxes, wet and re-drill, show up together in the int at offset 39 as the
        // bits 0x001 and 0x020.
        assertEquals(0x001 | 0x020, blob.getInt(39));
        // The ideal weight is checked against HoleCalc on a hole built from the same centimetre
        // values, so the test does not repeat the formula.
        assertEquals(HoleCalc.idealWeight(holeOf(305, 91, 10, 120)).intValue(), blob.getInt(43));
        // Offset 50 holds the pattern's length byte, 3 for "P12", and its characters start at 51.
        assertEquals(3, blob.get(50));
        assertEquals("P12", new String(sentBlob(), 51, 3));

        // The pumping dialog echoes the hole number and the stemming in the units typed: 3 ft
        // shows as 3.0.
        Dialog pumping = ShadowDialog.getLatestDialog();
        assertEquals("7", ((TextView) pumping.findViewById(R.id.textViewDialogPumpingHoleNo)).getText().toString());
        assertEquals("3.0", ((TextView) pumping.findViewById(R.id.textViewDialogPumpingStemming)).getText().toString());
    }

    /**
     * Start and final density are set equal, matching the single density the loaded record
     * carries.
     */
    private static HoleInfo holeOf(int depth, int stemming, int diameter, int density) {
        HoleInfo hole = new HoleInfo();
        hole.depthCm = depth;
        hole.stemmingCm = stemming;
        hole.diameterCm = diameter;
        hole.densityStart = density;
        hole.densityFinal = density;
        return hole;
    }

    @Test
    public void eachStringOfTheRecordIsPrefixedWithItsByteCount() throws Exception {
        start("loadPopup", false);
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "7");
        type(R.id.textViewHomeNotes, "Café crème");
        set();
        byte[] sent = sentBlob();
        int at = 50;
        for (String expected : new String[]{"P12", "7", "Café crème"}) {
            // The length byte is read unsigned and counts UTF-8 bytes, not characters: "Café
            // crème" has 10 characters but 12 bytes, since é and è take two bytes each.
            int length = sent[at] & 0xff;
            assertEquals(expected, new String(sent, at + 1, length, StandardCharsets.UTF_8));
            at += 1 + length;
        }
        // Exactly one byte is left after the three strings: the record's trailing byte.
        assertEquals(sent.length - 1, at);
    }

    @Test
    public void legacyModeSendsTheShortRecord() throws Exception {
        start("legacyX", true, "loadPopup", false);
        type(R.id.textViewHomeHoleNo, "7");
        set();
        // A legacy record has 47 fixed bytes. With an empty pattern and empty notes, that is 47 +
        // 3 length bytes + 1 trailing byte + 1 byte for "7" = 52.
        assertEquals(47 + 4 + 1, sentBlob().length);
    }

    /**
     * Opens the manual load table, reads the rows getTx returns and closes the table again.
     */
    private static ArrayList<DbManualLoadRecord> storedManualLoads() {
        DbManualLoadAdapter loads = new DbManualLoadAdapter();
        loads.open();
        ArrayList<DbManualLoadRecord> stored = loads.getTx();
        loads.close();
        return stored;
    }

    @Test
    public void aManualProductIsStoredInKilogramsFromPounds() {
        // The hole is stored in the pattern table first, so the Set has a hole whose loaded weight
        // it can update.
        TestData.addHole(7, "P12", "7", -31.0, 116.0);
        start("manual", true, "loadPopup", false);
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "7");
        // With metric off, the entry is in pounds: 220.462 lb is 100.0 kg. That value is stored as
        // weightKg and, as a whole number, as the pattern hole's loadedWeight.
        type(R.id.textViewHometManualEntry, "220.462");
        // The site is set straight on the shared hole info, so the stored load and the updated
        // hole both belong to site 7.
        HomeActivity.holeInfo.siteId = 7;
        set();

        ArrayList<DbManualLoadRecord> stored = storedManualLoads();
        assertEquals(1, stored.size());
        assertEquals(100.0, stored.get(0).weightKg, 0.001);
        assertEquals("7", stored.get(0).holeNo);
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        assertEquals(Integer.valueOf(100), patterns.getHole(7, "P12", "7").loadedWeight);
        patterns.close();
    }

    /**
     * Picks a dropdown item by position and types hole 1. Focus then moves into the hole field and
     * out of it again, as a user's would, before the design fields are read.
     */
    private void pickPatternAndHoleOne(int item) {
        AutoCompleteTextView patternField = home.findViewById(R.id.textViewHomePatternNo);
        patternField.showDropDown();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
        home.findViewById(R.id.textViewHomeHoleNo).requestFocus();
        type(R.id.textViewHomeHoleNo, "1");
        home.findViewById(R.id.textViewHomeDepth).requestFocus();
    }

    @Test
    public void aPatternPickedInTheFieldWithNoPositionTakesItsOwnSite() throws Exception {
        // With no GPS fix, the site follows from the pattern picked, as the checks below trace.
        TestData.setStatic(GpsService.class, "currentLocation", null);
        TestData.addHole(7, "P12", "1", -31.0, 116.0, TestData.deck(1, 1200, 300, 110));
        TestData.addHole(7, "R30", "1", -31.0, 116.0, TestData.deck(1, 900, 300, 70));
        TestData.addHole(8, "P12", "1", -32.0, 117.0, TestData.deck(1, 800, 200, 60));
        TestData.addHole(8, "Q20", "1", -32.0, 117.0, TestData.deck(1, 1000, 300, 90));
        start("manual", true, "loadPopup", false, "metric", true);
        // The field lists P12, Q20 and R30 of both sites until the next pattern refresh.
        pickPatternAndHoleOne(1);
        // Q20 exists only on site 8, so its design comes from deck(1, 1000, 300, 90) and shows as
        // 10.0 m and 90.
        assertEquals("Q20", text(R.id.textViewHomePatternNo));
        assertEquals("10.0", text(R.id.textViewHomeDepthDesign));
        assertEquals("90", text(R.id.textViewHomeDesignWeight));

        // Site 8 has a P12 too, so the pick stays on site 8.
        pickPatternAndHoleOne(0);
        assertEquals("8.0", text(R.id.textViewHomeDepthDesign));
        assertEquals("60", text(R.id.textViewHomeDesignWeight));

        // R30 exists only on site 7, so the pick moves to site 7 and shows 9.0 m and 70. The
        // manual load stored afterwards carries site 7.
        pickPatternAndHoleOne(2);
        assertEquals("R30", text(R.id.textViewHomePatternNo));
        assertEquals("9.0", text(R.id.textViewHomeDepthDesign));
        assertEquals("70", text(R.id.textViewHomeDesignWeight));
        type(R.id.textViewHometManualEntry, "50");
        set();
        ArrayList<DbManualLoadRecord> stored = storedManualLoads();
        assertEquals(Integer.valueOf(7), stored.get(0).siteId);
    }

    @Test
    public void surveyStoresTheSurveyWithThePictureTaken() {
        TestData.addHole(7, "P12", "7", -31.0, 116.0);
        start("survey", true, "metric", true, "surveyTemperature", true, "driverId", 12);
        // The survey option is written to preferences and reloaded into the settings; the Set then
        // stores it as options 4.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("surveyOptions", "Pre Stemming").commit();
        SettingsActivity.settingsReload();
        HomeActivity.holeInfo.siteId = 7;
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "7");
        type(R.id.textViewHomeDepth, "12.5");
        type(R.id.textViewHomeStemming, "3");
        type(R.id.textViewHomeWaterDepth, "1.2");
        type(R.id.textViewHomeSurveyTemperature, "31");
        type(R.id.textViewHomeNotes, "soft collar");
        ((CheckBox) home.findViewById(R.id.checkBoxHomeCollapsed)).setChecked(true);
        // The add-image button starts the camera for a result. The reply below hands back a 4 by 4
        // bitmap in the data extra, and the survey stores it as JPEG bytes, checked by the first
        // byte 0xFF.
        home.findViewById(R.id.fabHomeAddImage).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, HomeActivity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        set();

        DbSurveyDataAdapter surveys = new DbSurveyDataAdapter();
        surveys.open();
        ArrayList<DbSurveyDataRecord> stored = surveys.getSurveysTx();
        surveys.close();
        assertEquals(1, stored.size());
        DbSurveyDataRecord survey = stored.get(0);
        // Metric entries are stored as centimetre strings: 12.5 m becomes "1250", 3 m "300" and
        // 1.2 m "120". The temperature is kept as typed.
        assertEquals("1250", survey.depth);
        assertEquals("300", survey.stemming);
        assertEquals("120", survey.waterDepth);
        assertEquals("31", survey.temperature);
        assertEquals("soft collar", survey.notes);
        // The ticked collapsed box shows as hole state 0x002, and the pattern hole's survey state
        // becomes 1.
        assertEquals(Integer.valueOf(0x002), survey.holeState);
        assertEquals(Integer.valueOf(4), survey.options);
        assertEquals(Integer.valueOf(12), survey.surveyerId);
        assertEquals(-31.5, survey.latitude, 0);
        assertNotNull(survey.image);
        assertEquals((byte) 0xFF, survey.image[0]);   // a JPEG
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        assertEquals(Integer.valueOf(1), patterns.getHole(7, "P12", "7").surveyState);
        patterns.close();
    }

    /**
     * Opens the accessory dialog and selects the spinner item whose text matches, then fills in
     * the quantity and a depth of 10 and confirms. If nothing matches, the spinner keeps its
     * current item.
     */
    private void addAccessory(String description, String quantity) {
        home.findViewById(R.id.fabHomeAddAccessory).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner choices = dialog.findViewById(R.id.spinnerAccessoryDialogList);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choices.getAdapter().getItem(i).equals(description)) {
                choices.setSelection(i);
            }
        }
        ((EditText) dialog.findViewById(R.id.textViewAccesoryDialogQuantity)).setText(quantity);
        ((EditText) dialog.findViewById(R.id.textViewAccesoryDialogDepth)).setText("10");
        dialog.findViewById(R.id.buttonAccessoryDialogOk).performClick();
        TestData.idle();
    }

    @Test
    public void primingAddsCopiesDeletesAndStoresAccessories() {
        start("primingX", true);
        // Two accessory types are added through the shared setup table, so the dialog's spinner
        // has them to offer.
        DbAccessorySetupAdapter setups = DbAccessorySetupAdapter.getInstance();
        setups.open();
        for (String[] row : new String[][]{{"1", "Booster 400g", "booster"}, {"2", "Detonator 12m", "detonator"}}) {
            DbAccessorySetupRecord record = new DbAccessorySetupRecord();
            record.id = Integer.valueOf(row[0]);
            record.description = row[1];
            record.type = row[2];
            record.barcode = "";
            setups.add(record);
        }
        setups.close();
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "7");
        addAccessory("Detonator 12m", "2");
        addAccessory("Booster 400g", "1");
        ListView list = home.findViewById(R.id.listViewHomeAccessories);
        assertEquals(2, list.getAdapter().getCount());
        // The depth typed in feet is kept in centimetres: 10 ft gives 305.
        assertEquals(Integer.valueOf(305), HomeActivity.newAccessoriesInstalled.get(0).depthCm);  // 10 ft
        set();
        // Set stores the listed accessories and empties the list for the next hole.
        assertEquals(0, list.getAdapter().getCount());

        type(R.id.textViewHomeHoleNo, "8");
        // Copy brings the last hole's two accessories back for hole 8. One is then removed with
        // the delete button in the first row's view.
        home.findViewById(R.id.fabHomeCopyAccessory).performClick();
        assertEquals(2, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonAccessoryListDelete).performClick();
        assertEquals(1, HomeActivity.newAccessoriesInstalled.size());
        set();

        DbAccessoriesAdapter stored = new DbAccessoriesAdapter();
        stored.open();
        // Hole 7 keeps both accessories and hole 8 the one left after the delete: three rows in
        // all from getAccessoriesTx.
        assertEquals(2, stored.getAccessories(-1, "P12", "7", "1").size());
        assertEquals(1, stored.getAccessories(-1, "P12", "8", "1").size());
        assertEquals(3, stored.getAccessoriesTx().size());
        stored.close();
    }

    @Test
    public void theDensityDialogComesEveryIntervalAndSetsTheStartDensity() {
        // With an interval of 2, no density dialog opens after the first hole; one opens after the
        // second.
        start("densityCheckInterval", 2, "loadPopup", false);
        type(R.id.textViewHomeHoleNo, "1");
        set();
        assertNull(ShadowDialog.getLatestDialog());
        type(R.id.textViewHomeHoleNo, "2");
        set();
        Dialog density = ShadowDialog.getLatestDialog();
        ((EditText) density.findViewById(R.id.editTextDialogMeasuredDensity)).setText("1.15");
        density.findViewById(R.id.dialogDensityCheck).performClick();
        // A measured density of 1.15 is kept in hundredths, as 115, both in the static setting and
        // in preferences.
        assertEquals(Integer.valueOf(115), SettingsActivity.densityStart);
        assertEquals(115, PreferenceManager.getDefaultSharedPreferences(home).getInt("densityStart", 0));
    }

    @Test
    public void anEmptyHoleNumberIsRefusedWhenOneIsRequired() throws Exception {
        start("forceHoleNo", true, "loadPopup", false);
        // txBlob is cleared first, so any record set by the refused Set would show as non-null.
        TestData.setStatic(BlueToothService.class, "txBlob", null);
        set();
        // With forceHoleNo on and the hole field empty, Set puts an error on the field's layout
        // and sends nothing.
        assertNotNull(((TextInputLayout) home.findViewById(R.id.textInputHomeHoleNo)).getError());
        assertNull(sentBlob());
    }

    @Test
    public void theHistoryShowsTheNewestHolesAndTheHoleIsReset() {
        start("loadPopup", false);
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "1");
        set();
        type(R.id.textViewHomeHoleNo, "2");
        type(R.id.textViewHomeDepth, "9");
        set();
        // The history lists the newest hole first: hole 2 in the top row and hole 1 below it,
        // while the third row stays empty.
        assertEquals("2", text(R.id.textViewHomeHistoryH1));
        assertEquals("P12", text(R.id.textViewHomeHistoryP1));
        assertEquals("1", text(R.id.textViewHomeHistoryH2));
        assertEquals("", text(R.id.textViewHomeHistoryH3));
        // After a Set the hole number is cleared and the shared hole info's depth goes back to 0.
        assertEquals("", text(R.id.textViewHomeHoleNo));
        assertEquals(Integer.valueOf(0), HomeActivity.holeInfo.depthCm);
    }

    @Test
    public void withNoDesignWeightTheIdealWeightIsShown() {
        start("metric", true, "densityStart", 100, "diameter", 10);
        type(R.id.textViewHomeDepth, "8");
        type(R.id.textViewHomeStemming, "3");
        // 5 x 5 x pi x 1.00 x 500 / 1000
        assertEquals("39", text(R.id.textViewHomeDesignWeight));
    }
}
