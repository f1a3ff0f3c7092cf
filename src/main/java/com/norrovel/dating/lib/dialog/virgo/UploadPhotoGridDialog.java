/*
 * A bottom-anchored dialog that shows a single row of string options in a grid and returns the
 * tapped option to a listener. The constructor inflates the layout and binds views before it
 * styles the window. Callers chain addItems and setItemClickListener, then call show, which pushes
 * the current items into the adapter and sets one column per item. A tap on an option passes that
 * option's string back and closes the dialog only if a listener is set. The cancel view closes the
 * dialog without calling the listener.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.UploadPhotoGridAdapter;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadPhotoGridDialog extends Dialog {
    private static final String TAG = "UploadPhotoGridDialog";
    private Context mContext;
    @BindViewById(id = "gvPhotoType")
    private GridView gvPhotoType;
    @BindViewById(id = "tvCancel")
    private TextView tvCancel;
    @BindViewById(id = "tvPhotoTitle")
    private TextView tvPhotoTitle;//照片类型的Title
    @BindViewById(id = "tvPhotoActionTip")
    private TextView tvPhotoActionTip;
    public static final String UPLOADVIDEO = "Upload_Video";   //上传个人视频
    public static final String CHOOSELIBRARY = "chooselibrary"; //从相册中选择图片
    public static final String TAKEPHOTO = "TakePhoto";        //拍照
    public static final String UPLOADID = "Upload_ID";          //上传身份证
    public static final String CHOOSEFACEBOOK = "ChooseFacebook"; //facebook图片
    public static final String CHOOSEINSTAGRAM = "ChooseInstagram"; //instagram照片
    /**
     * Options are plain strings, and the tapped one is returned unchanged. addItems replaces this
     * list rather than adding to it.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener mListener;
    UploadPhotoGridAdapter uploadPhotoGridAdapter;

    public UploadPhotoGridDialog(Context context) {
        // initViews runs before the window is styled, so the bound views exist before any setter
        // can reach them.
        super(context, R.style.UoloadPhotoDialogStyle);
        this.mContext = context;
        initViews();
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // A ColorDrawable with alpha 0 makes the window background transparent. Zero decor
            // padding and MATCH_PARENT width then let the content span the full width at the
            // bottom.
            Drawable d = new ColorDrawable();
            d.setAlpha(0);
            dialogWindow.setBackgroundDrawable(d);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // A missing window is only logged, so the dialog is still built, without the bottom
            // placement or transparent background.
            Log.e(TAG, "UploadPhotoGridDialog: ", new NullPointerException("The window is null"));
        }
    }


    private void initViews() {
        View dialogView = View.inflate(this.mContext, R.layout.dialog_grid_uploadphoto, null);
        this.setContentView(dialogView);
        // Injection fills the @BindViewById fields and wires @OnClickEvent, so gvPhotoType is null
        // until this line has run.
        MasonViewUtils.getInstance(this.mContext).inject(this, dialogView);
        gvPhotoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onItemClick(items.get(position));
                    dismiss();
                }
            }
        });
        // The adapter is built on the list as it is at construction time. A later addItems
        // replaces the field, so show() has to hand the adapter the new list.
        uploadPhotoGridAdapter = new UploadPhotoGridAdapter(mContext, items);
        gvPhotoType.setAdapter(uploadPhotoGridAdapter);
    }

    @OnClickEvent(ids = {"tvCancel"})
    public void onClickEvent(View view) {
        // Taps that ViewUtils.isFastClick counts as too fast are dropped, so a double tap cannot
        // dismiss twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tvCancel) {//取消的时候
            dismiss();//退出选择
        }
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(String res);
    }

    public UploadPhotoGridDialog addItems(String... strings) {
        if (strings != null && strings.length != 0) {
            // Null or empty input keeps the previous items. Otherwise the list is a fixed-size
            // view over the passed array.
            items = Arrays.asList(strings);
        }
        return this;
    }

    public UploadPhotoGridDialog setItemClickListener(OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
        return this;
    }

    public void setCancelButtonTitle(String tv) {
        // Null or empty text keeps the current label. setTip and setTitle follow the same rule.
        if (!TextUtils.isEmpty(tv)) {
            tvCancel.setText(tv);
        }
    }

    public void setCancelableOnTouchMenuOutside(boolean cancel) {
        this.setCanceledOnTouchOutside(cancel);
    }

    public void setTip(String tipInfo) {
        if (!TextUtils.isEmpty(tipInfo)) {
            tvPhotoActionTip.setText(tipInfo);
        }
    }

    public void setNeedTitle(boolean isNeedTitle) {
        // GONE also removes the title's space from the layout, not just its text.
        tvPhotoTitle.setVisibility(isNeedTitle ? View.VISIBLE : View.GONE);
    }

    public void setNeedTip(boolean isNeedTip) {
        tvPhotoActionTip.setVisibility(isNeedTip ? View.VISIBLE : View.GONE);
    }

    /**
     * This overloads Dialog.setTitle. A String argument resolves to this method and sets the title
     * view inside the layout, not the window title.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvPhotoTitle.setText(title);
        }
    }

    @Override
    public void show() {
        uploadPhotoGridAdapter.setPhotoType(items);
        // One column per item puts every option in a single row. For example, two items give two
        // columns.
        gvPhotoType.setNumColumns(items.size());
        uploadPhotoGridAdapter.notifyDataSetChanged();
        super.show();
    }
}
