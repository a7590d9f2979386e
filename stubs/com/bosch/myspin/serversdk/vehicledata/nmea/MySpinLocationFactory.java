// Stand-in for the mySPIN server SDK's NMEA parser (vehicledata.nmea.MySpinLocationFactory): turns
// the position sentence a head unit reports ($GPRMC, recommended minimum data) into a Location.
package com.bosch.myspin.serversdk.vehicledata.nmea;

import android.location.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MySpinLocationFactory {

    private static final float METERS_PER_SECOND_PER_KNOT = 0.514444f;

    /**
     * Parses "$GPRMC,time,status,lat,N|S,lon,E|W,speed,course,date,..." (a "*hh" checksum may
     * follow). Returns null when the sentence reports no valid fix (status other than "A").
     */
    public static Location parseNmea(String sentence) throws ParseException {
        if (sentence == null) {
            throw new ParseException("no sentence", 0);
        }
        int star = sentence.indexOf('*');
        String[] fields = (star >= 0 ? sentence.substring(0, star) : sentence).trim().split(",", -1);
        if (fields.length < 7 || !fields[0].endsWith("RMC")) {
            throw new ParseException("not an RMC sentence: " + sentence, 0);
        }
        if (!"A".equals(fields[2])) {
            return null;
        }
        Location location = new Location("nmea");
        location.setLatitude(coordinate(fields[3], fields[4], 2, "N", "S"));
        location.setLongitude(coordinate(fields[5], fields[6], 3, "E", "W"));
        try {
            if (fields.length > 7 && !fields[7].isEmpty()) {
                location.setSpeed(Float.parseFloat(fields[7]) * METERS_PER_SECOND_PER_KNOT);
            }
            if (fields.length > 8 && !fields[8].isEmpty()) {
                location.setBearing(Float.parseFloat(fields[8]));
            }
        } catch (NumberFormatException e) {
            throw new ParseException("bad speed or course: " + sentence, 0);
        }
        if (fields.length > 9 && fields[1].length() >= 6 && fields[9].length() == 6) {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            location.setTime(format.parse(fields[9] + fields[1].substring(0, 6)).getTime());
        }
        return location;
    }

    /** "ddmm.mmm" (degree digits first) with its hemisphere, in signed decimal degrees. */
    private static double coordinate(String value, String hemisphere, int degreeDigits, String positive,
            String negative) throws ParseException {
        if (value.length() <= degreeDigits || !(positive.equals(hemisphere) || negative.equals(hemisphere))) {
            throw new ParseException("bad coordinate: " + value + "," + hemisphere, 0);
        }
        try {
            double degrees = Integer.parseInt(value.substring(0, degreeDigits))
                    + Double.parseDouble(value.substring(degreeDigits)) / 60;
            return negative.equals(hemisphere) ? -degrees : degrees;
        } catch (NumberFormatException e) {
            throw new ParseException("bad coordinate: " + value, 0);
        }
    }
}
