/*
 * Holds one resolved device location as text: the coordinates, the country and the state each in
 * several forms, the city name and the postcode. It does no parsing or lookup of its own, and each
 * field stays null until its setter is called. The class is Serializable, so a location can be
 * passed between components or saved whole.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The device location resolved to country, state, city and postcode.
 */
public class LocationBean implements Serializable {
    /**
     * Latitude and longitude are strings, so callers parse them before any arithmetic; a null or
     * malformed value fails at that parse.
     */
    private String gps_latitude;
    private String gps_longitude;
    private String country;
    private String country_name;
    private String country_short_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city_name;
    /**
     * The postcode is a string, which keeps leading zeros and letters that a number would lose.
     */
    private String zip_code;

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
