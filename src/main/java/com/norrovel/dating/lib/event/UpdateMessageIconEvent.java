/*
 * An event asking for the message icon of one user to be updated.
 */
package com.norrovel.dating.lib.event;

public class UpdateMessageIconEvent implements BaseEvent {

    public boolean isDelete = false;

    public String userId;

    /**
     * Leaves isDelete false. Use the two-argument form to mark a deletion.
     */
    public UpdateMessageIconEvent(String userId) {
        this.userId = userId;
    }

    public UpdateMessageIconEvent(String userId,boolean isDelete) {
        this.userId = userId;
        this.isDelete = isDelete;
    }
}
