/*
 * An event naming the bottom-menu item that was clicked, with optional direction and guide-type
 * values.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * Main页面 点击了 底层菜单
 */

public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem = MainMenuItemEnum.MATCH;//默认是 Match
    /**
     * These defaults stay unless the setters are called, since the constructor sets only menuItem.
     */
    private int direction = 3;
    private int guideType = -1;

    /**
     * The argument replaces the MATCH default, so passing null leaves no menu item.
     */
    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public int getGuideType() {
        return guideType;
    }
}
