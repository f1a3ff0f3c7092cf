/*
 * An event reporting a finished photo upload. Most of its public fields are filled in by the
 * sender after construction.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

public class PhotoUploadSuccessEvent implements BaseEvent {

    //指定特定类型
    public int type = -1;
    /**
     * Both constructors leave these fields at their defaults (0, false for cropping data, null),
     * so receivers must expect them unset.
     */
    public long requestCode = 0;
    public boolean needPending;
    public Bitmap cropedBitmap = null;
    public int code = 0;
    public PicturesBean picturesBean = null;
    public String uploadPhotoFrom = null;//上传头像的tracker
    public String activityId;
    public String content;


    public PhotoUploadSuccessEvent(boolean needPending) {
        this.needPending=needPending;
    }

    public PhotoUploadSuccessEvent(boolean needPending, int type){
        this.needPending=needPending;
        this.type=type;
    }
}
