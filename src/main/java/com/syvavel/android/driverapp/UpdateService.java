/*
 * Runs as a foreground data-sync service that keeps local tables in step with a server through
 * PhpLib. onCreate posts the ongoing notification, clears leftover transmit records, picks a
 * device identifier, starts one UpdateThread and registers a receiver for app, GPS and
 * connectivity broadcasts. The receiver, register() and the thread share state through static
 * volatile flags: callers raise a flag, and the thread, polling every five seconds, clears it and
 * makes the matching request. Each pass downloads everything when asked, sends status,
 * registration and queued records, then refreshes pattern data on a timer.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

//*** UpdateService ***
public final class UpdateService extends Service {

    // Constants **********************************************************************************************************************************
    private static final String TAG = "UpdateService";
    public static final String BROADCAST_ACTION ="com.ifleetx.updateService";

    // Static and final Members *******************************************************************************************************************
    public static String imei = null;
    public static volatile boolean postRegister = false;
    /**
     * Flags raised by callers and consumed by the worker thread; volatile so a write from the main
     * thread is seen on the thread's next pass. refreshAll starts true, so the first pass
     * downloads the full data set.
     */
    public static volatile boolean refreshAll = true;
    private static volatile boolean postStatus = false;
    private static volatile boolean refreshPatternData = false;
    /**
     * Time in milliseconds of the last full download, post or pattern refresh. The timed pattern
     * refresh counts its period from here, so any post also postpones it.
     */
    private static long refeshTime = 0;
    private static DbSurveyDataRecord surveyTx;
    /**
     * Registration values stored by register() and read by the thread only after it sees
     * postRegister set.
     */
    private static String registerCompanyName = "";
    private static String registerDescription = "";
    private static String registerPassword = "";
    // Member Variables ***************************************************************************************************************************
    private volatile Thread updateThread;
    Context context = this;

    // Public Methods *****************************************************************************************************************************
    //register--------------------------------------------------------------------------------------------------------------------------------------------------------
    public static void register(String companyName, String password, String description)
    {
        // The fields are written before postRegister because the thread checks the flag first; the
        // volatile write of the flag makes these earlier assignments visible once the thread reads
        // it as true.
        registerCompanyName = companyName;
        registerPassword = password;
        registerDescription = description;
        postRegister = true;
    }
    //onCreate--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        String NOTIFICATION_CHANNEL_ID = "com.syvavel.android.driverapp";
        String channelName = "syvaVel";
        // IMPORTANCE_NONE keeps notifications on this channel out of the shade and silent, while
        // still satisfying the foreground-service requirement.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        Notification notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.pump).setContentTitle("syvaVel").setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_SERVICE).build();
        // The notification id must be non-zero, and the data-sync type must also be declared for
        // this service in the manifest, or the system rejects the call.
        startForeground(5,notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

        // Startup-------------------------------------
        //clear data manual tx records or erroneous records---
        DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();
        // Runs before the worker thread starts, so the thread's first post pass cannot pick up
        // these records.
        dbSurveyDataAdapter.open();
        dbSurveyDataAdapter.deleteTxRecords();
        dbSurveyDataAdapter.close();

        // Get IMEI
        try {
            TelephonyManager phoneTelMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // If getImei returns null or throws SecurityException for lack of permission, the
            // ANDROID_ID string from Settings.Secure is used instead, so imei is set before the
            // thread uses it.
            imei = phoneTelMgr.getImei();
            if (imei == null) {
                imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e){
            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Get saved settings
        settingsReload();

        // Start the thread
        if (updateThread == null) {
            // One worker thread per service instance, running until onDestroy interrupts it.
            updateThread = new UpdateThread();
            updateThread.setName("UpdateThread");
            updateThread.start();
        }

        //Register to receive messages.
        registerReceiver(broadcastReceiver, new IntentFilter("com.homeActivity"),Context.RECEIVER_NOT_EXPORTED);
        // One receiver object serves all four filters. Not-exported keeps other apps' broadcasts
        // out but still lets the system connectivity broadcast through.
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"),Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),Context.RECEIVER_NOT_EXPORTED); //for connectivity changes
        registerReceiver(broadcastReceiver, new IntentFilter("com.patternListActivity"),Context.RECEIVER_NOT_EXPORTED);
    }
    //onDestroy_--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the threads
        if (updateThread != null) {
             // The interrupt either ends the five-second sleep through InterruptedException or is
             // seen by the isInterrupted check at the loop head.
             updateThread.interrupt();
        }
        //Unregister receivers
        unregisterReceiver(broadcastReceiver);
        // The single unregisterReceiver call above removes every filter registered for that
        // receiver object. stopForeground(true) also removes the ongoing notification.
        stopForeground(true);
    }
    //onBind--------------------------------------------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    private void settingsReload(){

    }
    //******************Receiver************
    //broadcastReceiver--------------------------------------------------------------------------------------------------------------------
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                // Intents without extras are ignored entirely.
                if (intent.getExtras()!=null) {
                    Integer id = intent.getIntExtra("id", -1);
                    if(id == Id.UPDATE_SERVICE_INTENT) {
                        // true asks the thread for a full download on its next pass. Otherwise
                        // only pattern data is refreshed, right away and without waiting for the
                        // timer.
                        if(intent.getBooleanExtra("refreshAll",false)) {
                            refreshAll = true;
                            refreshPatternData = false;
                        }
                        else {
                            refreshAll = false;
                            refreshPatternData = true;
                        }
                    }

                    // Every id except GPS_SERVICE_INTENT, including UPDATE_SERVICE_INTENT, also checks
                    // connectivity and requests a pattern refresh when online.
                    if(id==Id.GPS_SERVICE_INTENT){
                        // Only a first GPS fix queues a status post; later fixes change nothing
                        // here.
                        if(intent.getBooleanExtra("isFirstPosition",false))
                        {
                            postStatus = true;
                        }
                    } else {//check internet connection
                        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // getActiveNetworkInfo is null when no network is active, so the null
                        // check comes before reading the state.
                        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d(TAG,"Internet Connected");
                            refreshPatternData = true;
                        }
                    }
                }
            }
        }
    };
    //********************Threads***********
    //Thread-------------------------------------------------------------------------------------------------------------------
    class UpdateThread extends Thread {
        /**
         * Set only when the sleep is interrupted, ending the loop after the current pass.
         */
        private boolean stop = false;
        public void run() {
            // Starts the refresh timer at thread start; the full download below still runs at once
            // because refreshAll starts true.
            refeshTime = System.currentTimeMillis();
            while (!stop && !isInterrupted()) {
                long milliseconds = System.currentTimeMillis();

                // Outside the try, so it runs before the posts. The flag is cleared before the
                // downloads, so a request raised while they run triggers another full pass.
                if(refreshAll) {
                    refreshAll = false;
                    refeshTime = milliseconds;
                    PhpLib.phpGetLogo(context,imei);
                    PhpLib.phpGetPeople(context,imei);
                    PhpLib.phpGetProductTypes(context,imei);
                    PhpLib.phpGetAccessorySetup(context,imei);
                    PhpLib.phpGetSites(context,imei);
                    PhpLib.phpGetPatterns(context, imei);
                    PhpLib.phpGetAccessories(context, imei);
                }

                try {
                    //POST
                    if(postStatus)
                    {
                        // Cleared before posting, so a failed status post is not repeated unless
                        // the flag is raised again.
                        postStatus = false;
                        PhpLib.phpPostStatus(context, imei);
                    }
                    if(UpdateService.postRegister)
                    {
                        postRegister = false;
                        PhpLib.phpPostRegister(context, imei, registerCompanyName, registerPassword, registerDescription);
                    }
                    //POST Accessories
                    DbAccessoriesAdapter dbAccessoriesAdapter = new DbAccessoriesAdapter();
                    // The queue is read and the adapter closed before the network call, so the
                    // database is not held open while posting.
                    dbAccessoriesAdapter.open();
                    ArrayList<DbAccessoryRecord> txAccessories;
                    txAccessories = dbAccessoriesAdapter.getAccessoriesTx();
                    dbAccessoriesAdapter.close();
                    // A non-empty queue resets refeshTime, pushing the timed pattern refresh back
                    // a full period. A response of 0 means success: each record is marked with
                    // state 1, then accessories are fetched again. Any other response changes
                    // nothing locally.
                    if(txAccessories.size() > 0) {
                        refeshTime = milliseconds;
                        int response = PhpLib.phpPostAccessories(context, imei, txAccessories);
                        if(response == 0) {
                            dbAccessoriesAdapter.open();
                            for(int i=0; i<txAccessories.size(); i++) {
                                dbAccessoriesAdapter.updateTxState(txAccessories.get(i),1); //Tx succeeded
                            }
                            dbAccessoriesAdapter.close();
                            // Only the first record's site and pattern drive the refetch, so
                            // records from other patterns in the same batch do not get their own.
                            String patternNo = txAccessories.get(0).patternNo;
                            Integer siteId = txAccessories.get(0).siteId;
                            PhpLib.phpGetAccessories(context,imei,siteId,patternNo);
                        }
                    }

                    //POST Surveys
                    DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();
                    dbSurveyDataAdapter.open();
                    ArrayList<DbSurveyDataRecord> txSurveys;
                    txSurveys = dbSurveyDataAdapter.getSurveysTx();
                    dbSurveyDataAdapter.close();
                    if(txSurveys.size() > 0) {
                        refeshTime = milliseconds;
                        int response = PhpLib.phpPostSurveys(context, imei, txSurveys);
                        // Same flow as accessories, but success refetches pattern data for the
                        // first record's site and pattern.
                        if(response == 0) {
                            dbSurveyDataAdapter.open();
                            for(int i=0; i<txSurveys.size(); i++) {
                                dbSurveyDataAdapter.updateTxState(txSurveys.get(i),1); //Tx succeeded
                            }
                            dbSurveyDataAdapter.close();
                            String patternNo = txSurveys.get(0).patternNo;
                            Integer siteId = txSurveys.get(0).siteId;
                            PhpLib.phpGetPatterns(context,imei,siteId,patternNo);
                        }
                    }

                    //POST ManualLoads
                    DbManualLoadAdapter dbManualLoadAdapter = new DbManualLoadAdapter();
                    dbManualLoadAdapter.open();
                    ArrayList<DbManualLoadRecord> txManualLoads;
                    txManualLoads = dbManualLoadAdapter.getTx();
                    dbManualLoadAdapter.close();
                    if(txManualLoads.size() > 0) {
                        refeshTime = milliseconds;
                        int response = PhpLib.phpPostManualLoads(context, imei, txManualLoads);
                        if(response == 0) {
                            dbManualLoadAdapter.open();
                            for(int i=0; i<txManualLoads.size(); i++) {
                                // Unlike accessories and surveys, sent manual loads are deleted
                                // rather than marked.
                                dbManualLoadAdapter.deleteTxRecords(txManualLoads.get(i)); //Tx succeeded. Delete record if Tx succeeded
                            }
                            dbManualLoadAdapter.close();
                            String patternNo = txManualLoads.get(0).patternNo;
                            Integer siteId = txManualLoads.get(0).siteId;
                            PhpLib.phpGetPatterns(context,imei,siteId,patternNo);
                        }
                    }

                    // Uses the site of the current hole, falling back to GeoService when that is
                    // -1; a site still at -1 means no known site.
                    Integer siteId = HomeActivity.holeInfo.siteId;
                    if(siteId == -1) {
                        siteId = GeoService.getSiteId();
                    }
                    String patternNo = HomeActivity.holeInfo.patternNo;
                    // Refresh period in seconds: 300 by default, 60 in survey mode, and 30
                    // whenever both a site and a pattern are known, which takes precedence over
                    // survey mode. Example: site 7 with pattern "A1" gives 30 s, so with no posts
                    // the detailed pattern is fetched about every 30 to 35 s.
                    long refresh = 300L;
                    if(SetupActivity.survey) refresh = 60L;
                    if(siteId != -1 && !patternNo.isEmpty()) refresh = 30L;
                    // refreshPatternData forces a refresh regardless of elapsed time; both the
                    // flag and the timer are reset before the requests.
                    if (milliseconds > (refeshTime + (refresh*1000L)) || refreshPatternData) {
                        refeshTime = milliseconds;
                        refreshPatternData = false;

                        if(siteId != -1 && !patternNo.isEmpty()) PhpLib.phpGetPatterns(context, imei, siteId,patternNo); //Get only detailed pattern info (ladder and rows)
                        else PhpLib.phpGetPatterns(context, imei); //Get all patterns info (short)
                        // refresh accessories
                        if(SetupActivity.priming) {
                            if(siteId != -1 && !patternNo.isEmpty()) PhpLib.phpGetAccessories(context, imei, siteId,patternNo); //Get only accessories of the current pattern
                            else PhpLib.phpGetAccessories(context, imei); //Get all accessories info
                        }

                    }
                    // Sets the poll granularity, so a raised flag is served within about five
                    // seconds plus the time of any requests before it.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // The loop ends here, and the thread finishes without another pass.
                    stop = true;
                }
            }
        }
    }
}
