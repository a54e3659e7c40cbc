/*
 * Carries a raw payload of up to MSG_DATA_SIZE bytes together with an id, device id, topic, QoS
 * and state. deserialise copies bytes from a buffer into data and records how many were read.
 * serialise writes back exactly dataLength bytes.
 */
package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Msg {
    static final short MSG_DATA_SIZE = 1024;
    private static final String TAG = "Msg";
    public long dbId;
    public Long devId;
    public byte[] data = new byte[MSG_DATA_SIZE];
    public short dataLength = 0;
    public String topic;
    public int qos;
    public int state;

    Msg() {
    }

    public static Msg deserialise(byte[] buffer, int bufferSize) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        LEDataInputStream leDataInputStream = new LEDataInputStream(byteArrayInputStream);

        Msg msg = new Msg();
        try {
            // bufferSize must not exceed MSG_DATA_SIZE, the length of data. dataLength records how
            // many bytes the read actually returned.
            msg.dataLength = (short) leDataInputStream.read(msg.data, 0, bufferSize);
            leDataInputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "deserialise", e);
        }

        return msg;
    }

    public byte[] serialise() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        LEDataOutputStream leDataOutputStream = new LEDataOutputStream(byteArrayOutputStream);

        try {
            leDataOutputStream.write(data, 0, dataLength);
            leDataOutputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "serialise", e);
        }

        return byteArrayOutputStream.toByteArray();
    }

}
