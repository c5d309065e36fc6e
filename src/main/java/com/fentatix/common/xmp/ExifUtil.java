/*
 * Reads EXIF tags of an image file into a PhotoMetadata (capture date, GPS latitude and longitude,
 * image direction and its reference) and writes a PhotoMetadata back as EXIF strings. Reading and
 * writing each synchronize on the lock FileLocks returns for the path while the ExifInterface is
 * open. Both sides use the same text forms: dates as "yyyy:MM:dd HH:mm:ss", coordinates as
 * degree/minute/second rationals and the bearing as a "numerator/denominator" string, which the
 * write helpers produce and the read helpers parse back.
 */
package com.fentatix.common.xmp;

import android.location.Location;

import androidx.exifinterface.media.ExifInterface;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.file_system.FileLocks;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifUtil {

    private ExifUtil() {
    }

    /**
     * Returns null both when filePath is null and when readExifMetadata throws an IOException,
     * which is logged under GALLERY.
     */
    public static PhotoMetadata fromExif(String filePath) {
        PhotoMetadata metadata = null;

        try {
            metadata = readExifMetadata(filePath);
        } catch (IOException e) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ExifUtil.class, "fromExif()", "Error reading EXIF from file: " + e.getMessage());
        }

        return metadata;
    }



    public static PhotoMetadata readExifMetadata(String filePath) throws IOException {

        Object lock = FileLocks.getSyncLock(filePath);
        synchronized (lock) {

            if (filePath != null) {

                PhotoMetadata metadata = new PhotoMetadata();
                ExifInterface exifInterface = new ExifInterface(filePath);

                // ExifInterface returns null here when the GPS tags are absent, so latitude and
                // longitude stay unset.
                double[] latLon = exifInterface.getLatLong();
                String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (dateTime == null) {
                    // TAG_DATETIME is the tag writeExifMetadata fills from the modified timestamp.
                    dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }
                // The direction is a rational string such as "2705/10", and its reference is "T"
                // or "M" as written by writeExifMetadata.
                String compassBearing = exifInterface.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION);
                String trueNorth = exifInterface.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF);

                // This runs even when the tag is missing, so every returned metadata has a
                // timestamp. The current time is the fallback. TAG_DATETIME_ORIGINAL is the tag
                // writeExifMetadata fills from the creation timestamp, with TAG_DATETIME read when it is absent.
                setDate(metadata, dateTime);
                if (latLon != null) {
                    setLocation(metadata, latLon);
                }
                if (compassBearing != null) {
                    setCompassBearing(metadata, convertDirectionToFloat(compassBearing));
                }
                if (trueNorth != null) {
                    setCompassTrueNorth(metadata, trueNorth);
                }


                return metadata;
            }

            return null;
        }
    }


    /**
     * Index 0 is latitude and index 1 is longitude, matching the order of
     * ExifInterface.getLatLong; both are signed, with south and west negative.
     */
    public static void setLocation(PhotoMetadata metadata, double[] latLon) {
        metadata.setLatitude(latLon[0]);
        metadata.setLongitude(latLon[1]);
    }


    public static void setDate(PhotoMetadata metadata, String date) {
        if (date != null) {
            // Same pattern as writeExifMetadata, and both use the default time zone, so a written
            // date parses back to the same epoch milliseconds.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            try {
                Date d = sf.parse(date);
                metadata.setTimestamp(d.getTime());
            } catch (ParseException e) {
                // fall back to the current time
                metadata.setTimestamp(new Date().getTime());
            }
        } else {
            metadata.setTimestamp(new Date().getTime());
        }
    }


    public static void setCompassBearing(PhotoMetadata metadata, float compassBearing) {
        metadata.setCompassBearing(compassBearing);
    }

    public static void setCompassTrueNorth(PhotoMetadata metadata, String trueNorth) {
        // The comparison is case-sensitive: only "T" means true north, and "M" or any other value
        // gives false.
        if (trueNorth.equals("T")) {
            metadata.setCompassTrueNorth(true);
        } else {
            metadata.setCompassTrueNorth(false);
        }
    }


    /**
     * Does nothing when the file does not exist, and an IOException is logged rather than thrown,
     * so callers get no signal of failure.
     */
    public static void writeExifMetadata(PhotoMetadata photoMetadata) {

        File file = new File(photoMetadata.getFilePath());

        if (file.exists()) {

            Object lock = FileLocks.getSyncLock(file.getAbsolutePath());
            synchronized (lock) {

                // used only for formatting the dates
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                // A timestamp of zero or below is replaced by the current time, and the same
                // applies to the modified timestamp on the next line.
                String originalCreationSystemDate = photoMetadata.getTimestamp() > 0 ? sdf.format(new Date(photoMetadata.getTimestamp())) : sdf.format(new Date());
                String lastModifiedSystemDate = photoMetadata.getModifiedTimestamp() > 0 ? sdf.format(new Date(photoMetadata.getModifiedTimestamp())) : sdf.format(new Date());
                String exifLatitude = convertCoordinateToExifFormat(photoMetadata.getLatitude());
                String exifLongitude = convertCoordinateToExifFormat(photoMetadata.getLongitude());
                // Coordinates are written as absolute values, so the sign lives only in the
                // reference; a latitude of exactly 0 is written as "N".
                String latitudeReferenceValue = photoMetadata.getLatitude() < 0 ? "S" : "N";
                String longitudeReferenceValue = photoMetadata.getLongitude() < 0 ? "W" : "E";
                // Null when no bearing is set, in which case both direction tags are left
                // untouched.
                String imgDirection = convertFloatToStringRepresentationOfRationalNumber(photoMetadata.getCompassBearing());

                // try to load the file into an ExifInterface, then insert the string values that will be parsed into a valuable file representation in metadata
                try {
                    ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                    exifInterface.setAttribute(ExifInterface.TAG_DATETIME, lastModifiedSystemDate);
                    exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, originalCreationSystemDate);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifLatitude);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeReferenceValue);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifLongitude);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeReferenceValue);

                    if (imgDirection != null) {
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, imgDirection);
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF, photoMetadata.getCompassTrueNorth() ? "T" : "M");
                    }

                    // save all the changes into the image
                    exifInterface.saveAttributes();

                } catch (IOException e) {
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, ExifUtil.class, "writeExifMetadata()", "ExifInterface IOException with message: " + e.getMessage());
                }
            }
        }
    }


    // Converts the value to a rational "numerator/denominator" string
    private static String convertFloatToStringRepresentationOfRationalNumber(Float compassBearing) {

        // Example: 270.5f prints as "270.5", so there is one decimal digit; the loop turns it into
        // 2705.0 over 10, giving "2705/10". A whole number such as 90.0f still prints one decimal
        // and gives "900/10".
        if (compassBearing != null) {
            String tmpFloat = String.valueOf(compassBearing);

            // the number of digits after the decimal point
            int numberOfDigitsAfterDecimal = tmpFloat.length() - 1 - tmpFloat.indexOf('.');

            // used for the denominator
            int num = 1;

            // scales the value up to an integer numerator
            for (int i = 0; i < numberOfDigitsAfterDecimal; i++) {
                compassBearing *= 10;
                num *= 10;
            }
            // rounds the numerator to the nearest integer-value
            return Math.round(compassBearing) + "/" + num;
        }

        return null;
    }


    // Convert a negative or positive coordinate value to a valid Exif format value
    public static final String convertCoordinateToExifFormat(double value) {

        // Splits up the coordinate into degrees, minutes and seconds
        String[] s = Location.convert(Math.abs(value), Location.FORMAT_SECONDS).split(":");

        // Location.convert with FORMAT_SECONDS yields "degrees:minutes:seconds", and the decimal
        // mark depends on the locale, hence the split on both "." and ",". Seconds are truncated,
        // not rounded. Example: 48.8584 becomes "48:51:30.24", which gives "48/1,51/1,30/1".
        String[] split = s[2].split("[.,]");
        String secondSplit = split.length == 0 ? s[2] : split[0]; // Exif rationals are written in the format "dd/1,mm/1,ss/1"

        return s[0] + "/1," + s[1] + "/1," + secondSplit + "/1";
    }


    /**
     * Example: "2705/10" becomes 270.5. Both parts must be integers and the "/" must be present,
     * or parsing throws an unchecked exception that passes through readExifMetadata and fromExif,
     * since fromExif catches only IOException.
     */
    public static float convertDirectionToFloat(String directionInRatio) {
        String[] ratios = directionInRatio.split("/");
        float nominator = Integer.parseInt(ratios[0]);
        float denominator = Integer.parseInt(ratios[1]);
        return (nominator / denominator);
    }



}
