/*
 * Carries the fields of a moment being published: an id, the text, a category, a type, an image
 * path and two int codes. The int fields default to 0 until set while the string fields start as
 * null, so an unset photoType or momentTag cannot be told apart from an explicit 0.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * A moment being published from this device.
 */
public class MomentsStatusBean implements Serializable {
    private String id;
    private String text;
    private String luxuryCategory;
    /**
     * type and luxuryCategory are free strings; no value is checked when they are set.
     */
    private String type;
    private String imgPath;
    private int photoType;
    private int momentTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLuxuryCategory() {
        return luxuryCategory;
    }

    public void setLuxuryCategory(String luxuryCategory) {
        this.luxuryCategory = luxuryCategory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
    }
}
