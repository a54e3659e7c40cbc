/*
 * Opens each screen the home screen leads to (pattern list, map, decks, loads and surveys) over
 * rows stored through TestData. It checks both what each screen shows and what it hands back to
 * the home fields. The home screen is built with metric and multi-deck on. Each screen is opened
 * from the intent the home screen fires, the choice is made on the screen's own views, and
 * handBack returns the result. The map tests lay PatternSurfaceView out at 400 by 400 and drive it
 * with built touch events. They map a hole's canvas point through the view's matrix to find where
 * to touch.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The screens the home screen opens: each reads its rows from SQLite, and what it hands back
 * reaches the home screen's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Built in setUp with metric and multiDeck on, so design values show in metres.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestData.freshInstall();
        home = TestData.home("metric", true, "multiDeck", true).get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) home.findViewById(id)).setText(value);
    }

    @Test
    public void patternListPickGivesThePatternNumber() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0, TestData.deck(1, 1000, 300, 90));
        TestData.addHole(7, "P14", "1", -31.1, 116.1);
        home.findViewById(R.id.buttonHomePatternList).performClick();
        PatternListActivity list = TestData.open(home, PatternListActivity.class).get();
        ListView rows = list.findViewById(R.id.pattern_list);
        // The adapter has one row more than there are patterns, so position 2 is the second
        // pattern, P14.
        assertEquals(2 + 1, rows.getAdapter().getCount());

        rows.performItemClick(null, 2, 2);
        // Once handBack has run, the home screen shows the picked pattern, and both the shared
        // hole info and GeoService hold its site.
        TestData.handBack(home, list);

        assertEquals("P14", text(home, R.id.textViewHomePatternNo));
        assertEquals(Integer.valueOf(7), HomeActivity.holeInfo.siteId);
        assertEquals(Integer.valueOf(7), GeoService.getSiteId());
    }

    /** Opens the map of the pattern from the home screen and draws it once, 400 by 400. */
    private PatternSurfaceView openMap(String patternNo) {
        type(R.id.textViewHomePatternNo, patternNo);
        home.findViewById(R.id.buttonHomeHoleMap).performClick();
        // The map view is read from PatternActivity's static field once the activity is open. The
        // holes' canvas points are read only after this layout and first draw.
        TestData.open(home, PatternActivity.class);
        PatternSurfaceView surface = PatternActivity.surfaceViewPattern;
        surface.layout(0, 0, 400, 400);
        surface.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return surface;
    }

    /** A touch event of one finger each at these x, y pairs; the pointer index goes in the action. */
    private static MotionEvent fingers(long downTime, int action, float... xy) {
        // Two floats per finger: six floats give three pointers, and an odd last float is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each finger's id equals its index, matching the pointer index that POINTER_DOWN and
            // POINTER_UP carry in the action.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event has no meta or button state, a precision of 1 on both axes, and the
        // touchscreen source.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void mapTapGivesTheHoleNumber() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0);
        TestData.addHole(7, "P12", "2", -31.0005, 116.0005);
        PatternSurfaceView surface = openMap("P12");
        Activity map = (Activity) surface.getContext();
        DbHoleRecord hole = surface.holeDataList.get(1);
        // canvasX and canvasY are in the map's own coordinates; mapPoints turns them into the view
        // pixels where the touch must land.
        float[] point = {hole.canvasX, hole.canvasY};
        surface.mMatrix.mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap, which finishes the map with
        // hole 2 as its result.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));

        assertTrue(map.isFinishing());
        TestData.handBack(home, map);
        assertEquals("2", text(home, R.id.textViewHomeHoleNo));
    }

    @Test
    public void theMapOpensCentredOnTheChosenHole() {
        for (int hole = 80; hole <= 88; hole++) {
            // hole % 3 picks one of three latitudes and hole / 3 one of four longitudes (26 to
            // 29), so the nine holes spread over a small block.
            TestData.addHole(7, "P12", String.valueOf(hole), -31.0 - (hole % 3) * 0.0003, 116.0 + (hole / 3) * 0.0003);
        }
        type(R.id.textViewHomeHoleNo, "82");
        PatternSurfaceView surface = openMap("P12");
        surface.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // Index 2 is hole 82, the third added. After drawing, its canvas point must map to the
        // middle of the 400 by 400 view, within a pixel.
        DbHoleRecord chosen = surface.holeDataList.get(2);
        assertEquals("82", chosen.holeNo);
        float[] point = {chosen.canvasX, chosen.canvasY};
        surface.mMatrix.mapPoints(point);
        assertEquals(200, point[0], 1);
        assertEquals(200, point[1], 1);
    }

    @Test
    public void aLongNarrowPatternFitsTheMap() {
        for (int hole = 1; hole <= 8; hole++) {
            // In degrees the strip spans 0.0021 of longitude but only 0.00002 of latitude; every
            // hole must still land inside the 400 by 400 canvas.
            TestData.addHole(7, "P12", String.valueOf(hole), -31.0 - (hole % 2) * 0.00002, 116.0 + hole * 0.0003);
        }
        PatternSurfaceView surface = openMap("P12");
        for (DbHoleRecord hole : surface.holeDataList) {
            assertTrue(hole.canvasX >= 0 && hole.canvasX <= 400);
            assertTrue(hole.canvasY >= 0 && hole.canvasY <= 400);
        }
    }

    @Test
    public void aPatternSetBeforeTheNextDrawShowsItsHolesWhenAHoleIsPicked() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0);
        TestData.addHole(7, "P14", "5", -31.1, 116.1);
        PatternSurfaceView surface = openMap("P12");
        // The pattern switches to P14 and its hole 5 is selected before the next draw. That draw
        // must load P14's holes, so hole 5 comes first in the list.
        surface.setPatternDetails(7, "P14");
        surface.setSelectedHoleNo(7, "P14", "5");
        surface.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("5", surface.holeDataList.get(0).holeNo);
    }

    @Test
    public void aLongPressThatLeavesMultiSelectPicksNoHole() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0, TestData.deck(1, 1000, 300, 90));
        TestData.addHole(7, "P12", "2", -31.0005, 116.0005, TestData.deck(1, 1000, 300, 90));
        PatternSurfaceView surface = openMap("P12");
        DbHoleRecord hole = surface.holeDataList.get(1);
        float[] point = {hole.canvasX, hole.canvasY};
        surface.mMatrix.mapPoints(point);
        // The same long press runs twice: the first turns multi-select on and the second turns it
        // off. Idling the looper past the long-press timeout lets the long-press callback run
        // before the finger lifts.
        for (boolean multiSelect : new boolean[]{true, false}) {
            long down = SystemClock.uptimeMillis();
            surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, point[0], point[1]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, point[0], point[1]));
            TestData.idle();
            assertEquals(multiSelect, surface.getMultiSelect());
        }
        // Neither long press closes the map, so no hole was handed back.
        assertFalse(((Activity) surface.getContext()).isFinishing());
    }

    @Test
    public void aDragAfterAPinchGoesOnFromWhereThePinchLeftTheMap() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0);
        TestData.addHole(7, "P12", "2", -31.0005, 116.0005);
        PatternSurfaceView surface = openMap("P12");
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger's index 1 is shifted into the action. The fingers start 200 px apart
        // and spread to 320 and then 360, a pinch that zooms in.
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 60, 200, 380, 200));
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 100, 200, 460, 200));
        // Lifting the second finger and then the first ends the pinch; the map's x offset must be
        // positive afterwards.
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 460, 200));
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, 100, 200));
        float afterPinch = surface.mTouchX;
        assertTrue(afterPinch > 0);

        down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 150, 100));
        surface.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, 150, 100));
        // A 50 px drag moves mTouchX by 50 divided by the scale factor, starting from the value
        // the pinch left.
        assertEquals(afterPinch + 50 / surface.mScaleFactor, surface.mTouchX, 0.01);
    }

    @Test
    public void deckPickGivesTheDecksDesign() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0, TestData.deck(1, 1000, 300, 90), TestData.deck(2, 600, 250, 40));
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "1");
        home.findViewById(R.id.textViewHomeDeckNo).performClick();
        DeckActivity decks = TestData.open(home, DeckActivity.class).get();
        ListView rows = decks.findViewById(R.id.deck_list);
        assertEquals(2 + 1, rows.getAdapter().getCount());

        // Position 2 is deck 2, after the adapter's extra row. Its design of 600 cm, 250 cm and 40
        // shows in metres as 6.0 and 2.5, and the hole's deck count as 2.
        rows.performItemClick(null, 2, 2);
        TestData.handBack(home, decks);

        assertEquals("2", text(home, R.id.textViewHomeDeckNo));
        assertEquals("2", text(home, R.id.textViewHomeNoDecks));
        assertEquals("6.0", text(home, R.id.textViewHomeDepthDesign));
        assertEquals("2.5", text(home, R.id.textViewHomeStemmingDesign));
        assertEquals("40", text(home, R.id.textViewHomeDesignWeight));
        assertEquals("ANFO", text(home, R.id.textViewHomeProductType));
    }

    @Test
    public void loadsAndSurveysListTheHolesRows() {
        TestData.addHole(7, "P12", "1", -31.0, 116.0);
        DbLoadRecord load = new DbLoadRecord();
        load.siteId = 7;
        load.patternNo = "P12";
        load.holeNo = "1";
        load.loadedWeight = "85";
        load.productDescription = "ANFO";
        load.vehicleName = "Truck 3";
        TestData.store(load);
        DbSurveyDataRecord survey = new DbSurveyDataRecord();
        survey.siteId = 7;
        survey.patternNo = "P12";
        survey.holeNo = "1";
        survey.depth = "1000";
        survey.temperature = "31";
        TestData.store(survey);
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "1");

        home.findViewById(R.id.fabHomeLoads).performClick();
        Activity loadList = Robolectric.buildActivity(LoadListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(1 + 1, ((ListView) loadList.findViewById(R.id.load_list)).getAdapter().getCount());
        // The heading joins pattern and hole as "P12 : 1"; the adapter again has one row more than
        // there are stored loads.
        assertEquals("P12 : 1", text(loadList, R.id.textViewLoadListHeading));

        // Metric is switched off before the survey list opens, so the stored 31 degrees shows in
        // Fahrenheit: 31 × 9 / 5 + 32 = 87.8, shown as 88F.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("metric", false).commit();
        home.findViewById(R.id.fabHomeSurveys).performClick();
        Activity surveyList = Robolectric.buildActivity(SurveyListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView surveyRows = surveyList.findViewById(R.id.survey_list);
        assertEquals(1 + 1, surveyRows.getAdapter().getCount());
        View row = surveyRows.getAdapter().getView(1, null, surveyRows);
        assertEquals(" TEMP:88F", ((TextView) row.findViewById(R.id.tvSurveyListExtra)).getText().toString());
    }

    /** Leaves the screen with back: the caller gets RESULT_OK. */
    private static void leaveWithBack(Activity screen) {
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void withNoRowsEachScreenShowsItsEmptyMessageAndBackGivesOk() {
        // Pattern and hole are set but no rows are stored, so each screen below shows its own
        // empty message, and back still gives RESULT_OK.
        type(R.id.textViewHomePatternNo, "P12");
        type(R.id.textViewHomeHoleNo, "1");
        home.findViewById(R.id.buttonHomePatternList).performClick();
        Activity patternList = TestData.open(home, PatternListActivity.class).get();
        assertEquals("No patterns", text(patternList, R.id.textViewPatternListError));
        assertEquals(View.VISIBLE, patternList.findViewById(R.id.linerLayoutPatternListError).getVisibility());
        leaveWithBack(patternList);

        home.findViewById(R.id.textViewHomeDeckNo).performClick();
        Activity decks = TestData.open(home, DeckActivity.class).get();
        assertEquals("No decks", text(decks, R.id.textViewDeckError));
        leaveWithBack(decks);

        home.findViewById(R.id.fabHomeLoads).performClick();
        // The loads and surveys screens are built from the intents the home screen started, as in
        // the test above.
        Intent loads = shadowOf(home).getNextStartedActivity();
        Activity loadList = Robolectric.buildActivity(LoadListActivity.class, loads).setup().get();
        assertEquals("No loads", text(loadList, R.id.textViewLoadListError));
        leaveWithBack(loadList);

        home.findViewById(R.id.fabHomeSurveys).performClick();
        Intent surveys = shadowOf(home).getNextStartedActivity();
        Activity surveyList = Robolectric.buildActivity(SurveyListActivity.class, surveys).setup().get();
        assertEquals("No surveys", text(surveyList, R.id.textViewSurveyListError));
        leaveWithBack(surveyList);
    }
}
