/*
 * Holds a single user id; VisitorBean keeps a list of these in unsee_list.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UnseeUserBean implements Serializable {
    private String usr_id;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
}
