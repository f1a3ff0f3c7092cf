/*
 * Builds a popup list with one row per wink message for a given user id, and sends the chosen
 * message to the server. A row tap sets picked, dismisses the window, then calls send, whose REST
 * result is passed to the WinkCallback. Any other dismissal, such as the cancel button, reaches
 * the CancelListener because picked stays false. Both public constructors only take the user id
 * from a profile bean.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

import retrofit2.Call;

/**
 * The wink messages to choose from. Picking one closes the window and sends the wink with that
 * message (RestClient.wink); the callback hears the outcome. Closing it without a pick tells the
 * cancel listener.
 */
public class WinkPopWindow extends PopupWindow {

    public interface CancelListener {
        void cancel();
    }

    private final String usrId;
    private final WinkCallback callback;
    private CancelListener cancelListener;
    /**
     * Set on a row tap and never cleared, so once a message has been picked, no later dismissal
     * counts as a cancel.
     */
    private boolean picked;

    public WinkPopWindow(Context context, List<String> messages, UserProfileItemBean bean, WinkCallback callback) {
        this(context, messages, bean.getUsr_id(), callback);
    }

    public WinkPopWindow(Context context, List<String> messages, UserProfileBean bean, WinkCallback callback) {
        this(context, messages, bean.getAccount().getUsr_id(), callback);
    }

    /**
     * Rows follow the order of messages; an empty list gives a window with no rows.
     */
    private WinkPopWindow(Context context, List<String> messages, String usrId, WinkCallback callback) {
        super(context);
        this.usrId = usrId;
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(R.layout.lib_pop_wink, null);
        LinearLayout list = view.findViewById(R.id.lib_wink_list);
        for (final String message : messages) {
            TextView item = new TextView(context);
            item.setText(message);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before dismiss(), which runs the dismiss listener; otherwise the
                    // pick would be reported as a cancel.
                    picked = true;
                    dismiss();
                    send(message);
                }
            });
            // Each row spans the list's width and is 48 dp high.
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 48)));
        }
        view.findViewById(R.id.lib_wink_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // 85 percent of the screen width, truncated: a 1080 px screen gives 918.
        setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.85f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key events, so Back can close it; that dismissal also
        // counts as a cancel.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a dismissal without a pick is a cancel.
                if (!picked && cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        });
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    private void send(String message) {
        RestClient.wink(usrId, message).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                callback.onSuccess();
            }

            @Override
            public void onError(BaseBean bean) {
                callback.onError(bean);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Keeps the base class's failure handling, then tells the callback it was a
                // network error.
                super.onFailure(call, t);
                callback.onNetworkError();
            }
        });
    }
}
