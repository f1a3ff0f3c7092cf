/*
 * Photo-source picker dialog with take-photo, choose-photo, delete, skip and cancel entries.
 * initView shows or hides the title, three image views, the cancel row and the delete row
 * according to flags set by the constructors. Every click becomes one of the SELECT_PHOTO_* codes
 * sent to the OnItemListener. Only the cancel button and the back key close the dialog here, and
 * closing through cancel() may also finish the host activity.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;

public class SelectPhotoDialog extends Dialog implements
		View.OnClickListener {
	private TextView takePhoto, choosePhoto, cancel, delete;
	private View cancelLine, deleteLine,ivView0,ivView1,ivView2, skipView;

	private Context mContext;
	private TextView mTitle;
	/**
	 * Codes passed to onItemClicked; SELECT_PHOTO_BACK_KEY is sent both for the back key and for
	 * the cancel button.
	 */
	public static final int SELECT_PHOTO_TAKE_PHOTO = 0,
			SELECT_PHOTO_CHOOSE_PHOTO = 1, SELECT_PHOTO_BACK_KEY = 2,
			SELECT_PHOTO_DELETE = 3,SELECT_PHOTO_SKIP=4;

	/**
	 * Read only inside initView, so they must be set before it runs. The defaults give a titled
	 * dialog with a cancel row and no delete row.
	 */
	private boolean isShowDelete = false;
	private boolean isCancel = true;
	private boolean isImage = false;

	public SelectPhotoDialog(Context context) {
		this(context, R.style.popup_dialog);
	}

	public SelectPhotoDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		initView();
	}

	public SelectPhotoDialog(Context mContext, int defTheme, boolean isShowDelete) {
		super(mContext, defTheme);
		this.mContext = mContext;
		this.isShowDelete = isShowDelete;
		initView();
	}

	private OnItemListener mItemListener = null;

	/**
	 * this(...) has already inflated the layout with the default flags. The second initView below
	 * runs after isImage and isCancel are set, and it applies them by setting the content view
	 * again and rebinding every view.
	 */
	public SelectPhotoDialog(Context mContext, boolean isCancel, boolean isImage) {
		this(mContext, R.style.popup_dialog2);
		this.mContext = mContext;
		this.isImage = isImage;
		this.isCancel = isCancel;
		initView();

		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	private void initView() {
		setContentView(R.layout.dialog_my_profile_select_photo);

		takePhoto = findViewById(R.id.dialog_tv_take_photo);
		takePhoto.setOnClickListener(this);

		choosePhoto = findViewById(R.id.dialog_tv_choose_photo);
		choosePhoto.setOnClickListener(this);

		cancel = findViewById(R.id.dialog_tv_cancel);
		cancel.setOnClickListener(this);

		delete = findViewById(R.id.dialog_tv_delete_photo);
		deleteLine = findViewById(R.id.delete_line);
		delete.setOnClickListener(this);

		cancelLine = findViewById(R.id.cancel_line);

		mTitle = findViewById(R.id.title);

		ivView0=findViewById(R.id.dialog_image_0);
		ivView1=findViewById(R.id.dialog_image_1);
		ivView2=findViewById(R.id.dialog_image_2);

		skipView=findViewById(R.id.dialog_skip);
		skipView.setOnClickListener(this);
		// Image mode shows the image views instead of the title
		if (isImage) {
			ivView0.setVisibility(View.VISIBLE);
			ivView1.setVisibility(View.VISIBLE);
			ivView2.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			ivView0.setVisibility(View.GONE);
			ivView1.setVisibility(View.GONE);
			ivView2.setVisibility(View.GONE);
		}

		if (isCancel) {
			cancelLine.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
		} else {
			cancelLine.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}

		if (isShowDelete) {
			delete.setVisibility(View.VISIBLE);
			deleteLine.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
			deleteLine.setVisibility(View.GONE);
		}
	}

	public void setItemListener(OnItemListener listener) {
		mItemListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_tv_take_photo) {
			// camera clicked
			if (mItemListener != null) {
				mItemListener.onItemClicked(this, SELECT_PHOTO_TAKE_PHOTO);
			}
		} else if (v.getId() == R.id.dialog_tv_choose_photo) { // gallery
																// clicked
			if (mItemListener != null) {
				mItemListener.onItemClicked(this, SELECT_PHOTO_CHOOSE_PHOTO);
			}
		} else if (v.getId() == R.id.dialog_tv_cancel) { // cancel clicked
			cancel();

			if (mItemListener != null) {
				mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
			}

		} else if (v.getId() == R.id.dialog_tv_delete_photo) { // delete clicked
			if (mItemListener != null) {
				mItemListener.onItemClicked(this, SELECT_PHOTO_DELETE);
			}
		}else if(v.getId()== R.id.dialog_skip){

			if (mItemListener != null) {
				mItemListener.onItemClicked(this, SELECT_PHOTO_SKIP);
			}
		}
	}

	/**
	 * Cleared only by cancelOnlyDialog and never set back. After that call, every later cancel(),
	 * including the cancel button and back key, leaves the host activity open.
	 */
	private boolean isFinish = true;

	// Also finishes a hosting ImageSelectorActivity unless cancelOnlyDialog() was used
	@Override
	public void cancel() {
		super.cancel();
		if (isFinish) {
			if(mContext instanceof ImageSelectorActivity){
				((BaseActivity)mContext).finish();
			}
		}
	}

	public void cancelOnlyDialog() {
		isFinish = false;
		cancel();
	}

	@Override
	public void onBackPressed() {
		cancel();
		if (mItemListener != null) {
			mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
		}
	}

	public interface OnItemListener {
		public void onItemClicked(Dialog dialog, int selectId);
	}

	/**
	 * Overloads Dialog.setTitle(CharSequence) for String arguments. A null or empty title is
	 * ignored and the layout's existing text stays, and in image mode initView keeps this title
	 * view hidden.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}
}
