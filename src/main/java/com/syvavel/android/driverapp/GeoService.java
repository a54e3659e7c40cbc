/*
 * Turns position broadcasts from GpsService into the current site, pattern and hole, held in
 * static fields that other classes read. The receiver runs site detection and then pattern
 * detection at most every 10 seconds, testing the location against boundaries loaded through the
 * Db adapters. Between those runs, when SetupActivity.autoHoleNo is set, it picks the nearest hole
 * at most every 3 seconds. The site must be updated first because the pattern and hole lookups use
 * siteId. Each change is announced on BROADCAST_ACTION with a type extra of SITE_ID, PATTERN_NO or
 * HOLE_NO.
 */
package com.syvavel.android.driverapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Objects;

public final class GeoService extends Service {
    private static final String TAG = "syvavel:GeoService";
    /**
     * Distance in metres; updateHoleNo ignores any hole at this distance or farther from the
     * location.
     */
    private static final Double MAX_HOLE_DISTANCE = 10.0;

    public static final String BROADCAST_ACTION = "com.ifleetx.geoService";
    /**
     * Values of the "type" extra, which tell receivers which of the three broadcasts they got.
     */
    public static final Integer SITE_ID = 0;
    public static final Integer PATTERN_NO = 1;
    public static final Integer HOLE_NO = 2;

    public static Integer siteId = -1;
    private static Integer siteIdOveride = -1;
    public static String siteName = "";
    public static String patternNo = "";
    public static String manualPatternNo = "";
    public static String holeNo = "";

    /**
     * Last run times in milliseconds of the pattern and hole checks. Because they start at 0, the
     * first new position runs the site and pattern check.
     */
    private static long updateTimePatternNo = 0;
    private static long updateTimeHoleNo = 0;

    private static long timeStart = 0;

    Context context = this;

    /**
     * The detected site wins. The override set through setSiteIdOveride is returned only while no
     * site is detected, and it is -1 until set.
     */
    public static Integer getSiteId() {
        if(siteId == -1)
            return siteIdOveride;
        else
            return siteId;
    }

    public static void resetPatternNo(){
        patternNo = "";
    }

    public static void setManualPatternNo(String mPatternNo){
        manualPatternNo = mPatternNo;
    }

    public static String getSiteName() {
        return siteName;
    }

    public static void setSiteIdOveride(Integer id){
        siteIdOveride = id;
    }

