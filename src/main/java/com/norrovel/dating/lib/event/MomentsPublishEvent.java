/*
 * An event carrying the data of a published moment, either copied from a MomentsStatusBean or
 * passed in field by field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentsStatusBean;

public class MomentsPublishEvent implements BaseEvent {

    public static final String typeMomentStr = "moment";

    public String momentsId;
    public int photoType;
    public String about;
    public String luxuryCategory;
    public int momentTag = 0;
    public String momentType;
    public String imagePath;

    /**
     * The bean must be non-null. This is the only constructor that fills momentType.
     */
    public MomentsPublishEvent(MomentsStatusBean bean ) {
        this.momentsId = bean.getId();
        this.photoType = bean.getPhotoType();
        this.about = bean.getText();
        this.luxuryCategory = bean.getLuxuryCategory();
        this.momentTag = bean.getMomentTag();
        this.momentType = bean.getType();
        this.imagePath = bean.getImgPath();
    }

    /**
     * momentType is not set here and stays null, and any momentTag passed in replaces the zero
     * default.
     */
    public MomentsPublishEvent(String momentsId, int photoType,String imagePath, String about, String luxuryCategory, int momentTag) {
        this.momentsId = momentsId;
        this.photoType = photoType;
        this.imagePath = imagePath;
        this.about = about;
        this.luxuryCategory = luxuryCategory;
        this.momentTag = momentTag;
    }

}
