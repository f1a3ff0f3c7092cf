/*
 * An event naming which top tab the selection changed to.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class TopTabChangeEvent implements BaseEvent {

    /**
     * The constructor always replaces this MATCH default, including with null.
     */
    public MainMenuItemEnum menuItem = MainMenuItemEnum.MATCH;//默认是 Match

    public TopTabChangeEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }


}
