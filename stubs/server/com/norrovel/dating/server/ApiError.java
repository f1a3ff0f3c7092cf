// The backend stand-in: an error answer, {"errcode":"<code>","errmsg":"<text>"}, thrown by a route.
package com.norrovel.dating.server;

public class ApiError extends RuntimeException {

    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
