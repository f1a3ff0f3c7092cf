package com.norrovel.dating.basic.model;

/**
 * What the sign-up steps picked so far: own gender and age, and the gender and age range sought.
 * Gender values are keys of the gender option lists; null means not picked yet.
 */
public class RegisterBean {
    /**
     * One instance for the process, shared by all sign-up steps; it keeps its picks until clear is
     * called.
     */
    private static RegisterBean instance;
    private Integer age;
    private Integer gender;
    private Integer lookingfor;
    /**
     * minage and maxage are set separately; nothing here requires minage to be at most maxage.
     */
    private Integer minage;
    private Integer maxage;

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized RegisterBean getInstance() {
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    /**
     * Forgets every pick, for a new sign-up.
     */
    public void clear() {
        age = null;
        gender = null;
        lookingfor = null;
        minage = null;
        maxage = null;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
    }
}
