package com.norrovel.dating.lib.bean.profile;

/**
 * Holds the user the chat connection signs in as.
 */
public class UserSerializeBean {
    /**
     * Public, static and null until assigned, so every reader shares whatever was last stored.
     */
    public static UserSerializeBean userBean;
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
