/*
 * Event holding one flag, fixed at construction and read through isCan().
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * 判斷是否允許撤回事件
 *
 */

public class LetsMeetCanUndoEvent implements BaseEvent {
    private boolean can;
    public LetsMeetCanUndoEvent(boolean can){
        this.can = can;
    }
    public boolean isCan() {
        return can;
    }
}
