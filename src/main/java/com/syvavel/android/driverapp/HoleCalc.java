/*
 * Estimates an explosive charge for a hole from HoleInfo, whose densities are in hundredths of
 * g/cc and whose lengths are in centimetres. avgDensity averages a density profile down the charge
 * column below the stemming, and returns 0.0 when it cannot calculate. idealWeight turns that
 * average into kilograms, and unGassedColumnHeight turns it into an equivalent column length at
 * start density.
 */
package com.syvavel.android.driverapp;

class HoleCalc {

    @SuppressWarnings("all")
    static Integer idealWeight(HoleInfo holeInfo){
        Double avgdensity = avgDensity(holeInfo);
        // avgDensity returns 0.0 when inputs are missing, so the start density is used instead;
        // for example, 120 becomes 1.2 g/cc.
        if (avgdensity < 0.1){
            avgdensity = (double)holeInfo.densityStart / 100;
        }
        int chargeLength = Math.round(
                (holeInfo.depthCm - holeInfo.stemmingCm)
        );
        Double idealWeight = 0.0;
        // The weight is calculated only when no design weight is set; otherwise the result stays
        // 0.
        if (
                holeInfo.designWeightKg == 0 &&
                        chargeLength > 0 &&
                        holeInfo.stemmingCm != 0 &&
                        holeInfo.diameterCm != 0 &&
                        avgdensity > 0.1
        ) {  // automatic calculation
            // Cylinder volume in cm³ times g/cc gives grams, and dividing by 1000 gives kg. For
            // diameter 10, charge 500 and density 1.2: 25·π·1.2·500/1000 ≈ 47.1, rounded to 47.
            idealWeight = ((((double)holeInfo.diameterCm / 2) * ((double)holeInfo.diameterCm / 2) *
                    Math.PI * avgdensity * (double)chargeLength) / 1000);
        }

        return (int)Math.round(idealWeight);
    }

    // stemming to bottom of hole
    @SuppressWarnings("all")
    private static Double avgDensity(HoleInfo holeInfo){
        int chunkLength = 50;
        int noOfChunks = 1;
        Double ri = 0.096786;   // retardation index or coefficient.  Factor for density increase in hole. constant
        Double fcl;   // chunk length in metres

        Double rho0;
        Double rho1;
        Double ds = 0.0;
        Double dAvg = 0.0;
        Double cl;

        if (
                (holeInfo.stemmingCm == 0) ||
                        (holeInfo.depthCm <= holeInfo.stemmingCm) ||
                        (holeInfo.densityFinal == 0) ||
                        (holeInfo.densityStart == 0)
        )
        { // error or cannot calculate
            return ds;
        }

        int st = (holeInfo.stemmingCm);
        int d = (holeInfo.depthCm);
        if (d > st) {
            cl = (double) (d - st);
            // There is one sample per full 50 cm plus one, truncated. A 120 cm column gives 3
            // samples, at 0, 0.5 and 1.0 m below the stemming.
            noOfChunks = (int)(1 + (cl / chunkLength));

            /*
            rho0 = start density (g/cc)
            rho1 = final density (g/cc)
            ri = retardation index or retardation coefficient.  Factor for density increase in hole
             */
            rho1 = holeInfo.densityFinal / 100.0;
            rho0 = holeInfo.densityStart / 100.0;
            fcl = chunkLength / 100.0;
            double dd;

            for (int j = 0; j < noOfChunks; j++) {
                // At j = 0 this reduces to rho1. As depth grows the first term shrinks, so the
                // value moves toward rho0.
                dd = 1.0 / ((((1.0 / rho1) - (1.0 / rho0)) / (1.0 + ri * (1.0 * j * fcl) * rho1)) + (1.0 / rho0));
                dAvg += dd;
            }
        }
        return dAvg / noOfChunks;
    }

    @SuppressWarnings("all")
    static Integer unGassedColumnHeight(HoleInfo holeInfo) {
        int result = 0;
        if (
                (holeInfo.depthCm != 0) &&
                        (holeInfo.stemmingCm != 0) &&
                        (holeInfo.densityFinal != 0) &&
                        (holeInfo.densityStart != 0)
        ) {
            Double avgdensity = avgDensity(holeInfo);
            Double rho = holeInfo.densityStart / 100.0;
            // Charge length is scaled by average density over start density: 500 cm at average 1.1
            // and start 1.2 gives 458.
            result = (int) Math.round(
                    ((holeInfo.depthCm - holeInfo.stemmingCm) * (avgdensity / rho))
            );
        }

        return result;
    }
}
