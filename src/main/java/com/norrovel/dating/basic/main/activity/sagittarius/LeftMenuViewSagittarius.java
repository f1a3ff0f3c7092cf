/*
 * Builds the main screen's menu as a grid of plain TextViews, one per entry of ITEMS, and keeps
 * the highlight on one of them. initItems rebuilds all children and then calls setItemFocus, which
 * finds the focused child by its tag. A tap only posts the click event and does not touch the
 * highlight, so the highlight moves only when setItemFocus is called again.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The main screen's menu: its items in a grid of the given number of columns, the focused one
 * highlighted; a tap posts a {@link MainMenuItemClickEvent} for the item.
 */
public class LeftMenuViewSagittarius extends GridLayout {

    /**
     * ITEMS and LABELS are parallel: the label at index i is the text of the item at index i, so
     * both arrays must change together.
     */
    private static final MainMenuItemEnum[] ITEMS = {MainMenuItemEnum.MATCH, MainMenuItemEnum.LET_MEET,
            MainMenuItemEnum.MESSAGE, MainMenuItemEnum.SEARCH, MainMenuItemEnum.RANDOM,
            MainMenuItemEnum.CONNECTION, MainMenuItemEnum.PROFILE};
    private static final int[] LABELS = {R.string.main_menu_browse, R.string.main_menu_lets_meet,
            R.string.main_menu_message, R.string.main_menu_search, R.string.main_menu_random,
            R.string.setting_connection, R.string.main_menu_profile};

    public LeftMenuViewSagittarius(Activity activity, int columns) {
        super(activity);
        setColumnCount(columns);
    }

    public void initItems(MainMenuItemEnum focus) {
        // Clearing first lets initItems be called again without doubling the items.
        removeAllViews();
        for (int i = 0; i < ITEMS.length; i++) {
            final MainMenuItemEnum item = ITEMS[i];
            TextView view = new TextView(getContext());
            view.setText(LABELS[i]);
            view.setTag(item);
            view.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            view.setPadding(16, 24, 16, 24);
            view.setOnClickListener(v -> EventUtils.post(new MainMenuItemClickEvent(item)));
            addView(view);
        }
        setItemFocus(focus);
    }

    /**
     * Highlights the item; a reset or scroll variant highlights its plain item.
     */
    public void setItemFocus(MainMenuItemEnum focus) {
        if (focus == MainMenuItemEnum.MATCH_RESET) {
            focus = MainMenuItemEnum.MATCH;
        } else if (focus == MainMenuItemEnum.MESSAGE_RESET) {
            focus = MainMenuItemEnum.MESSAGE;
        } else if (focus == MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            focus = MainMenuItemEnum.PROFILE;
        }
        // Each child is cast to TextView, so only the views added in initItems may sit in this
        // grid. A focus that matches no tag, such as CHAT_ROOM, leaves every item plain.
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean focused = view.getTag() == focus;
            view.setSelected(focused);
            view.setTextColor(ViewUtils.getColor(focused ? R.color.white : R.color.color_53));
            view.setBackgroundColor(ViewUtils.getColor(focused ? R.color.theme_tool_bar_bg : R.color.transparent));
        }
    }
}