    /**
     * True only when no site is detected and an override other than -1 has been set, which is
     * exactly when getSiteId returns the override.
     */
    public static Boolean isSiteOveride() {
        if (siteId == -1 && siteIdOveride != -1){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sites are tested in the order getSites returns them, and the first boundary that contains
     * the point wins. The loop stops there with i one past the match, hence i - 1 below. An empty
     * site list or no match leaves siteId at -1 and siteName empty. Returns true in every case.
     */
    boolean updateSite(Location location){
        boolean res = true;
        int i = 0;
        boolean match = false;

        // Get list of all sites from db
        DbSiteDataAdapter dbSiteDataAdapter = new DbSiteDataAdapter();
        dbSiteDataAdapter.open();
        ArrayList<DbSiteRecord> sites =  dbSiteDataAdapter.getSites();

        // Loop through all sites
        while (i < sites.size() && match == false) {
            // Get site boundary points
            ArrayList<DbSiteDataRecord> siteBoundary = dbSiteDataAdapter.getSiteData(sites.get(i).siteId);
            // Check if we are in boundary of current site
            if (dbSiteDataAdapter.inSite(location.getLatitude(), location.getLongitude(), siteBoundary)){
                match = true;
            }
            i++;
        }
        dbSiteDataAdapter.close();

        // Send broadcast if siteId changes
        Integer oldSiteId = siteId;
        if (match) {
            siteId = sites.get(i - 1).siteId;
            siteName = sites.get(i - 1).siteName;
        } else {
            siteId = -1;
            siteName = "";
        }
        // Objects.equals compares the Integer values, not the boxed references. A broadcast goes
        // out only when the site id really changes, including a change to or from -1.
        if(!Objects.equals(oldSiteId, siteId)) {
            sendIntentSite();
        }
        return res;
    }

    /**
     * Without a current pattern no holes are loaded and lastHoleNo stays empty, so a previously
     * set holeNo is cleared and broadcast.
     */
    boolean updateHoleNo(Location location){
        boolean res = true;

        // Create list for shot holes
        ArrayList<DbHoleRecord> holes = new ArrayList<DbHoleRecord>();
        String lastHoleNo = "";

        if (!patternNo.isEmpty()){
            // Get holes in current pattern
            DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
            dbPatternDataAdapter.open();
            holes =  dbPatternDataAdapter.getHoles(siteId, patternNo);
            dbPatternDataAdapter.close();

            // Loop through holes to find the one closest to location
            Location holeLocation;
            Float minDistance = Float.MAX_VALUE;
            Float currentDistance;
            for (int i=0; i< holes.size(); i++){
                holeLocation = new Location("");
                holeLocation.setLatitude(holes.get(i).latitude);
                holeLocation.setLongitude(holes.get(i).longitude);
                currentDistance = location.distanceTo(holeLocation);
                // Keeps the nearest hole closer than MAX_HOLE_DISTANCE. With holes at 4 m and 7 m
                // the 4 m one wins, and a single hole at 12 m gives no match. On equal distances
                // the earlier hole stays, because the test is strict.
                if (currentDistance < minDistance && currentDistance < MAX_HOLE_DISTANCE) {
                    minDistance = currentDistance;
                    lastHoleNo = holes.get(i).holeNo;
                }
            }
        }

        if (!lastHoleNo.equals(holeNo)){
            holeNo = lastHoleNo;

            // Send broadcast
            sendIntentHoleNo();
        }
        return res;
    }

    /**
     * Patterns of the current siteId are tested in list order and the first whose hull contains
     * the point wins; i - 1 recovers its index as in updateSite. Each pattern's holes serve as its
     * boundary, so the adapter is reopened once per pattern.
     */
    boolean updatePatternNo(Location location){
        boolean res = true;
        int i = 0;
        boolean match = false;

        // Get list of all Patterns from db
        DbPatternDataAdapter dbPatternDataAdapter = new DbPatternDataAdapter();
        dbPatternDataAdapter.open();
        ArrayList<DbPatternRecord> patterns =  dbPatternDataAdapter.getPatterns(siteId);
        dbPatternDataAdapter.close();

        // Loop through all patterns
        while (i < patterns.size() && match == false) {
            // Find boundary points for current pattern
            dbPatternDataAdapter.open();
            ArrayList<DbHoleRecord> patternBoundary = dbPatternDataAdapter.getHoles(siteId, patterns.get(i).patternNo);
            dbPatternDataAdapter.close();
            // Check if we are in boundary of current pattern
            if (dbPatternDataAdapter.inPatternHull(location.getLatitude(), location.getLongitude(), patternBoundary)){
                match = true;
            }
            i++;
        }

        // Check if pattern has changed
        String oldPatternNo = patternNo;
        if (match) {
            patternNo = patterns.get(i - 1).patternNo;
        } else {
            // Leaving every pattern also clears holeNo, without a hole broadcast of its own.
            patternNo = "";
            holeNo = "";
        }

        // Reaching the manually chosen pattern clears that choice and broadcasts, even when
        // patternNo did not change. With no choice, only a change broadcasts.
        if (!manualPatternNo.isEmpty() && manualPatternNo.equals(patternNo)){
            // Clear manual Pattern
            manualPatternNo = "";
            // Send broadcast
            sendIntentPattern();
        } else if (!oldPatternNo.equals(patternNo)){
            // Send broadcast
            sendIntentPattern();
        }
        return res;
    }

    /**
     * Every broadcast carries the site fields, and each later type adds to them: PATTERN_NO adds
     * patternNo, and HOLE_NO adds holeNo as well.
     */
    void sendIntentSite() {
        // Create broadcast intent
        Intent intent = new Intent(BROADCAST_ACTION);
        // Id.GEO_SERVICE_INTENT marks broadcasts from this service; the receiver below accepts only
        // Id.GPS_SERVICE_INTENT messages from GpsService.
        intent.putExtra("id", Id.GEO_SERVICE_INTENT);
        intent.putExtra("type", SITE_ID);
        intent.putExtra("siteId", siteId);
        intent.putExtra("siteName", siteName);
        this.sendBroadcast(intent);
    }

    void sendIntentPattern() {
        // Create broadcast intent
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.GEO_SERVICE_INTENT);
        intent.putExtra("type", PATTERN_NO);
        intent.putExtra("siteId", siteId);
        intent.putExtra("siteName", siteName);
        intent.putExtra("patternNo", patternNo);
        this.sendBroadcast(intent);
    }

    void sendIntentHoleNo() {
        // Create broadcast intent
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.GEO_SERVICE_INTENT);
        intent.putExtra("type", HOLE_NO);
        intent.putExtra("siteId", siteId);
        intent.putExtra("siteName", siteName);
        intent.putExtra("patternNo", patternNo);
        intent.putExtra("holeNo", holeNo);
        this.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel shares its id with the one GpsService creates. The ongoing notification lets
        // the service run in the foreground with the location type.
        int importance = NotificationManager.IMPORTANCE_NONE;
        String mCHANNEL_ID = "com.syvavel.android.driverapp";
        NotificationChannel mChannel = new NotificationChannel(mCHANNEL_ID, "syvaVel", importance);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);

        Notification notification = new NotificationCompat.Builder(this, mCHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.pump)
                .setContentTitle("syvaVel")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        // Id 4 keeps this notification apart from the one GpsService posts with id 3.
        int notificationId = 4;
        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        // Listens on GpsService's action; the matching unregister is in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(GpsService.BROADCAST_ACTION), RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null)
                return;

            // Only handle position updates from GpsService
            Integer id = intent.getIntExtra("id", -1);
            if (id != Id.GPS_SERVICE_INTENT) {
                return;
            }

            // GpsService sets isNewPosition only when it holds a current location. Its timeout
            // broadcast omits this extra, so that broadcast is dropped here by the false default.
            boolean isNewPosition = intent.getBooleanExtra("isNewPosition", false);

            if (!isNewPosition){
                return;
            }

            long currentTime = System.currentTimeMillis();
            Location location = GpsService.getLocation();

            // Site and pattern are refreshed every 10 seconds. Between those runs the hole is
            // refreshed at most every 3 seconds, and only while SetupActivity.autoHoleNo is set. A
            // call that refreshes the pattern never refreshes the hole in the same call.
            if (currentTime > updateTimePatternNo + 10000){
                updateTimePatternNo = currentTime;
                updateSite(location);
                updatePatternNo(location);
            } else if (SetupActivity.autoHoleNo) {
                if (currentTime > updateTimeHoleNo + 3000) {
                    updateTimeHoleNo = currentTime;
                    updateHoleNo(location);
                }
            }
        }
    };
}
