/*
 * Computes a compass bearing from the device accelerometer and magnetometer and packages it for
 * saving with photo metadata. start registers this object for both sensors and stop unregisters
 * it. Between those calls each sensor event refreshes the cached readings and, when a rotation
 * matrix can be built, the azimuth. getBearingForLocation takes the last azimuth, corrects it to
 * true north by the local magnetic declination when a non-zero position is given, makes negatives
 * positive and rounds to two decimals. CompassData carries the bearing and north reference and can
 * travel through a Parcel.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CompassProvider implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorMagneticField;

    /**
     * Latest three-axis readings from each sensor; they start at zero, so the azimuth keeps its
     * initial 0 until a rotation matrix can be built.
     */
    private float[] mValuesAccelerometer;
    private float[] mValuesMagneticField;

    /**
     * Scratch buffers reused on every event: 3x3 rotation and inclination matrices, and the
     * azimuth, pitch and roll output.
     */
    private float[] mMatrixR;
    private float[] mMatrixI;
    private float[] mMatrixValues;

    /**
     * Last computed heading in degrees relative to magnetic north, between -180 and 180 as
     * getOrientation yields -π to π.
     */
    private float azimuth;

    public CompassProvider() {

        mSensorManager = (SensorManager) FotoInApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mValuesAccelerometer = new float[3];
        mValuesMagneticField = new float[3];

        mMatrixR = new float[9];
        mMatrixI = new float[9];
        mMatrixValues = new float[3];

    }

    public void start() {
        // Each sensor delivers its own events, so the listener receives them interleaved at the UI
        // rate.
        mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mSensorMagneticField, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        mSensorManager.unregisterListener(this, mSensorAccelerometer);
        mSensorManager.unregisterListener(this, mSensorMagneticField);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only the reporting sensor's reading is replaced; the other keeps its last value, so
        // every event combines the newest pair.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, mValuesAccelerometer, 0, 3);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mValuesMagneticField, 0, 3);
                break;
        }

        boolean success = SensorManager.getRotationMatrix(
                mMatrixR,
                mMatrixI,
                mValuesAccelerometer,
                mValuesMagneticField);

        // Remapping X and Z makes the azimuth follow the direction the back of the device faces
        // while it is held upright, as when taking a photo. It runs even when success is false,
        // but the result is then ignored.
        SensorManager.remapCoordinateSystem(mMatrixR,
                SensorManager.AXIS_X, SensorManager.AXIS_Z,
                mMatrixR);

        // On failure the previous azimuth is kept.
        if (success) {
            SensorManager.getOrientation(mMatrixR, mMatrixValues);
            float radianValue = mMatrixValues[0];
            // For example, -π/2 radians becomes -90 degrees, which normalizes to 270 later.
            azimuth = (float) Math.toDegrees(radianValue);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public CompassData getBearingForLocation(Location location) {
        Float compassBearing;
        Boolean trueNorth;

        // A latitude or longitude of exactly zero counts as no position, matching the creator's
        // check.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            GeomagneticField geomagneticField = getGeomagneticField(location);
            // Adding the declination converts magnetic to true north; for example, azimuth -170
            // plus declination 5 gives -165, which normalizes to 195.
            compassBearing = normalizeDegree(azimuth + geomagneticField.getDeclination());
            trueNorth = true;
            L.log(AppPart.CAMERA, LogLevel.DEBUG, CompassProvider.class, "getBearingForLocation()",
                    "Bearing true north: " + compassBearing);
        } else {
            compassBearing = normalizeDegree(azimuth);
            trueNorth = false;
            L.log(AppPart.CAMERA, LogLevel.DEBUG, CompassProvider.class, "getBearingForLocation()",
                    "Bearing magnetic north: " + compassBearing);
        }

        // US symbols with a dot separator keep the formatted text readable by Float.parseFloat
        // whatever the device locale.
        DecimalFormatSymbols simbols = new DecimalFormatSymbols(Locale.US);
        simbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setDecimalFormatSymbols(simbols);

        // Rounds to two decimals, for example 195.256 formats to "195.26" and parses back to
        // 195.26.
        String value = decimalFormat.format(compassBearing);

        compassBearing = Float.parseFloat(value);

        return new CompassData(compassBearing, trueNorth);
    }

    /**
     * Declination depends on position, altitude and the current time; Location reports altitude 0
     * when it has none.
     */
    private GeomagneticField getGeomagneticField(Location location) {
        return new GeomagneticField(
                (float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis());
    }

    /**
     * Negative values gain 360, for example -90 becomes 180 + (180 - 90) = 270; non-negative
     * values pass through unchanged.
     */
    private float normalizeDegree(float value) {
        if (value >= 0f) {
            return value;
        } else {
            return 180f + (180f + value);
        }
    }

    /**
     * Bearing plus a flag telling whether it is relative to true north (true) or magnetic north
     * (false).
     */
    public static class CompassData implements Parcelable {

        public CompassData(Float compassBearing, Boolean trueNorth) {
            this.compassBearing = compassBearing;
            this.trueNorth = trueNorth;
        }

        private final Float compassBearing;
        private final Boolean trueNorth;

        public Float getCompassBearing() {
            return compassBearing;
        }

        public Boolean getTrueNorth() {
            return trueNorth;
        }

        /**
         * Reads in the same order writeToParcel writes: the float bearing, then an int where 1
         * means true north.
         */
        public CompassData(Parcel in) {
            compassBearing = in.readFloat();
            trueNorth = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Unboxes both fields, so a CompassData holding null bearing or flag cannot be written
            // to a Parcel.
            out.writeFloat(getCompassBearing());
            out.writeInt(getTrueNorth() ? 1 : 0);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<CompassData> CREATOR
                = new Parcelable.Creator<CompassData>() {
            public CompassData createFromParcel(Parcel in) {
                return new CompassData(in);
            }

            public CompassData[] newArray(int size) {
                return new CompassData[size];
            }
        };
    }

}
