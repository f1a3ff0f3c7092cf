package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;

/**
 * A chat task that works on the message database. It reaches the connection through IMManager,
 * so the thread's shared parameter is not kept.
 */
public abstract class IMCommonTask implements IMTask<MessageDao> {

    /**
     * The shared parameter, the connection, is ignored.
     */
    @Override
    public void setParam(Object param) {
    }
}
