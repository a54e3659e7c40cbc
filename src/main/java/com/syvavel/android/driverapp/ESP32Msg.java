/*
 * Packs a position and event record into a byte array through LEDataOutputStream and rebuilds it
 * through LEDataInputStream. Only nine fields travel: msgId, the two times, latitude, longitude,
 * altitude, speed, duration and counter. Both methods must keep this fixed order in step, so a
 * change to one needs the same change in the other.
 */
package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ESP32Msg {
    private static final String TAG = "ESP32Msg";

    public int msgId;
    public int eventDateTime;
    public int gpsDateTime;
    public float latitude;
    public float longitude;
    public int altitude;
    public int speed;
    public int fix;
    public int duration;
    public int counter;
    public int heading;
    public int hdop;

    public byte[] serialise(){
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        LEDataOutputStream out = new LEDataOutputStream(bStream);
        try {
            out.writeByte(msgId);
            out.writeInt(eventDateTime);
            out.writeInt(gpsDateTime);
            out.writeFloat(latitude);
            out.writeFloat(longitude);
            // Integer division drops the remainder, so an altitude of 1234 is sent as 246 and
            // reads back as 1230.
            out.writeByte(altitude/5);
            out.writeByte(speed);
            out.writeShort(duration);
            out.writeShort(counter);

            out.flush();
        } catch (IOException e){
            Log.e(TAG, "serialise", e);
        }

        // If a write fails, the error is logged and the bytes written up to that point are
        // returned.
        return bStream.toByteArray();
    }

    /**
     * Reads the fields from the start of bPacket in the order serialise wrote them. If a read
     * fails, the error is logged and the message comes back with the unread fields left at zero.
     */
    public static ESP32Msg deserialise(byte[] bPacket, int size){
        ByteArrayInputStream bStream = new ByteArrayInputStream(bPacket);
        LEDataInputStream in = new LEDataInputStream(bStream);
        ESP32Msg mPacket = new ESP32Msg();

        try {
            mPacket.msgId = in.readByte();
            mPacket.eventDateTime = in.readInt();
            mPacket.gpsDateTime = in.readInt();
            mPacket.latitude = in.readFloat();
            mPacket.longitude = in.readFloat();
            // Reverses the divide by 5 in serialise, so altitude always comes back as a multiple
            // of 5. Altitude and speed are sent as unsigned bytes, duration and counter as shorts.
            mPacket.altitude = (in.readByte() & 0xff) * 5;
            mPacket.speed = in.readByte() & 0xff;
            mPacket.duration = in.readShort();
            mPacket.counter = in.readShort();

            in.close();
        } catch (IOException e){
            Log.e(TAG, "deserialise", e);
        }

        return mPacket;
    }
}
