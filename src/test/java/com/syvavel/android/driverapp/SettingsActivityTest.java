/*
 * Robolectric tests for SettingsActivity. setUp resets the app's statics, launches HomeActivity
 * and rewrites the people and product type tables with three people and one product. It then opens
 * settings through the home menu the way the system would. The tables are filled before the
 * activity opens, so its spinners see exactly these rows. The tests drive spinners and edit fields
 * through the helpers below. They save or validate with onBackPressed and read results from
 * SettingsActivity's static fields.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The activity opened in setUp; spinner and field look their views up in it, so they only work
     * after setUp.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        // Must come first: the app keeps state in statics that would otherwise carry over from an
        // earlier test.
        TestData.freshInstall();
        HomeActivity home = TestData.home().get();
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        // Clearing after open leaves only the rows added here, which makes the spinner counts
        // below exact.
        people.clear();
        people.add(person(11, "Alice Driver", 1));
        people.add(person(12, "Bob Driver", 1));
        people.add(person(21, "Carol Blaster", 2));
        people.close();
        DbProductTypeAdapter products = DbProductTypeAdapter.getInstance();
        products.open();
        products.clear();
        // Densities 1.30 and 1.10 come back as 130 and 110 in the statics, and 1.30 shows as "1.3"
        // in the edit field.
        products.add(product(5, "Emulsion", 1.30, 1.10, true));
        products.close();
        // The menu click makes HomeActivity start settings for a result; TestData.open picks up
        // that intent and builds the activity from it.
        shadowOf(home).clickMenuItem(R.id.menuHomeSettings);
        settings = TestData.open(home, SettingsActivity.class).get();
    }

    /**
     * typeId sorts a person into a spinner: the two type 1 people land in the driver spinner and
     * the one type 2 person in the blaster spinner.
     */
    private static DbPeopleRecord person(int id, String name, int typeId) {
        DbPeopleRecord record = new DbPeopleRecord();
        record.id = id;
        record.name = name;
        record.typeId = typeId;
        return record;
    }

    /**
     * manual and unitWeight are always false and 0.0, so only the density pair and the gassed flag
     * vary.
     */
    private static DbProductTypeRecord product(int id, String description, double start, double end, boolean gassed) {
        DbProductTypeRecord record = new DbProductTypeRecord();
        record.id = id;
        record.description = description;
        record.densityStart = start;
        record.densityFinal = end;
        record.gassed = gassed;
        record.manual = false;
        record.unitWeight = 0.0;
        return record;
    }

    private Spinner spinner(int id) {
        return settings.findViewById(id);
    }

    /**
     * Compares by equals against each adapter item and selects the last match; with no match the
     * selection stays as it was.
     */
    private void choose(int spinnerId, String item) {
        Spinner spinner = spinner(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        // Spinner selection callbacks are delivered through the main looper, so idling lets them
        // update the statics before the test reads them.
        TestData.idle();
    }

    private EditText field(int id) {
        return settings.findViewById(id);
    }

    @Test
    public void spinnersHoldThePeopleAndProductTablesAndAProductSetsItsDensities() {
        // Each spinner holds one item more than its matching rows: 2 drivers give 3, 1 blaster
        // gives 2, 1 product gives 2.
        assertEquals(3, spinner(R.id.spinnerSettingsDriver).getAdapter().getCount());
        assertEquals("Alice Driver", spinner(R.id.spinnerSettingsDriver).getAdapter().getItem(0));
        assertEquals(2, spinner(R.id.spinnerSettingsBlaster).getAdapter().getCount());
        assertEquals(2, spinner(R.id.spinnerSettingsProductType).getAdapter().getCount());

        choose(R.id.spinnerSettingsProductType, "Emulsion");
        assertEquals(Integer.valueOf(5), SettingsActivity.productType);
        assertEquals(Integer.valueOf(130), SettingsActivity.densityStart);
        assertEquals(Integer.valueOf(110), SettingsActivity.densityFinal);
        assertEquals("1.3", field(R.id.editTextSettngsDensityStart).getText().toString());
    }

    @Test
    public void aFinalDensityAboveTheStartIsRefused() {
        choose(R.id.spinnerSettingsProductType, "Emulsion");
        field(R.id.editTextSettngsDensityStart).setText("1.10");
        field(R.id.editTextSettngsDensityFinal).setText("1.20");
        // Back triggers the check: final 1.20 is above start 1.10, so the final field gets an
        // error and the activity does not finish.
        settings.onBackPressed();
        assertNotNull(field(R.id.editTextSettngsDensityFinal).getError());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void inSurveyModeAGassedProductSavesWithItsFinalDensityHidden() {
        // commit writes synchronously, so settingsReload sees gassed and survey mode at once. A
        // fresh activity is then built because the one from setUp was created before these values.
        PreferenceManager.getDefaultSharedPreferences(settings).edit()
                .putBoolean(SettingsActivity.KEY_SETTINGS_ACTIVITY_GASSED, true)
                .putBoolean(SetupActivity.KEY_SETUP_SURVEY, true).commit();
        SetupActivity.settingsReload();
        SettingsActivity surveySettings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        surveySettings.onBackPressed();
        // Finishing shows the save was accepted even though the gassed product's final density
        // field is hidden in survey mode.
        assertTrue(surveySettings.isFinishing());
    }

    @Test
    public void savedValuesComeBackAfterSettingsReload() {
        choose(R.id.spinnerSettingsDriver, "Bob Driver");
        choose(R.id.spinnerSettingsBlaster, "Carol Blaster");
        choose(R.id.spinnerSettingsProductType, "Emulsion");
        field(R.id.editTextSettingsDiameter).setText("4.0");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // Overwriting the statics with values that were never saved means the asserts can pass
        // only if settingsReload reads them back from storage.
        SettingsActivity.driverId = -1;
        SettingsActivity.blasterId = -2;
        SettingsActivity.productType = -1;
        SettingsActivity.diameterCm = 0;
        SettingsActivity.settingsReload();
        assertEquals(Integer.valueOf(12), SettingsActivity.driverId);
        assertEquals(Integer.valueOf(21), SettingsActivity.blasterId);
        assertEquals(Integer.valueOf(5), SettingsActivity.productType);
        assertEquals(Integer.valueOf(10), SettingsActivity.diameterCm);
        // gassed comes from the Emulsion record, which was added with gassed true.
        assertTrue(SettingsActivity.gassed);
    }
}
