package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * The answer to a photo upload: the pictures added.
 */
public class NewAllPhotosBean extends BaseBean {
    /**
     * Null until set, so check it before iterating.
     */
    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
