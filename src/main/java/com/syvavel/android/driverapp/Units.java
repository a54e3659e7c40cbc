/*
 * Static conversion helpers between a stored base unit and the displayed unit system, chosen by a
 * metric flag and, for lengths, a size class. Lengths are stored in centimetres. Input factors
 * multiply a shown value into that base, output factors are their reciprocals, and the GetDesc
 * methods give the matching suffix. Mass is stored in kilograms and temperature in Celsius, each
 * with an inverse input and output pair.
 */
package com.syvavel.android.driverapp;

public final class Units {

    public final static int SMALL = 0;
    public final static int MEDIUM = 1;
    public final static int LARGE = 2;

    /**
     * Multiplier from a shown length to centimetres: metric MEDIUM is 100 (3 m becomes 300),
     * imperial MEDIUM is 30.48 (10 ft becomes 304.8) and imperial SMALL is 2.54. Metric SMALL and
     * any LARGE or unknown size stay 1.
     */
    public static Double lenghtInputFactor(boolean metric, int size) {
        double factor = 1;
        if(metric) {
            switch(size) {
                case MEDIUM:
                    factor = 100.0;
                    break;
                default:
            }
        } else {
            switch(size) {
                case MEDIUM:
                    factor = 12.0 * 2.54;
                    break;
                case SMALL:
                    factor = 2.54;
                    break;
                default:
            }
        }
        return factor;
    }

    /**
     * Reciprocal of lenghtInputFactor, so a round trip returns the stored value: 305 cm × 1/30.48
     * ≈ 10.01 ft, and 305 cm × 0.01 = 3.05 m. Callers round the product themselves.
     */
    public static Double lengthOutputFactor(boolean metric, int size) {
        double factor = 1;
        if(metric) {
            switch(size) {
                case MEDIUM:
                    factor = 1.0 / 100.0;
                    break;
                default:
            }
        } else {
            switch(size) {
                case MEDIUM:
                    factor = 1.0 / ( 12.0 * 2.54);
                    break;
                case SMALL:
                    factor = 1.0 / 2.54;
                    break;
                default:
            }
        }
        return factor;
    }

    /**
     * LARGE and unknown sizes get an empty suffix in both systems, matching their factor of 1
     * above.
     */
    public static String lengthGetDesc(Boolean metric, int size) {
        String result = "";
        if(metric) {
            switch(size) {
                case SMALL:
                    result = "cm";
                    break;
                case MEDIUM:
                    result = "m";
                    break;
                default:
            }
        } else {
            switch(size) {
                case SMALL:
                    result = "in";
                    break;
                case MEDIUM:
                    result = "ft";
                    break;
                default:
            }
        }
        return result;
    }

    //massInputFactor --------------------------------------------------------------------------------------------------------------------------------------
    public static Double massInputFactor(boolean metric) {
        double factor = 1;
        // Non-metric input is in pounds, so 10 lbs × 1/2.20462 ≈ 4.54 kg; metric input passes
        // through unchanged.
        if(!metric) factor = 1.0 / 2.20462;
        return factor;
    }

    //massOutputFactor --------------------------------------------------------------------------------------------------------------------------------------
    public static Double massOutputFactor(boolean metric) {
        double factor = 1;
        // Inverse of massInputFactor: 4.54 kg × 2.20462 ≈ 10 lbs.
        if(!metric) factor = 2.20462;
        return factor;
    }

    //massGetDesc -----------------------------------------------------------------------------------------------------------------------------------------------
    public static String massGetDesc(Boolean metric) {
        String result = "kg";
        if(!metric) result = "lbs";
        return result;
    }

    //temperatureInput --------------------------------------------------------------------------------------------------------------------------------------
    public static Double temperatureInput(boolean metric, double input) {
        double in = input;
        // Fahrenheit to Celsius: (68 − 32) / 1.8 = 20; metric input passes through unchanged.
        if(!metric) in = (input - 32.0) / 1.8;
        return in;
    }

    //temperatureOutput --------------------------------------------------------------------------------------------------------------------------------------
    public static Double temperatureOutput(boolean metric, double input) {
        double out = input;
        // Celsius to Fahrenheit, the inverse of temperatureInput: 20 × 1.8 + 32 = 68.
        if(!metric) out = input * 1.8 + 32.0;
        return out;
    }

    //temperatureGetDesc *---------------------------------------------------------------------------------------------------------------------------------
    public static String temperatureGetDesc(Boolean metric) {
        String result = "C";
        if(!metric) result = "F";
        return result;
    }
}
