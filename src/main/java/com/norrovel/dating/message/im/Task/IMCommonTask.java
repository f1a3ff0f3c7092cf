package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;

/**
 * A chat task that works on the message database.
 */
public abstract class IMCommonTask implements IMTask<MessageDao> {

    protected Object mParam;

    @Override
    public void setParam(Object param) {
        mParam = param;
    }

    @Override
    public abstract void execute(MessageDao dao);
}
