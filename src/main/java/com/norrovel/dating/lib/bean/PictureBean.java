/*
 * Holds one picture: its address and icon as strings, a description, and four flags.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    private String picture;
    private String icon;
    private String desc;
    /**
     * active and from_local are ints used as flags and default to 0; deleted and isPrivate are
     * booleans that default to false.
     */
    private int active;
    private int from_local;
    private boolean deleted;

    private boolean isPrivate;

    /**
     * Returns the stored flag, which stays false unless setPrivate(true) was called.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
