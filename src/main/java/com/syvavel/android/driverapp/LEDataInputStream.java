/*
 * Wraps an input stream and builds shorts, ints and floats from bytes read least significant
 * first. Every byte goes through readByte, which throws EOFException at end of stream, so a value
 * cut short is never returned.
 */
package com.syvavel.android.driverapp;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads primitives in little-endian byte order, the order the ESP32 writes them in.
 */
public class LEDataInputStream extends FilterInputStream {

    public LEDataInputStream(InputStream in) {
        super(in);
    }

    public byte readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return (byte) b;
    }

    public short readShort() throws IOException {
        // Java evaluates the left read first, so bytes 0x34 then 0x12 give 0x1234.
        return (short) ((readByte() & 0xff) | (readByte() & 0xff) << 8);
    }

    public int readInt() throws IOException {
        return (readByte() & 0xff) | (readByte() & 0xff) << 8 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 24;
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }
}
