/*
 * Wraps one nested BasicsBean that holds a role type String. Reading the role goes through
 * getBasics(), which is null until set, and only then through getRole_type().
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileDetailBean implements Serializable {
    private BasicsBean basics;

    public BasicsBean getBasics() {
        return basics;
    }

    public void setBasics(BasicsBean basics) {
        this.basics = basics;
    }

    public static class BasicsBean implements Serializable {
        private String role_type;

        public String getRole_type() {
            return role_type;
        }

        public void setRole_type(String role_type) {
            this.role_type = role_type;
        }
    }
}
