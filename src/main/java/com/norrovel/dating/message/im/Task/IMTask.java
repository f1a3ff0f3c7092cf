package com.norrovel.dating.message.im.Task;

/**
 * A job of the chat's task thread (IMTaskThread): it gets the thread's shared parameter, then runs
 * with a parameter of its own.
 */
public interface IMTask<T> {

    void setParam(Object param);

    /**
     * param is the thread's own parameter, a MessageDao for IMCommonTask.
     */
    void execute(T param);
}
