package com.norrovel.dating.lib.constant.im;

/**
 * The states of the chat sign-in, as posted with IMLoginStateEvent and kept by CacheUtils.
 */
public class IMType {

    /**
     * Four distinct states; code that switches on them must handle each one, CONNECTION included.
     */
    public enum IMLOGINTYPE {
        LOADING, FAIL, SUCCESS, CONNECTION
    }
}
