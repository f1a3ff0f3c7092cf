/*
 * Event value that carries the direction of an automatic swipe, LEFT or RIGHT, in its public
 * actionType field.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Lets meet 自动左右滑动事件
 *
 */

public class LeetsmeetSlideEvent implements BaseEvent {

    public static final int LEFT = 0;//自动左滑
    public static final int RIGHT = 1;//自动右滑
    public int actionType;

    public LeetsmeetSlideEvent(int actionType) {
        super();
        this.actionType = actionType;
    }
}
