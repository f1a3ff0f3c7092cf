package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Result of MustacheBase.showDataPickDialog.
 */
public interface OnMustacheDataPickedListener {

    /**
     * The picker was cancelled without a pick.
     */
    void back();

    /**
     * @param selectData    the picked entries (key to label)
     * @param selectedKey   the picked key
     * @param selectedValue its label
     * @param index         its position in the list
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectData, String selectedKey, String selectedValue, int index);
}
