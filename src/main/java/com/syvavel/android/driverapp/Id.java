/*
 * Integer codes that senders put in a broadcast's "id" extra, so that receivers such as
 * PatternActivity can tell which service or screen a broadcast came from. The fifteen values run
 * from 1 to 15 and are all distinct.
 */
package com.syvavel.android.driverapp;

public final class Id {
    static final int MSG_SERVICE_INTENT = 1;
    static final int ACCELEROMETER_SERVICE_INTENT = 2;
    static final int BLUETOOTH_SERVICE_INTENT = 3;
    static final int MQTT_MESSAGE_SERVICE_INTENT = 4;
    static final int GPS_SERVICE_INTENT = 5;
    static final int WIFI_SERVICE_INTENT = 6;
    static final int BLUETOOTH_COMMAND_INTENT = 7;
    static final int BLUETOOTH_STATUS_INTENT = 8;
    static final int WIFI_COMMAND_INTENT = 9;
    static final int BLUETOOTH_ESP32_STATUS_INTENT = 10;
    static final int UI_ACTIVITY = 11;
    static final int BT_SPP_GPS_INTENT = 12;
    static final int PHP_SERVICE_INTENT = 13;
    static final int GEO_SERVICE_INTENT = 14;
    static final int UPDATE_SERVICE_INTENT = 15;

}
