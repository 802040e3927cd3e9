/*
 * Stand-in for the jsky library's WorldCoords (not served by Maven Central): only the member the
 * program calls, the angular distance between two sky positions.
 */
package jsky.coords;

public class WorldCoords {

    /**
     * Great-circle distance between (ra1, dec1) and (ra2, dec2), all in degrees.
     *
     * @return the distance in arcminutes
     */
    public static double dist(double ra1, double dec1, double ra2, double dec2) {
        final double r1 = Math.toRadians(ra1);
        final double d1 = Math.toRadians(dec1);
        final double r2 = Math.toRadians(ra2);
        final double d2 = Math.toRadians(dec2);
        // haversine formula: well conditioned for small separations
        final double sinDDec = Math.sin((d2 - d1) / 2.0);
        final double sinDRa = Math.sin((r2 - r1) / 2.0);
        final double h = sinDDec * sinDDec + Math.cos(d1) * Math.cos(d2) * sinDRa * sinDRa;
        final double c = 2.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
        return Math.toDegrees(c) * 60.0;
    }
}
