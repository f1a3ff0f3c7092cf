/*
 * Converts dp to pixels, reads screen and status bar sizes, and hides, shows or checks the soft
 * keyboard. The hiding forms for an activity, a dialog and a dialog fragment all end in one
 * private helper. That helper takes the window whose token closes the keyboard and the context
 * that supplies the input method service. isShouldHideInput suits a touch handler: pass the
 * focused view and the event, and hide the keyboard when it returns true.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Screen sizes, dp conversion and the soft keyboard.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.0, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        // Reads the density from the system resources, so this form needs no context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        // The int widens to float and goes through the context-free conversion.
        return dip2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, and the height is then reported
        // as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void hide(Context context, Window window) {
        if (window == null) {
            return;
        }
        View focus = window.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, because hiding needs only a token
        // from the window.
        View view = focus != null ? focus : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeInputMethod(Activity activity) {
        hide(activity, activity.getWindow());
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        hide(activity, activity.getWindow());
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        if (dialog != null) {
            hide(dialog.getContext(), dialog.getWindow());
        }
    }

    public static void closeSoftKeyboard(DialogFragment fragment) {
        // getDialog can be null, for example before the dialog exists; the Dialog overload then
        // does nothing.
        hideSoftKeyboardIfShow(fragment.getDialog());
    }

    /**
     * Opens the keyboard for the view that has the focus.
     */
    public static void showSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Nothing happens when no view has focus; SHOW_IMPLICIT asks for the keyboard without
        // forcing it.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isImeShow(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // Root insets are null while the decor view is not attached, and that counts as hidden.
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * True when the focused view is a text field and the touch falls outside it, so the keyboard
     * should go.
     */
    public static boolean isShouldHideInput(View focused, MotionEvent event) {
        if (!(focused instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        // The location is the view's top-left corner in window coordinates, while getX and getY
        // are relative to the view that received the event, so the comparison holds for events
        // taken at window level, such as in an activity's dispatchTouchEvent.
        focused.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        // Example: a field at (40, 300) that is 200 wide and 50 high covers x 40 to 240 and y 300
        // to 350, so a touch at (250, 320) returns true; touches on the edges count as inside.
        return x < location[0] || x > location[0] + focused.getWidth()
                || y < location[1] || y > location[1] + focused.getHeight();
    }
}
