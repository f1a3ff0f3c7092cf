/*
 * Adds two flags for room members to the conversation model; the constructor keys the member
 * exactly like any IMUser, and both flags have setters only.
 */
package com.norrovel.dating.message.model;

/**
 * A chat-room member as a room message shows them.
 */
public class IMUserBean extends IMUser {
    private String block_by_me;
    private boolean openProfile;

    public IMUserBean(String ownerUsrId, int userId) {
        super(ownerUsrId, userId);
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public void setOpenProfile(boolean openProfile) {
        this.openProfile = openProfile;
    }
}
