/*
 * Holds a profile's account fields as plain Strings, with getters and setters and no validation.
 * It is Serializable, like the other nested parts of UserProfileBean.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAccountBean implements Serializable {
    private String usr_id;
    private String username;
    /**
     * A separate field from username; nothing in this class links the two or derives one from the
     * other.
     */
    private String real_username;
    private String gender;
    /**
     * Age is kept as a String, so arithmetic needs parsing first, and Integer.parseInt throws
     * NumberFormatException on non-numeric text.
     */
    private String age;
    /**
     * Location is stored as names, not codes: country, state and city are three independent
     * Strings, and any of them may be null.
     */
    private String country_name;
    private String state_name;
    private String city;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
