/*
 * A BaseEvent with an int approve taken from the constructor and a block flag that setBlock sets
 * later. The flag is false by default.
 */
package com.norrovel.dating.lib.event;

public class RefuseApproveEvent implements BaseEvent {
    public int approve;
    private boolean block;

    public RefuseApproveEvent(int approve) {
        this.approve = approve;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }
}
