/*
 * Holds one photo location as mutable fields, each with a getter and a setter, and does no range
 * or presence checks.
 */
package com.fentatix.common.domain.json.entity.photo;

/**
 * Where a photo was taken: coordinates, a name for the place and its postal address parts.
 */
public class LocationJson {

    private String description;
    /**
     * Primitive doubles default to 0.0, so an unset position reads as latitude 0, longitude 0 and
     * cannot be told apart from a real point there.
     */
    private double latitude;
    private double longitude;
    /**
     * Each address part is separate and may stay null on its own; for example, city can be set
     * while county is still null.
     */
    private String address;
    private String city;
    private String county;
    private String state;
    private String country;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
