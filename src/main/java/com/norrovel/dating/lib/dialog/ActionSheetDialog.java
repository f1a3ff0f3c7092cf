/*
 * Chained setters gather settings, and showMenu then inflates the layout, adds one text row per
 * item, and creates and shows the Dialog. Setters called after showMenu change fields but not a
 * sheet already on screen. Calling showMenu again builds a new dialog, and the dialog field then
 * refers to that one.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that slides up from the bottom: a list of items and a cancel button. Picking an item
 * closes the menu and tells the listener its position.
 */
public class ActionSheetDialog {

    public interface MenuItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Grows with each addItems call and is never cleared, so positions run across all calls in
     * order. For example, adding {A, B} and then {C} gives C position 2.
     */
    private final List<String> items = new ArrayList<>();
    private MenuItemClickListener itemClickListener;
    private boolean cancelableOutside = true;
    private boolean needTitle = true;
    private String cancelTitle;
    /**
     * Assigned only in showMenu. The row and cancel listeners read it when clicked, and by then it
     * has been assigned.
     */
    private Dialog dialog;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        cancelTitle = title;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
        return this;
    }

    public ActionSheetDialog addItems(String[] titles) {
        // A null array throws NullPointerException from Arrays.asList.
        items.addAll(Arrays.asList(titles));
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void showMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_dialog_action_sheet, null);
        view.findViewById(R.id.lib_sheet_title).setVisibility(needTitle ? View.VISIBLE : View.GONE);
        LinearLayout itemsView = view.findViewById(R.id.lib_sheet_items);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so that each row's listener keeps its own index, not the
            // loop counter.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, so it is already closing when the listener
                    // runs.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // Each row is 48 dp high, converted to pixels for this screen by ScreenUtils.dip2px.
            // With three items the list is 144 dp tall.
            itemsView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 48)));
        }
        TextView cancel = view.findViewById(R.id.lib_sheet_cancel);
        // With no cancel title set, the text from the layout stays.
        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background lets the layout's own drawing show. Bottom gravity and
            // full width keep the sheet along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
