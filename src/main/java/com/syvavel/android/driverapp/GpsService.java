/*
 * Runs as a foreground location service that takes GPS fixes about once a second, filters them and
 * keeps the result in static fields read through getLocation and getAvgLocation. Each callback
 * broadcasts BROADCAST_ACTION with flags for new position, first position, lock, mock source and
 * pattern exit or re-entry, and GeoService consumes these. A Handler runnable, rescheduled on
 * every callback, fires after 3 seconds of silence, clears the location and averages, and
 * broadcasts an unlocked state. The listener and setPattern take the semaphore around their
 * updates of the shared location.
 */
package com.syvavel.android.driverapp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Semaphore;

public final class GpsService extends Service {
    private static LocationManager mlocManager;
    private LocationListener mlocListener;
    private static final int TIME_TO_WAIT = 3000;
    private static Location currentLocation;
    /**
     * Running sums of fixes taken while nearly stationary; avgCount counts them, and every reset
     * clears all three together.
     */
    private static int avgCount;
    private static double latSum;
    private static double lngSum;
    private static float bearing;
    /**
     * Metres of reported accuracy. A fix is accepted at this value or better, and a fix worse than
     * twice this value also clears the averages.
     */
    private static final float MAX_ACCURACY = 50;
    private static final float MIN_VALID_HEADING_SPEED = 1.3f; // About 3MPH
    private static final float UPDATE_MIN_DISTANCE = 1;
    /**
     * The pattern check has hysteresis: leaving takes more than this distance from
     * patternLocation, and re-entering takes less than 0.8 of it, about 292 m.
     */
    public static final float MAX_PATTERN_SIZE = 365; // Distance in meters

    public static Location patternLocation;
    public static boolean inPattern = false;

    private static long timeStart = System.currentTimeMillis();

    public static int fixCount = 100;

    public static boolean waitingForFix = false;

    public static final String BROADCAST_ACTION = "com.ifleetx.gpsService";
    public static final int GPS_STATE_CHANGE = 1;

    /**
     * Returns the shared currentLocation object itself, with the latest bearing written into it.
     * When no location is held, the setBearing call throws and the catch returns null.
     */
    public static Location getLocation() {
        Location location = null;
        try {
            location = currentLocation;
            location.setBearing(bearing);
        } catch (Exception e) {
            location = null;
        }
        return location;
    }

    // Enriched location - only used when gps is not moving
    public static Location getAvgLocation() {
        Location location = null;
        // Needs at least 16 stationary samples. The copy keeps currentLocation's other fields and
        // replaces latitude and longitude with the means. For example, 20 samples whose latitudes
        // sum to 1020.0 give a latitude of 51.0.
        if (avgCount > 15) {
            location = new Location(currentLocation);
            location.setLatitude(latSum / avgCount);
            location.setLongitude(lngSum / avgCount);
            location.setBearing(bearing);
        }
        return location;
    }

    public static long positionIntentTimeStamp = 0;

