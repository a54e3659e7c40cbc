/*
 * Runs the app's Bluetooth pump link, GPS, site lookup and RTK rover services under Robolectric
 * against simulated pump controllers, sky and rover, and checks their broadcasts, static state and
 * the home screen. Each test first builds the home screen with start, then creates the services it
 * needs through service, which lets tearDown destroy them. Background threads are awaited with
 * waitFor, which alternates advancing the main looper's virtual clock with real sleeps. Scan
 * windows, fix intervals and timeouts are driven by idleFor on the main looper.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.GpsSky;
import standin.PumpController;
import standin.RtkRover;

/**
 * The pump controller, the GPS and the RTK rover, through the services as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service a test builds is recorded here so tearDown can destroy it, even when the test
     * fails.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private HomeActivity home;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Clears saved settings and data so no state from an earlier test leaks in.
        TestData.freshInstall();
        // Grants every permission the manifest requests, so the services' permission checks pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : services) {
            // Destroying the service stops its threads and receivers before the next test starts.
            service.destroy();
        }
    }

    private void start(Object... settings) {
        // Appends the pair "loadPopup", false after the caller's settings. For example,
        // start("autoHoleNo", true) passes ["autoHoleNo", true, "loadPopup", false].
        Object[] all = Arrays.copyOf(settings, settings.length + 2);
        all[settings.length] = "loadPopup";
        all[settings.length + 1] = false;
        home = TestData.home(all).get();
    }

    /** Creates the started service of this type, as the host does. */
    private <T extends Service> T service(Class<T> type) {
        // create runs onCreate only; onStartCommand is never called on the service.
        ServiceController<T> controller = Robolectric.buildService(type).create();
        services.add(controller);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 200 ms virtual time and 100 ms real sleep each, which gives about 20
        // s of virtual time and 10 s of real time before the test fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    private List<Intent> broadcasts(String action, int id) {
        // Intents come back in send order, so the last one is the latest. An intent without an id
        // reads as -1 and is dropped.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction()) && intent.getIntExtra("id", -1) == id)
                .collect(Collectors.toList());
    }

    private List<Integer> statuses(int id) {
        return broadcasts(BlueToothService.BROADCAST_ACTION, id).stream()
                .map(intent -> intent.getIntExtra("status", -1)).collect(Collectors.toList());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static byte[] sentBlob() throws Exception {
        // Reads the private static field by reflection; get takes null because the field belongs
        // to no instance.
        Field blob = BlueToothService.class.getDeclaredField("txBlob");
        blob.setAccessible(true);
        return (byte[]) blob.get(null);
    }

    private void endScan() {
        // Moves the clock 100 ms past the scan window so the scan's end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BlueToothService.ESP32_SCAN_TIME + 100));
    }

    @Test
    public void theHoleRecordArrivesWholeInPagesAndTheHomeStatusShowsIt() throws Exception {
        start();
        service(BlueToothService.class);
        PumpController pump = new PumpController("00:11:22:33:44:01", -60);
        pump.advertise(adapter);
        ((TextView) home.findViewById(R.id.textViewHomePatternNo)).setText("NP-101");
        ((TextView) home.findViewById(R.id.textViewHomeHoleNo)).setText("12");
        // Pressing Set with the pattern and hole filled in starts sending the hole record. The
        // scan has to run out before the pump is reached.
        home.findViewById(R.id.buttonHomeSet).performClick();
        endScan();
        waitFor(() -> pump.blob() != null && text(R.id.textViewHomeStatus).equals("Hole sent to the pump"));

        byte[] sent = sentBlob();
        // More than one page's worth of data, so the paging is actually exercised.
        assertTrue(sent.length > 17);
        assertArrayEquals(sent, pump.blob());
        List<byte[]> pages = pump.pages();
        // Ceiling division: a 40-byte record needs (40 + 16) / 17 = 3 pages, holding 17, 17 and 6
        // bytes.
        assertEquals((sent.length + 16) / 17, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            // Each page has three header bytes and at most 17 bytes of data.
            assertTrue(pages.get(i).length <= 3 + 17);
            // Byte 1 is the page number counted from 1, and byte 2 is the total page count.
            assertEquals(i + 1, pages.get(i)[1]);
            assertEquals(pages.size(), pages.get(i)[2]);
        }
        assertTrue(statuses(Id.BLUETOOTH_COMMAND_INTENT).contains(BlueToothService.COMMAND_COMPLETE));
    }

    @Test
    public void connectBestRssiPicksTheStrongerControllerAndStaysConnected() throws Exception {
        start();
        service(BlueToothService.class);
        PumpController weak = new PumpController("00:11:22:33:44:02", -70);
        PumpController strong = new PumpController("00:11:22:33:44:03", -48);
        weak.advertise(adapter);
        strong.advertise(adapter);
        BlueToothService.connectBestRssiEspDevice(true);
        endScan();
        waitFor(() -> !strong.stateWrites().isEmpty());
        // Gives real time for the connection to drop or the weaker device to be tried, if either
        // were going to happen.
        Thread.sleep(600);
        assertTrue(strong.connected());
        assertFalse(weak.connected());
        // 8 is the same state request byte the next test expects from requestEsp32State.
        assertEquals(8, strong.stateWrites().get(0)[0]);
        assertTrue(weak.stateWrites().isEmpty());
    }

    @Test
    public void requestEsp32StateWritesItsRequest() throws Exception {
        start();
        service(BlueToothService.class);
        PumpController pump = new PumpController("00:11:22:33:44:04", -55);
        pump.advertise(adapter);
        BlueToothService.requestEsp32State(true);
        endScan();
        waitFor(() -> !pump.stateWrites().isEmpty());
        assertArrayEquals(new byte[]{8}, pump.stateWrites().get(0));
    }

    @Test
    public void aScanResultWithoutItsRecordStillFindsTheController() throws Exception {
        start();
        service(BlueToothService.class);
        PumpController pump = new PumpController("00:11:22:33:44:05", -55);
        // Only the device and signal strength are given, with a null scan record, so finding the
        // controller cannot depend on the advertised data.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(pump.device(), null, -55, System.nanoTime()));
        BlueToothService.requestEsp32State(true);
        endScan();
        waitFor(() -> !pump.stateWrites().isEmpty());
    }

    @Test
    public void aScanStartedAgainRunsItsFullTime() throws Exception {
        start();
        service(BlueToothService.class);
        new PumpController("00:11:22:33:44:06", -55).advertise(adapter);
        BlueToothService.requestEsp32State(true);
        // The first scan is restarted 6000 ms in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        BlueToothService.requestEsp32State(true);
        // The clock is now ESP32_SCAN_TIME - 1000 past the restart, which is ESP32_SCAN_TIME +
        // 5000 past the first start. A timer left over from the first start would already have
        // ended the scan with a device found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BlueToothService.ESP32_SCAN_TIME - 1000));
        assertFalse(statuses(Id.BLUETOOTH_STATUS_INTENT).contains(BlueToothService.STATUS_SCAN_COMPLETE_DEVICE_FOUND));
        // 1100 ms more puts the clock 100 ms past the full scan time, counted from the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(statuses(Id.BLUETOOTH_STATUS_INTENT).contains(BlueToothService.STATUS_SCAN_COMPLETE_DEVICE_FOUND));
    }

    @Test
    public void anEsp32PositionMessageReadsBackAsItWasWritten() {
        ESP32Msg sent = new ESP32Msg();
        sent.msgId = 4;
        sent.altitude = 1234;
        sent.speed = 200;
        sent.duration = 300;
        sent.counter = 7;
        ESP32Msg read = ESP32Msg.deserialise(sent.serialise(), 23);
        // Altitude does not come back exactly: 1234 reads as 1230, while speed, duration and
        // counter return unchanged.
        assertEquals(1230, read.altitude);
        assertEquals(200, read.speed);
        assertEquals(300, read.duration);
        assertEquals(7, read.counter);
    }

    @Test
    public void withNoControllerInRangeTheScanEndsWithNoDeviceAndACommandError() throws Exception {
        start();
        service(BlueToothService.class);
        home.findViewById(R.id.buttonHomeSet).performClick();
        endScan();
        TestData.idle();
        assertTrue(statuses(Id.BLUETOOTH_STATUS_INTENT).contains(BlueToothService.STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND));
        assertTrue(statuses(Id.BLUETOOTH_COMMAND_INTENT).contains(BlueToothService.COMMAND_ERROR));
        assertEquals("The pump did not take the hole", text(R.id.textViewHomeStatus));
    }

    @Test
    public void withBluetoothOffTheUserIsAskedToTurnItOn() {
        start();
        service(BlueToothService.class);
        // Bluetooth is turned off after the service is created, so the service sees it off only
        // when Set is pressed.
        shadowOf(adapter).setEnabled(false);
        home.findViewById(R.id.buttonHomeSet).performClick();
        TestData.idle();
        // Exactly one request is broadcast, so a single press does not ask twice.
        assertEquals(1, broadcasts(BlueToothService.BROADCAST_ACTION, Id.BLUETOOTH_SERVICE_INTENT).stream()
                .filter(intent -> intent.getBooleanExtra("btRequest", false)).count());
        // The home screen then asks the system to turn Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** The receiver gives a fix a second. */
    private static void fix(GpsSky sky, double latitude, double longitude, float accuracy, float speed, float bearing) {
        // Advances the clock first so consecutive fixes are a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sky.fix(latitude, longitude, accuracy, speed, bearing);
        TestData.idle();
    }

    private Intent lastGpsBroadcast() {
        List<Intent> intents = broadcasts(GpsService.BROADCAST_ACTION, Id.GPS_SERVICE_INTENT);
        return intents.get(intents.size() - 1);
    }

    @Test
    public void gpsTakesFixesOfFiftyMetresOrBetterAndFlagsTheFirst() {
        start();
        service(GpsService.class);
        GpsSky sky = new GpsSky(app);
        // 80 m accuracy is worse than 50 m, so no position is kept and the broadcast says the
        // position is not new.
        fix(sky, -32.0, 116.0, 80, 0, 0);
        assertNull(GpsService.getLocation());
        assertFalse(lastGpsBroadcast().getBooleanExtra("isNewPosition", true));

        // 5 m accuracy passes, and the first accepted fix is flagged as the first position.
        fix(sky, -32.0, 116.0, 5, 0, 0);
        assertNotNull(GpsService.getLocation());
        assertTrue(lastGpsBroadcast().getBooleanExtra("isFirstPosition", false));
        fix(sky, -32.0, 116.0, 5, 0, 0);
        assertFalse(lastGpsBroadcast().getBooleanExtra("isFirstPosition", true));
    }

    @Test
    public void gpsFlagsLeavingThePatternAndComingBack() {
        start();
        service(GpsService.class);
        GpsSky sky = new GpsSky(app);
        fix(sky, -32.0, 116.0, 5, 0, 0);
        GpsService.setPattern();
        fix(sky, -32.0040, 116.0, 5, 8, 180);     // about 445 m south
        assertTrue(lastGpsBroadcast().getBooleanExtra("isNewPattern", false));
        assertEquals(180, GpsService.getLocation().getBearing(), 0);
        fix(sky, -32.0030, 116.0, 5, 8, 0);       // about 334 m: still out
        // Together with the next fix, this puts the re-entry distance somewhere between about 222
        // m and 334 m from where the pattern was set.
        assertFalse(lastGpsBroadcast().getBooleanExtra("reEnterPattern", true));
        fix(sky, -32.0020, 116.0, 5, 8, 0);       // about 222 m: back in
        assertTrue(lastGpsBroadcast().getBooleanExtra("reEnterPattern", false));
    }

    @Test
    public void gpsClearsThePositionAfterThreeSecondsWithoutAFix() {
        start();
        service(GpsService.class);
        fix(new GpsSky(app), -32.0, 116.0, 5, 0, 0);
        // 2900 ms after the fix the position is still held; 200 ms more makes 3100 ms, past three
        // seconds, and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(GpsService.getLocation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(GpsService.getLocation());
        assertFalse(lastGpsBroadcast().getBooleanExtra("isLocked", true));
    }

    @Test
    public void geoServiceFindsTheSitePatternAndHoleOfAFix() throws Exception {
        start("autoHoleNo", true);
        DbSiteDataAdapter sites = new DbSiteDataAdapter();
        sites.open();
        // Four corners 0.02 degrees apart around -32, 116 make site 7 a square about 2.2 km from
        // north to south, with every fix below except the last inside it.
        for (double[] corner : new double[][]{{-31.99, 115.99}, {-31.99, 116.01}, {-32.01, 116.01}, {-32.01, 115.99}}) {
            DbSiteDataRecord record = new DbSiteDataRecord();
            record.siteId = 7;
            record.siteName = "North Pit";
            record.latitude = corner[0];
            record.longitude = corner[1];
            sites.add(record);
        }
        sites.close();
        // Four holes on a grid 0.0005 degrees apart, about 55 m from north to south.
        TestData.addHole(7, "NP-101", "1", -32.0000, 116.0000);
        TestData.addHole(7, "NP-101", "2", -32.0000, 116.0005);
        TestData.addHole(7, "NP-101", "3", -32.0005, 116.0000);
        TestData.addHole(7, "NP-101", "4", -32.0005, 116.0005);
        service(GpsService.class);
        service(GeoService.class);
        GpsSky sky = new GpsSky(app);

        // A fix inside the hole grid, so the site and the pattern are both found.
        fix(sky, -32.0002, 116.0002, 3, 0, 0);
        assertEquals(Integer.valueOf(7), GeoService.getSiteId());
        assertEquals("NP-101", GeoService.patternNo);
        assertEquals("NP-101", text(R.id.textViewHomePatternNo));

        fix(sky, -32.00003, 116.00052, 3, 0, 0);  // about 3 m from hole 2
        // Hole 1, the next nearest, is about 49 m to the west of this fix.
        assertEquals("2", GeoService.holeNo);
        assertEquals("2", text(R.id.textViewHomeHoleNo));

        // GeoService looks for the site again ten seconds after it last did, by the wall clock.
        TestData.setStatic(GeoService.class, "updateTimePatternNo", 0L);
        // -31.9 is 0.09 degrees north of the site's northern edge at -31.99, about 10 km outside
        // it.
        fix(sky, -31.9000, 116.0000, 3, 0, 0);
        assertEquals(Integer.valueOf(-1), GeoService.siteId);
        Intent site = broadcasts(GeoService.BROADCAST_ACTION, Id.GEO_SERVICE_INTENT).stream()
                .filter(intent -> intent.getIntExtra("type", -1) == GeoService.SITE_ID)
                .reduce((first, second) -> second).get();
        assertEquals(-1, site.getIntExtra("siteId", 0));
    }

    /**
     * A rover GGA sentence: time, latitude, longitude, fix quality, satellites, dilution and an
     * altitude of 310.2 m, closed by its checksum.
     */
    private static final String GGA = "$GNGGA,023044.00,3200.0180,S,11600.0312,E,4,20,0.7,310.2,M,-30.1,M,1.0,0000*5C";
    /**
     * The matching RMC sentence with status A; its date and time together give BtSppGps.utc.
     */
    private static final String RMC = "$GNRMC,023044.00,A,3200.0180,S,11600.0312,E,0.02,181.5,170326,,,D,V*0E";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoverGivesADifferentialFixThatTheHomeIndicatorAndTheMapFollow() throws Exception {
        start("differential", true);
        Intent started = null;
        // The home screen, started in differential mode, queues service starts. This loop drains
        // the queue and keeps the last BtSppGps intent, so the service below is built from the
        // intent the app sent.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(BtSppGps.class.getName())) {
                started = intent;
            }
        }
        assertNotNull(started);
        services.add(Robolectric.buildService(BtSppGps.class, started).create());
        RtkRover rover = new RtkRover("00:11:22:33:44:99");
        rover.appear(app);
        rover.send(GGA, RMC);
        waitFor(BtSppGps::isValid);

        // NMEA gives positions as ddmm.mmmm, so 3200.0180 S is -(32 + 0.0180 / 60) degrees.
        assertEquals(-(32 + 0.0180 / 60), BtSppGps.latitude, 1e-9);
        assertEquals(116 + 0.0312 / 60, BtSppGps.longitude, 1e-9);
        assertEquals(1773714644, BtSppGps.utc);    // 2026-03-17 02:30:44 UTC
        assertTrue(BtSppGps.differential);
        ImageView indicator = home.findViewById(R.id.imageViewDifferentialGps);
        // The home indicator tints green once the rover reports a differential fix.
        waitFor(() -> indicator.getColorFilter() != null
                && ((PorterDuffColorFilter) indicator.getColorFilter()).getColor() == home.getColor(R.color.green));

        TestData.addHole(7, "NP-101", "1", -32.0002, 116.0004);
        TestData.addHole(7, "NP-101", "2", -32.0004, 116.0007);
        TestData.addHole(7, "NP-101", "3", -32.0005, 116.0004);
        // Opens the map for the pattern with no hole chosen; the map is then read through the
        // static surfaceViewPattern.
        Intent mapIntent = new Intent(app, PatternActivity.class).putExtra("PATTERN_NO", "NP-101").putExtra("HOLE_NO", "");
        Robolectric.buildActivity(PatternActivity.class, mapIntent).setup();
        // More than 100 pixels in the differential colour show that the map draws the rover's fix.
        assertTrue(greenPixels(PatternActivity.surfaceViewPattern) > 100);

        // Emptying the altitude field of the GGA sentence makes the rover's fix invalid, as the
        // waits below check.
        rover.send(GGA.replace(",310.2,", ",,"));
        waitFor(() -> !BtSppGps.isValid());
        waitFor(() -> ((PorterDuffColorFilter) indicator.getColorFilter()).getColor() == home.getColor(R.color.red));
        // With no valid fix, nothing on the map is drawn in that colour.
        assertEquals(0, greenPixels(PatternActivity.surfaceViewPattern));

        // A receiver that sends whole seconds only.
        rover.send(RMC.replace("023044.00", "023045"));
        // 023045 is one second after 023044.00, so utc rises by one.
        waitFor(() -> BtSppGps.utc == 1773714645);
    }

    @Test
    public void withNoBluetoothAdapterTheRoverServiceStartsAndStops() {
        // The test passes if creating and destroying the service throws nothing when the platform
        // reports no Bluetooth.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Robolectric.buildService(BtSppGps.class).create().destroy();
    }

    /** Draws the map and counts the pixels in the colour of a differential fix. */
    private int greenPixels(PatternSurfaceView map) {
        // The view is not attached to a window, so it is laid out by hand at 400 by 400 before it
        // draws into a bitmap of the same size.
        map.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        int green = home.getColor(R.color.green);
        int count = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Only exact matches with the resource colour count, so blended edge pixels are
                // left out.
                if (bitmap.getPixel(x, y) == green) {
                    count++;
                }
            }
        }
        return count;
    }
}
