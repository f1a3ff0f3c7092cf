/*
 * Holds two verification flags as Strings. isVerifyPhoto() treats photo_verify as true only for
 * the exact String "1", so null, "0" or "2" all give false, while income_verify has no such
 * helper.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileVerifyStatusBean implements Serializable {
    private String income_verify;
    private String photo_verify;

    public boolean isVerifyPhoto() {
        return "1".equals(photo_verify);
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }
}
