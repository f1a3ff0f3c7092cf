// Stand-in for com.am.utility's ViewUtil (not served by any registry): dp to px by the display density.
package com.am.utility.utils;

import android.content.Context;

public class ViewUtil {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
