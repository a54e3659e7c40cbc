/*
 * Holds the survey and charging data for one hole and writes a fixed-order binary record of it.
 * The constructor sets defaults and then calls reset, which clears the per-hole values again so
 * the same object can be reused for the next hole. serialise stamps the current time into utc and
 * writes a subset of the fields, with the product type width chosen by the legacy flag, followed
 * by three length-prefixed strings and the options byte.
 */
package com.syvavel.android.driverapp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HoleInfo {
    static final short MSG_DATA_SIZE = 1024;
    private static final String TAG = "HoleInfo";
    public Integer siteId;
    public String patternNo;
    public Integer depthCm;
    public Integer depthDesignCm;
    public Integer driverId;
    public Integer blasterId;
    public Integer densityStart;
    public Integer densityFinal;
    public Integer productType;
    public String productTypeName;
    public String stemmingTypeName;
    public Integer diameterCm;
    public Integer stemmingCm;
    public Integer stemmingAdjCm;
    public Integer stemmingDesignCm;
    public String holeNo;
    public Byte noDecks;
    public Byte deckNo;
    public String notes;
    public Byte spare;
    public Integer state;
    public Double latitude;
    public Double longitude;
    public Integer utc;
    public Double manualWeightKg;
    public Integer designWeightKg;
    public Integer idealWeightKg;
    public Integer pumpedWeightKg;
    public Integer adjDesignWeightKg;
    public Integer columnHeightCm;
    public Integer startDepthCm;
    public Double manualQuantity;
    public long screenX;
    public long screenY;
    public Byte options;
    public Integer surveyWaterDepthCm;

    public Integer surveyTemperature;

    /**
     * reset runs after these defaults, so driverId and blasterId end as 0, not -1. siteId and
     * patternNo keep the values set here, because reset does not touch them.
     */
    HoleInfo() {
        siteId = -1;
        patternNo = "";
        depthCm = 0;
        depthDesignCm = 0;
        driverId = -1;
        blasterId = -1;
        densityStart = 0;
        densityFinal = 0;
        productType = 0;
        productTypeName = "";
        stemmingTypeName = "";
        diameterCm = 0;
        stemmingCm = 0;
        stemmingAdjCm = 0;
        stemmingDesignCm = 0;
        holeNo = "";
        noDecks = 0;
        deckNo = 1;
        notes = "";
        spare = 0;
        state = 0;
        latitude = 0.00;
        longitude = 0.00;
        utc = 0;
        manualWeightKg = 0.0;
        designWeightKg = 0;
        idealWeightKg = 0;
        pumpedWeightKg = 0;
        adjDesignWeightKg = 0;
        columnHeightCm = 0;
        startDepthCm = 0;
        manualQuantity = 0.0;
        screenX = 0;
        screenY = 0;
        options = 0;
        surveyWaterDepthCm = 0;
        surveyTemperature = 0;
        patternNo = "";
        siteId = -1;

        this.reset();
    }

    public byte[] serialise(Boolean isLegacy16bit) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        LEDataOutputStream leDataOutputStream = new LEDataOutputStream(byteArrayOutputStream);

        // Each call overwrites utc with the current time in whole seconds, so the record carries
        // the send time rather than any stored time.
        utc = (int) (System.currentTimeMillis() / 1000);
        try {
            leDataOutputStream.writeDouble(latitude);
            leDataOutputStream.writeDouble(longitude);
            leDataOutputStream.writeInt(utc);
            leDataOutputStream.writeShort(depthCm);
            leDataOutputStream.writeShort(stemmingCm);
            leDataOutputStream.writeInt(driverId);
            leDataOutputStream.writeInt(blasterId);
            leDataOutputStream.writeShort(densityStart);
            // The legacy format sends only the low byte of the product type; the other format uses
            // writeInt.
            if (isLegacy16bit) {
                leDataOutputStream.writeByte(productType.byteValue());
            } else {
                leDataOutputStream.writeInt(productType);
            }
            leDataOutputStream.writeByte(diameterCm.byteValue());  // diameter max = 255cm
            leDataOutputStream.writeInt(state);
            leDataOutputStream.writeInt(designWeightKg);
            leDataOutputStream.writeByte(deckNo.byteValue());
            leDataOutputStream.writeShort(depthCm);

            // Each string is prefixed by one byte holding its byte count, and at most 255 of its
            // bytes are sent.
            leDataOutputStream.writeByte(Math.min(patternNo.getBytes().length, 255));
            // getBytes uses the platform default charset, so the count is in bytes, not
            // characters. A string longer than 255 bytes is cut at 255, which can split a
            // multi-byte character.
            leDataOutputStream.write(patternNo.getBytes(), 0, Math.min(patternNo.getBytes().length, 255));
            leDataOutputStream.writeByte(Math.min(holeNo.getBytes().length, 255));
            leDataOutputStream.write(holeNo.getBytes(), 0, Math.min(holeNo.getBytes().length, 255));
            leDataOutputStream.writeByte(Math.min(notes.getBytes().length, 255));
            leDataOutputStream.write(notes.getBytes(), 0, Math.min(notes.getBytes().length, 255));
            leDataOutputStream.writeByte(options.byteValue());
            leDataOutputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "serialise", e);
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * siteId, patternNo, utc, screen position, options and the adjusted design, column height and
     * start depth values survive a reset. stemmingCm is cleared only in survey mode, so outside
     * survey mode it carries over to the next hole.
     */
    public void reset() {
        depthCm = 0;
        driverId = 0;
        blasterId = 0;
        densityStart = 0;
        densityFinal = 0;
        diameterCm = 0;
        stemmingAdjCm = 0;
        if (SetupActivity.survey) {
            stemmingCm = 0;
        }
        productType = 0;
        productTypeName = "";
        stemmingTypeName = "";
        holeNo = "";
        notes = "";
        spare = 0;
        state = 0;
        latitude = 0.00;
        longitude = 0.00;
        designWeightKg = 0;
        pumpedWeightKg = 0;
        deckNo = 1;
        noDecks = 0;
        depthDesignCm = 0;
        stemmingDesignCm = 0;
        idealWeightKg = 0;
        manualWeightKg = 0.0;
        manualQuantity = 0.0;
        surveyWaterDepthCm = 0;
        surveyTemperature = 0;
    }
}
