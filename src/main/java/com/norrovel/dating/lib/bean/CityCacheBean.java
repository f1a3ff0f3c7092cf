package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.mustache.MustacheBean;

import java.util.Objects;

/**
 * The cities of one state, kept so a state is fetched once.
 */
public class CityCacheBean {
    private String countryId;
    private String stateId;
    private MustacheBean[] cities;

    public CityCacheBean(String countryId, String stateId, MustacheBean[] cities) {
        this.countryId = countryId;
        this.stateId = stateId;
        this.cities = cities;
    }

    /**
     * Two entries are the same when they are for the same country and state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CityCacheBean)) {
            return false;
        }
        CityCacheBean other = (CityCacheBean) o;
        // Objects.equals lets either id be null; two entries whose ids are both null are equal.
        return Objects.equals(countryId, other.countryId) && Objects.equals(stateId, other.stateId);
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public MustacheBean[] getCities() {
        return cities;
    }
}
