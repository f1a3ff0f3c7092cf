package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * What the other areas may ask of the chat (see Utils.getMessageManager()).
 */
public interface MessageManager {

    /**
     * Sends the member a chat message with this text.
     */
    void sendShareMessage(UserProfileItemBean user, String body);
}
