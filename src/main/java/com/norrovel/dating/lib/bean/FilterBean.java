/*
 * Stores the browse filter as plain fields with getters and setters and no logic: location,
 * country and state each have a value field paired with an Item field, and the city has only an
 * Item field. Nothing here checks that the chosen country, state and city belong together, or that
 * a radius fits the location type, so the code that sets the fields must keep them consistent.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The browse filter: location choice (type, country, state, city, radius) and sorting.
 * Numbers are boxed so that copying only the values set leaves the others alone.
 */
public class FilterBean implements Serializable {
    /**
     * null means the type was never set; unboxing a null Integer into an int throws
     * NullPointerException, so check for null before comparing with a primitive.
     */
    private Integer locationType;
    private String location;
    private String locationItem;
    /**
     * radius is a string while custom_distance below is an Integer; the two are separate fields
     * and nothing here chooses between them.
     */
    private String radius;
    private String country;
    private String countryItem;
    private String state;
    private String stateItem;
    private String cityItem;
    private Integer sort_by;
    private Integer custom_distance;
    /**
     * Coordinates are strings, so they must be parsed to numbers before any distance math.
     */
    private String gps_lat;
    private String gps_lon;

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public Integer getSort_by() {
        return sort_by;
    }

    public void setSort_by(Integer sort_by) {
        this.sort_by = sort_by;
    }

    public Integer getCustom_distance() {
        return custom_distance;
    }

    public void setCustom_distance(Integer custom_distance) {
        this.custom_distance = custom_distance;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }
}
