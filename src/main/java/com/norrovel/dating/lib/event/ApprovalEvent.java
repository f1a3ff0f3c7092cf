package com.norrovel.dating.lib.event;

public class ApprovalEvent implements BaseEvent {
}
