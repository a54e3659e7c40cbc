/*
 * Wraps an output stream and writes shorts, ints, longs, floats and doubles least significant byte
 * first. Each wider write is built from two writes of the next narrower size.
 */
package com.syvavel.android.driverapp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes primitives in little-endian byte order, the order the ESP32 reads them in.
 */
public class LEDataOutputStream extends FilterOutputStream {

    public LEDataOutputStream(OutputStream out) {
        super(out);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the whole range to the underlying stream in one call, instead of
        // FilterOutputStream's default of one write per byte.
        out.write(b, off, len);
    }

    public void writeByte(int v) throws IOException {
        out.write(v);
    }

    public void writeShort(int v) throws IOException {
        // write keeps only the low eight bits, so 0x1234 goes out as 0x34 then 0x12.
        out.write(v);
        out.write(v >> 8);
    }

    public void writeInt(int v) throws IOException {
        writeShort(v);
        writeShort(v >> 16);
    }

    public void writeLong(long v) throws IOException {
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }
}
