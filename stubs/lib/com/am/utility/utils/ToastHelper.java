// Stand-in for com.am.utility's ToastHelper (not served by any registry): a short system toast.
package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
