package com.norrovel.dating.lib.fresco.helper.listener;

/**
 * Receives the result of an image load (null when it failed).
 */
public interface IResult<T> {
    /**
     * Implementations must handle a null result, which marks a failed load.
     */
    void onResult(T result);
}