    /**
     * Marks the current location as the pattern centre and sets inPattern. With no location, the
     * centre is cleared and inPattern is left as it was.
     */
    public static void setPattern(){
        if (currentLocation != null) {
            try {
                GpsService.semaphore.acquire();
                patternLocation = currentLocation;
                GpsService.semaphore.release();
                inPattern = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            patternLocation = null;
        }
    }

    public static void reset() {
    }

    public static Handler myHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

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

        int notificationId = 3;
        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

        mlocManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        mlocListener = new MyLocationListener();

        // Updates are requested when either fine or coarse location permission is granted. Only
        // when both are denied does the service stay in the foreground without updates.
        if ((ContextCompat.checkSelfPermission(HomeActivity.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(HomeActivity.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // no permission, do nothing and hope for the best
            return;
        }

        // GPS updates come every 1000 ms with no minimum distance, so distance filtering is left
        // to the listener.
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mlocListener);
        mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs only after TIME_TO_WAIT ms without any location callback, because each callback
     * reschedules it through restart. It drops the held location, so getLocation then returns
     * null.
     */
    Runnable myRunnable = new Runnable() {
        public void run() {
            currentLocation = null;
            avgCount = 0;
            latSum = 0;
            lngSum = 0;

            Intent intent = new Intent(BROADCAST_ACTION);
            intent.putExtra("id", Id.GPS_SERVICE_INTENT);
            intent.putExtra("isFromMockProvider", false);
            intent.putExtra("isLocked", false);
            sendBroadcast(intent);
        }
    };

    public void stop() {myHandler.removeCallbacks(myRunnable);}

    public void start(){
        myHandler.postDelayed(myRunnable, TIME_TO_WAIT);
    }

    /**
     * Removing before posting keeps at most one pending runnable, so the timeout counts from the
     * latest call.
     */
    public void restart(){
        // Stop old
        myHandler.removeCallbacks(myRunnable);

        // Start new
        myHandler.postDelayed(myRunnable, TIME_TO_WAIT);
    }

    static Semaphore semaphore = new Semaphore(1);

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Boolean isNewPosition = false;
            Boolean isNewPattern = false;
            Boolean reEnterPattern = false;
            Boolean isFirstPosition = false;
            boolean isFromMockProvider = false;
            Boolean isLocked = false;
            try {
                semaphore.acquire();
                // A fix with no accuracy figure is accepted, the same as one within MAX_ACCURACY.
                if (!location.hasAccuracy() || location.getAccuracy() <= MAX_ACCURACY) {
                    // fixCount counts accepted fixes and wraps from 300 back to 100.
                    fixCount++;
                    if (fixCount > 300) {
                        fixCount = 100;
                    }
                    // The first accepted fix is taken as it is. Later fixes replace
                    // currentLocation, and refresh bearing, only when moving faster than
                    // MIN_VALID_HEADING_SPEED or lying more than UPDATE_MIN_DISTANCE from it.
                    if (currentLocation == null){
                        isFirstPosition = true;
                    }
                    isLocked = true;
                    if (currentLocation == null) {
                        currentLocation = location;
                    }
                    // Averaging continues only while each fix reports a speed below 1.0 m/s. A fix
                    // without a speed, or a faster one, restarts it, so getAvgLocation covers one
                    // unbroken stationary run.
                    if (location.hasSpeed() && location.getSpeed() < 1.0F) {
                        avgCount += 1;
                        latSum += location.getLatitude();
                        lngSum += location.getLongitude();
                    } else {
                        avgCount = 0;
                        latSum = 0;
                        lngSum = 0;
                    }
                    if (location.hasSpeed() && location.getSpeed() > MIN_VALID_HEADING_SPEED) {
                        if (location.hasBearing()) {
                            bearing = location.getBearing();
                        }
                        currentLocation = location;
                    }
                    if (currentLocation != null && location != null && currentLocation.distanceTo(location) > UPDATE_MIN_DISTANCE) {
                        if (location.hasBearing()) {
                            bearing = location.getBearing();
                        }
                        currentLocation = location;
                    }
                } else {
                    // A fix with accuracy between MAX_ACCURACY and twice it, 50 to 100 m, is
                    // ignored but the averages are kept. At 120 m the averages are cleared.
                    if (location.hasAccuracy() && location.getAccuracy() > MAX_ACCURACY * 2){
                        avgCount = 0;
                        latSum = 0;
                        lngSum = 0;
                    }
                }

                // New position available
                if (currentLocation != null) {
                    isNewPosition = true;
                }

                // Check for movent bigger then MAX_PATTERN_SIZE
                if (currentLocation != null && patternLocation != null) {
                    float distance = currentLocation.distanceTo(patternLocation);
                    // Example: with the centre set, a position 400 m away leaves the pattern and
                    // raises isNewPattern. After that, a position at 300 m changes nothing, and
                    // one at 280 m raises reEnterPattern.
                    if (inPattern && distance > MAX_PATTERN_SIZE) {
                        isNewPattern = true;
                        inPattern = false;
                    }
                    // If we get too close to pattern location we "re-enter" the pattern
                    if (!inPattern && distance < 0.8*MAX_PATTERN_SIZE) {
                        reEnterPattern = true;
                        inPattern = true;
                    }
                }

                semaphore.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reset intent timer (timer sends default parameters if gps stops updating)
            restart();

            // Both flags describe the held location rather than the incoming fix. isLocked is true
            // only when this fix passed the accuracy test.
            isFromMockProvider = currentLocation != null ? currentLocation.isFromMockProvider() : false;
            isLocked = currentLocation != null ? isLocked : false;

            // Create broadcast intent
            Intent intent = new Intent(BROADCAST_ACTION);
            intent.putExtra("id", Id.GPS_SERVICE_INTENT);
            intent.putExtra("isFromMockProvider", isFromMockProvider);
            intent.putExtra("isNewPattern", isNewPattern);
            intent.putExtra("reEnterPattern", reEnterPattern);
            intent.putExtra("isNewPosition", isNewPosition);
            intent.putExtra("isFirstPosition", isFirstPosition);
            intent.putExtra("isLocked", isLocked);
            sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status != LocationProvider.AVAILABLE) {
                avgCount = 0;
                latSum = 0;
                lngSum = 0;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GPS updates and cancels any pending timeout runnable, so no broadcast follows
        // destruction.
        mlocManager.removeUpdates(mlocListener);
        stop();
        stopForeground(true);
    }
}
