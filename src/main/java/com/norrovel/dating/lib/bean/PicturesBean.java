package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The pictures an upload added, handed on with PhotoUploadSuccessEvent;
 * none of its members is read yet.
 */
public class PicturesBean implements Serializable {
}
