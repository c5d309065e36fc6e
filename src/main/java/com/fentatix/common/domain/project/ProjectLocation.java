/*
 * Holds a project point and its geofence radius as three doubles, built either from plain doubles
 * or from nullable boxed values with defaults filled in. It moves between Android components
 * through a Parcel, writing and reading longitude, latitude and radius in that fixed order.
 * Equality and hashing cover all three fields.
 */
package com.fentatix.common.domain.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.common.domain.application_settings.ApplicationSettings;

/**
 * A point of a project and the radius of its geofence around it, in the unit of
 * HaversineDistanceCalculator (metres). Both constructors take the longitude before the latitude.
 */
public class ProjectLocation implements Parcelable {

    private double longitude;
    private double latitude;
    private double radius;

    public static final Parcelable.Creator<ProjectLocation> CREATOR = new Creator<ProjectLocation>() {
        @Override
        public ProjectLocation createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads come back in the order
            // writeToParcel wrote them. Three arguments match only the boxed constructor, so the
            // parceled radius is kept rather than replaced by the default.
            return new ProjectLocation(source.readDouble(), source.readDouble(), source.readDouble());
        }

        @Override
        public ProjectLocation[] newArray(int size) {
            return new ProjectLocation[size];
        }
    };

    /**
     * The radius is the default project radius.
     */
    public ProjectLocation(double longitude, double latitude) {
        // The doubles are boxed into the three-argument constructor, so none of them is null there
        // and only the radius is supplied.
        this(longitude, latitude, ApplicationSettings.DEFAULT_PROJECT_RADIUS);
    }

    /**
     * Missing coordinates count as 0 and a missing radius as the default project radius.
     */
    public ProjectLocation(Double longitude, Double latitude, Double radius) {
        this.longitude = longitude != null ? longitude : 0d;
        this.latitude = latitude != null ? latitude : 0d;
        this.radius = radius != null ? radius : ApplicationSettings.DEFAULT_PROJECT_RADIUS;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(radius);
    }

    @Override
    public String toString() {
        return "ProjectLocation{longitude=" + longitude + ", latitude=" + latitude + ", radius=" + radius + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectLocation)) return false;

        ProjectLocation that = (ProjectLocation) o;

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals in line with Double.hashCode.
        return Double.compare(that.longitude, longitude) == 0
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields equals compares, in the same order, multiplying by 31
        // before each new field.
        int result = Double.hashCode(longitude);
        result = 31 * result + Double.hashCode(latitude);
        result = 31 * result + Double.hashCode(radius);
        return result;
    }
}
