package com.norrovel.dating.lib.event;

public class ShowOrHideBannerEvent implements BaseEvent {
}
