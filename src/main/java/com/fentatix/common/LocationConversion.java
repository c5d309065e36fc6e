/*
 * Formats a latitude and longitude pair as hemisphere letters followed by truncated degrees,
 * minutes and seconds.
 */
package com.fentatix.common;

public class LocationConversion {

    /**
     * Converts coordinates in decimal format to DMS (Degrees Minutes Seconds).
     */
    public static String decimalToDMS(double latitude, double longitude) {

        // Zero counts as north and east; the sign is then dropped and carried only by the letter.
        final String latDirection = (latitude >= 0) ? "N" : "S";
        final String lonDirection = (longitude >= 0) ? "E" : "W";

        return String.format("%s %s %s %s",
                latDirection,
                decimalToDMS(Math.abs(latitude)),
                lonDirection,
                decimalToDMS(Math.abs(longitude)));
    }

    private static String decimalToDMS(double coord) {

        // Each part is truncated, not rounded: 12.5 gives 12° 30' 0", and 0.99999 gives 0° 59'
        // 59".
        final int deg = (int) coord;

        final double min = (coord - deg) * 60;

        final double sec = (min - (int) min) * 60;

        return String.format("%s° %s' %s\"", deg, (int) min, (int) sec);
    }
}
