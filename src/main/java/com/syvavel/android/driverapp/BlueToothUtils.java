package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Finds the app's GATT services and characteristics, and reads a characteristic's write and
 * indicate property bits.
 */
public class BlueToothUtils {

    /**
     * Kept as a string for case-insensitive matching and parsed into a UUID once, at class load.
     */
    public static String SERVICE_STRING = "67e4f9d3-2d6b-483c-823d-5e8eeef92797";
    public static UUID SERVICE_UUID = UUID.fromString(SERVICE_STRING);

    public static String SERVICE_GOPRO_STRING = "63987540-05b9-43ac-a2d4-f53c5814311a";
    public static UUID SERVICE_GOPRO_UUID = UUID.fromString(SERVICE_GOPRO_STRING);


    /**
     * Collects every characteristic of every service whose UUID equals either service UUID; it
     * does not stop at the first matching service. The list is empty when nothing matches, and
     * also before service discovery has completed.
     */
    public static List<BluetoothGattCharacteristic> findCharacteristics(BluetoothGatt gatt) {
        List<BluetoothGattCharacteristic> matching_characteristics = new ArrayList<BluetoothGattCharacteristic>();
        List<BluetoothGattService> serviceList = gatt.getServices();
        for (BluetoothGattService svc : serviceList) {
            if (svc.getUuid().equals(SERVICE_UUID) || svc.getUuid().equals(SERVICE_GOPRO_UUID)) {
                List<BluetoothGattCharacteristic> characteristicList = svc.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                    matching_characteristics.add(characteristic);
                }
            }
        }
        return matching_characteristics;
    }

    /**
     * Return the characteristic that matches the given characteristic UUID
     *
     * @param gatt - Connected Device to search for the given characteristic
     * @param uuid - uuid of the characteristic to find on the connected device
     * @return - BluetoothGattCharacteristic that matched the given uuid
     */
    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt,
                                                                  String uuid) {

        // Get a list of services that the connected device supports
        List<BluetoothGattService> serviceList = gatt.getServices();


        // Find the service that matches our service UUID string
        BluetoothGattService service = findService(serviceList);
        if (service == null) {
            return null;
        }

        // Only the first matching service is searched, so a characteristic on a second matching
        // service is never returned.
        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristicList) {
            if (characteristicMatches(characteristic, uuid)) {
                return characteristic;
            }
        }

        return null;
    }

    /**
     * Check if the uuid of the characteristic matches the given UUID
     *
     * @param characteristic - Characteristic to verify
     * @param uuid           - uuid to check against the given characteristic
     * @return - True if the uuid matches the characteristic's uuid.
     * False if the uuid does not match or characteristic is null
     */
    private static boolean characteristicMatches(BluetoothGattCharacteristic characteristic, String uuid) {
        if (characteristic == null) {
            return false;
        }

        return uuidMatches(characteristic.getUuid().toString(), uuid);
    }

    /**
     * Checks the given characteristic
     *
     * @param characteristic - characteristic to check
     * @return - true for any non-null characteristic, false if the characteristic is null
     */
    private static boolean isMatchingCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return false;
        }

        return true;
    }

    /** Return true if the characteristic does not have the write-without-response property */
    public static boolean requiresResponse(BluetoothGattCharacteristic characteristic){
        // True unless the PROPERTY_WRITE_NO_RESPONSE bit is set, so a characteristic that supports
        // both write types counts as not requiring a response.
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)!= BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    /** Return true if the characteristic property sets confirmation to true*/
    public static boolean requiresConfirmation(BluetoothGattCharacteristic characteristic){
        // True whenever the PROPERTY_INDICATE bit is set, whether or not PROPERTY_NOTIFY is also
        // set.
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    private static boolean matchesServiceUuidString(String serviceUuidString) {
        return uuidMatches(serviceUuidString, SERVICE_STRING);
    }

    private static boolean matchesServiceGoProUuidString(String serviceUuidString) {
        return uuidMatches(serviceUuidString, SERVICE_GOPRO_STRING);
    }

    /**
     * Iterate through a list of BluetoothGattServices to find the first service that matches
     * our SERVICE_STRING or SERVICE_GOPRO_STRING UUID
     *
     * @param serviceList - List of a connected devices provided services
     * @return - The first matching service.
     * Returns Null if we did not find a service that matches our UUIDs.
     */
    private static BluetoothGattService findService(List<BluetoothGattService> serviceList) {
        // The order of the device's service list decides which service wins when both UUIDs are
        // present.
        for (BluetoothGattService service : serviceList) {
            String serviceUuidString = service.getUuid().toString();
            if (matchesServiceUuidString(serviceUuidString)|| matchesServiceGoProUuidString(serviceUuidString)) {
                return service;
            }
        }
        // none of the services matched our UUID
        return null;
    }

    /** Check if the uuid inputs (as strings) are the same (ignoring case) */
    private static boolean uuidMatches(String uuid1, String... uuids) {
        // Compares string forms ignoring case, since UUID.toString gives lowercase. With no
        // candidates passed, the result is false.
        for (String u : uuids) {
            if (uuid1.equalsIgnoreCase(u)) {
                return true;
            }
        }
        return false;
    }

}
