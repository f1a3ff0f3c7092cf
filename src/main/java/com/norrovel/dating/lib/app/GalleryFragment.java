/*
 * A full-screen dialog that pages through a list of PictureBean items, with an "n/total" indicator
 * and an optional per-picture description. The list and start index come from the fragment
 * arguments in onAttach, while the views and adapter come from abstract hooks that subclasses
 * implement and that onViewCreated collects before initUI wires them together. The page-change
 * listener keeps currentPos, the indicator and the description in step with the pager and forwards
 * each event to overridable hooks. A touch that ends with less than 10 pixels of horizontal travel
 * dismisses the dialog.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.List;

public abstract class GalleryFragment extends DialogFragment {

    /**
     * Callback given a pager position; despite its name it is invoked from onPageSelected on every
     * page change, not on dismissal.
     */
    public static interface OnDismissListener {
        void onDismiss(int pos);
    }

    /**
     * Stores the listener that onPageSelected calls with each newly selected position; null turns
     * the callback off.
     */
    public void setOnCommentListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }


    public static final String ARG_PICTURE_BEAN_LIST = "picture_bean_list";
    public static final String ARG_DEFAULT_INDEX = "default_index";

    protected List<PictureBean> pictureBeans;
    protected int index;
    protected View mContentView;
    protected MultipleTouchViewPager mViewPager;
    protected TextView tvIndicator;
    protected TextView tvDescription;
    protected GalleryFullScreenAdapter mAdapter;
    private boolean isShowDesc = true;
    private float lastX = 0;
    /**
     * Starts equal to index, so a caller reading it before any swipe gets the start page.
     */
    protected int currentPos = 0;
    public OnDismissListener mOnDismissListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // getArguments must be set, because calling getInt on a null bundle throws; a missing
        // index falls back to page 0.
        index = bundle.getInt(ARG_DEFAULT_INDEX, 0);
        currentPos = index;
        // The list must be non-null and must hold an item at index, since initUI calls size() and
        // get(index) on it.
        pictureBeans = (List<PictureBean>) bundle.getSerializable(ARG_PICTURE_BEAN_LIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the dialog a black full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Views are fetched from subclass hooks instead of by id, so each hook must return a non-null
     * view before initUI runs, except the description view, which may be null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContentView = getContentView();
        mViewPager = getViewPager();
        tvIndicator = getIndicatorView();
        tvDescription = getDescriptionView();
        mAdapter = getAdapter();
        // The subclass choice is read once here and stored, so later page changes use the stored
        // flag.
        isShowDesc = isShowDesc();
        initUI();
    }

    protected void initUI() {
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(0);
        // The listener is attached only after this call, so it does not see the start page; the
        // indicator and description for it are set at the end of initUI.
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GalleryFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the left-most visible page and fires repeatedly during a
                // drag, so onShowImage can run many times for one swipe.
                onShowImage(position);
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // Updated even when the indicator is hidden for a single picture; for example,
                // position 2 of 5 shows "3/5".
                tvIndicator.setText((position + 1) + "/" + pictureBeans.size());
                if (tvDescription != null) {
                    if (!TextUtils.isEmpty(pictureBeans.get(position).getDesc()) && isShowDesc ) {
                        tvDescription.setText(pictureBeans.get(position).getDesc());
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setText("");
                        tvDescription.setVisibility(View.GONE);
                    }
                }
                if(mOnDismissListener!=null)
                    mOnDismissListener.onDismiss(currentPos);
                GalleryFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a tap without a swipe closes the gallery
                        if (Math.abs(lastX - motionEvent.getX()) < 10) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works after the
                // tap check.
                return false;
            }
        });

        // The indicator appears only for two or more pictures; index 0 of 3 shows "1/3".
        if (pictureBeans.size() > 1) {
            tvIndicator.setText((index + 1) + "/" + pictureBeans.size());
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvIndicator.setVisibility(View.GONE);
        }

        if (tvDescription != null) {
            // Same rule as onPageSelected: a description is shown only when it is non-empty and
            // isShowDesc is true; otherwise the view is cleared and removed from layout.
            if (!TextUtils.isEmpty(pictureBeans.get(index).getDesc()) && isShowDesc) {
                tvDescription.setText(pictureBeans.get(index).getDesc());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setText("");
                tvDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses return false to hide every description regardless of content.
     */
    public boolean isShowDesc() {
        return true;
    }


    /**
     * Empty hooks that subclasses override to react to pager events forwarded from the listener in
     * initUI.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int position) {}
    public void onShowImage(int position) {}

    protected abstract View getContentView();

    protected abstract MultipleTouchViewPager getViewPager();

    protected abstract TextView getIndicatorView();

    protected abstract TextView getDescriptionView();

    protected abstract GalleryFullScreenAdapter getAdapter();

    @Override
    public void dismiss() {
        super.dismiss();
        System.gc();
    }

}
