/*
 * Keeps one shared, process-wide copy of a birthday and a gender until clear() resets them.
 */
package com.norrovel.dating.lib.bean.facebook;

/**
 * What the Facebook sign-in gave about the user, kept for the registration.
 */
public class FacebookBean {
    private static FacebookBean instance;
    private String birthday;
    private String gender;

    /**
     * Synchronized, so two threads calling it at the same moment still create only one instance;
     * the getters and setters themselves are not synchronized.
     */
    public static synchronized FacebookBean getInstance() {
        if (instance == null) {
            instance = new FacebookBean();
        }
        return instance;
    }

    /**
     * Sets both fields back to null but keeps the same instance, so references held elsewhere see
     * the cleared values.
     */
    public void clear() {
        birthday = null;
        gender = null;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
