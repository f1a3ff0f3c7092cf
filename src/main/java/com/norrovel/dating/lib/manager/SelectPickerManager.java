package com.norrovel.dating.lib.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.mustache.MustacheBean;

/**
 * Pickers of one option from a list.
 */
public class SelectPickerManager {

    /**
     * A titled list of the options with the current one (by key, else by value) ticked; tapping an
     * option hands it to chooseItem and closes the dialog.
     */
    public static Dialog createDialogNoConfirmButton(Context context, int title, MustacheBean[] options, String key,
                                                     String value, SelectPickerItemAdapter.ChooseItem chooseItem) {
        ListView list = new ListView(context);
        // The dialog is built before the adapter because the adapter gets the dialog so it can
        // close it after a pick. The list is set as the view while still empty and filled
        // afterwards.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(list).create();
        list.setAdapter(new SelectPickerItemAdapter(context, options, chooseItem, key, value, dialog, true));
        return dialog;
    }
}
