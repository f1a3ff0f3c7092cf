/*
 * Permission categories; no constant passes a code, so every code stays -1.
 */
package com.norrovel.dating.lib.baseenum;

public enum PermissionEnum {

    PHOTO,
    LOCATION,
    CAMERA,
    PHONE,
    VIDEO,
    NONE;

    public int code = -1;

    private PermissionEnum() {
    }

    private PermissionEnum(int code) {
        this.code = code;
    }
}
