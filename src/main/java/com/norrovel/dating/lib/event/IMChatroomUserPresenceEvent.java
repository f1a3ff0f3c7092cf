/*
 * A BaseEvent that pairs a user name with a status string. Both are set once in the constructor
 * and read through getters.
 */
package com.norrovel.dating.lib.event;

/**
 * A chat-room member came online or went offline.
 */
public class IMChatroomUserPresenceEvent implements BaseEvent {
    private String userName;
    private String status;

    public IMChatroomUserPresenceEvent(String userName, String status) {
        this.userName = userName;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }
}
