package com.norrovel.dating.lib.event;

/**
 * The user's photos are waiting for approval (true) or no longer are (false).
 */
public class ApprovalEvent implements BaseEvent {
    /**
     * Defaults to false, so an event left unset reads as not waiting.
     */
    public boolean isWaitForApproval;
}
