/*
 * Holds the data for one toolbar tab: a label given either as text or as a string resource id, a
 * MainMenuItemEnum tag, a click listener and a selected flag. Each constructor fills only some
 * fields and leaves the others null, 0 or false, so readers must check which form of the label is
 * set.
 */
package com.norrovel.dating.lib.bean;

import android.view.View;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

public class ToolBarTab {

    public String name;
    public MainMenuItemEnum tag;
    public View.OnClickListener mClickListener;
    public int nameRes;
    /**
     * Set only by the constructors that take nameRes; the others leave it false.
     */
    public boolean isSelected =false;

    public ToolBarTab(String name, MainMenuItemEnum tag, View.OnClickListener clickListener) {
        this.name = name;
        this.tag = tag;
        mClickListener = clickListener;
    }

    public ToolBarTab(String name, View.OnClickListener clickListener) {
        this.name = name;
        mClickListener = clickListener;
    }


    public ToolBarTab(String name, MainMenuItemEnum tag) {
        this.name = name;
        this.tag = tag;
    }

    /**
     * The resource is resolved to text immediately through ViewUtils, so name is set and nameRes
     * stays 0.
     */
    public ToolBarTab(final int resname, final MainMenuItemEnum tag) {
        this(ViewUtils.getString(resname), tag);
    }
    public ToolBarTab(final int resname, final View.OnClickListener clickListener) {
        this(ViewUtils.getString(resname), clickListener);
    }

    /**
     * Stores the raw resource id and leaves name null, unlike the constructors that resolve the id
     * to text.
     */
    public ToolBarTab(int nameRes, boolean isSelected) {
        this.nameRes = nameRes;
        this.isSelected = isSelected;
    }
    public ToolBarTab(int nameRes, boolean isSelected, MainMenuItemEnum tag) {
        this.nameRes = nameRes;
        this.isSelected = isSelected;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MainMenuItemEnum getTag() {
        return tag;
    }

    public void setTag(MainMenuItemEnum tag) {
        this.tag = tag;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
