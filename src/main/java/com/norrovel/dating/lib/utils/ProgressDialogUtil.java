package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

/**
 * Nothing is cached; each call gives a dialog tied to that context.
 */
public class ProgressDialogUtil {

    /**
     * A new loading dialog for the screen; the caller shows and dismisses it.
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
