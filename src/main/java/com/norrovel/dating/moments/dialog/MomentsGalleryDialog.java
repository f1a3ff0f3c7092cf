/*
 * Shows a moment's pictures full screen on the GalleryFragment base, which takes its pager,
 * indicator, description and adapter from the getters here, and adds like, comment, report and
 * block actions. The constructor stores the start index and picture list in the fragment
 * arguments. It keeps the user id, moment, block flag and hide flag in fields and derives the
 * initial liked and commented states. Clicks are forwarded to a MomentsPictureListener. A like tap
 * disables the button until an ActivityLikeEvent arrives on the event bus, which is registered
 * between attach and detach. show adds the fragment under its class name as tag.
 */
package com.norrovel.dating.moments.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentsGalleryDialog extends GalleryFragment {
    /**
     * Mode values that callers pass as the constructor's WithOrWithoutlikeComment argument.
     */
    public final static int WITHOUT_LIKE_COMMENT = 0;
    public final static int WITH_LIKE_COMMENT = 1;
    ///////////////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////////////
    protected List<String> reportTypeList = new ArrayList<>();
    private String userId;
    private ActivityItemBean mActivityItemBean;
    private MomentsPictureListener pictureListener;
    private String mActivityId;
    /**
     * isLiked and isCommented hold the viewer's state for this moment; onViewCreated selects the
     * views from them and the event handlers update them.
     */
    private boolean isLiked;
    private boolean isCommented;

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////
    @BindViewById(id = "flContentView")
    FrameLayout flContentView;

    @BindViewById(id = "mViewPager")
    MultipleTouchViewPager mViewPager;

    @BindViewById(id = "tvIndicator")
    TextView tvIndicator;

    @BindViewById(id = "tvDescription")
    TextView tvDescription;

    @BindViewById(id = "lv_like")
    LikeView lv_like;

    @BindViewById(id = "btnComment")
    DrawableCenterTextView btnComment;

    @BindViewById(id = "ivReport")
    View ivReport;

    @BindViewById
    private ImageView iv_dismiss_gallery;

    @BindViewById
    private LinearLayout lnlOperate;

    /**
     * When set, a like tap goes to the block-user listener instead of liking. setBlock can change
     * it after construction, and the report callback receives it.
     */
    private boolean mIsBlock;

    /**
     * Read only in onViewCreated, so HideLikeAndComment has an effect only when called before the
     * view is created.
     */
    private boolean needHideLikeandComment;

    public MomentsGalleryDialog() {
    }

    /**
     * Only the start index and the picture list go into the arguments Bundle. The other values
     * live in fields, so they are set only when this constructor is used.
     */
    public MomentsGalleryDialog(int defaultIndex, List<PictureBean> pictureBeans, String userId, ActivityItemBean mActivityItemBean,
                                int WithOrWithoutlikeComment, Boolean needShowBottom, boolean isBlock,boolean needHideLikeandComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", defaultIndex);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeans);
        setArguments(bundle);
        this.userId = userId;
        this.mActivityItemBean = mActivityItemBean;
        this.mIsBlock = isBlock;
        this.needHideLikeandComment = needHideLikeandComment;
        this.mActivityId = mActivityItemBean.getActivity_id();
        // Liked is parsed from a string: empty, "null" or "0" mean not liked, "1" means liked, and
        // any other value leaves the default false.
        if (TextUtils.isEmpty(this.mActivityItemBean.getLiked()) || "null".equals(this.mActivityItemBean.getLiked()) || "0".equals(this.mActivityItemBean.getLiked())) {
            isLiked = false;
        } else if ("1".equals(this.mActivityItemBean.getLiked())) {
            isLiked = true;
        }
        List<MomentCommentBean> comment_list = mActivityItemBean.getComment_list();
        // The viewer counts as having commented if any comment's user id matches the current user;
        // the loop stops at the first match.
        if (comment_list != null && comment_list.size() > 0) {
            for (MomentCommentBean momentCommentBean : comment_list) {
                if (momentCommentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    isCommented = true;
                    break;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach and unregistering on detach limits the like and comment event
        // handlers to the time the fragment is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        // The like view is null if detach comes before the view was created, hence the check
        // before releasing it.
        if (lv_like != null) {
            lv_like.release();
        }
        super.onDetach();
    }

    public MomentsGalleryDialog setPictureListener(MomentsPictureListener pictureListener) {
        this.pictureListener = pictureListener;
        return this;
    }


    ///////////////////////////////////////////////////////////////////////////
    // gallery init
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_moments_gallery, container, false);
        // Fills the BindViewById fields and wires the OnClickEvent handler from the inflated root;
        // the getters and onViewCreated rely on this having run.
        MasonViewUtils.getInstance(getContext()).inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets a long description scroll inside its TextView.
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (needHideLikeandComment){
            lnlOperate.setVisibility(View.GONE);
        }
        lv_like.setLikeTextColor(ViewUtils.getColorStateList(R.color.activity_list_btn_text_color_white));
        lv_like.setIvColor(ViewUtils.getColor(R.color.white));
        if (isLiked) {
            lv_like.setSelected(true);
        } else {
            lv_like.setSelected(false);
        }
        if (isCommented) {
            btnComment.setSelected(true);
        } else {
            btnComment.setSelected(false);
        }

        // The report/block menu is hidden when the pictures belong to the current user.
        if (App.getCurrentUser().getUsr_id().equals(userId)) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // pictureBeans comes from GalleryFragment, and the adapter's callback dismisses the
        // gallery.
        return new GalleryFullScreenAdapter(getActivity(), pictureBeans, () -> {
            MomentsGalleryDialog.this.dismiss();

        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ui event
    ///////////////////////////////////////////////////////////////////////////
    @OnClickEvent(ids = {"ivReport", "lv_like", "btnComment", "iv_dismiss_gallery"})
    public void onItemClick(View v) {
        int id = v.getId();
        // With no listener set, every button here, including dismiss, is ignored.
        if (pictureListener == null) {
            return;
        }
        if (id == R.id.ivReport) {
            showMoreDialog();
        } else if (id == R.id.lv_like) {
            if (!mIsBlock) {
                // The like is shown optimistically: the selection flips at once, and the animation
                // plays only when going from unliked to liked. The view stays disabled until
                // setLikeColor re-enables it, and isLiked itself is changed there, not here.
                lv_like.setSelected(!isLiked);
                if (!isLiked) {
                    lv_like.doAnimationLike();
                }
                lv_like.setEnabled(false);
                pictureListener.likePic();
            } else {
                // Blocked users get the block listener instead, if one is set.
                if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
            }

        } else if (id == R.id.btnComment) {
            // Commenting marks the button, disables it, hands off to the listener and closes the
            // gallery.
            btnComment.setSelected(true);
            btnComment.setEnabled(false);
            pictureListener.commentPic();
            MomentsGalleryDialog.this.dismiss();


        } else if (id == R.id.iv_dismiss_gallery) {
            MomentsGalleryDialog.this.dismiss();
        }
    }

    private void showMoreDialog() {
        // The list is rebuilt on each open, and the click handler matches the chosen item by its
        // localized text rather than its position.
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
        reportTypeList.add(ViewUtils.getString(R.string.label_block));
        new ActionSheetDialog(getContext())
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel_all_caps))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Rapid repeat taps are dropped by isFastClick; a report is also skipped
                        // while Utils.isReportingConcern is set.
                        if (!ViewUtils.isFastClick()) {
                            String item = reportTypeList.get(position);
                            if (item.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                if (Utils.isReportingConcern) {
                                    return;
                                } else {
                                    pictureListener.reportPic(mIsBlock);
                                }
                            } else if (item.equals(ViewUtils.getString(R.string.label_block))) {
                                // Blocking also dismisses the gallery, while reporting leaves it
                                // open.
                                pictureListener.blockUser();
                                MomentsGalleryDialog.this.dismiss();

                            }
                        }
                    }
                }).showMenu();
    }

    @Subscribe
    public void setLikeColor(ActivityLikeEvent event) {
        if (event == null) {
            return;
        }
        // Any like event re-enables the button, even one for another moment, which then returns
        // without changing the selection. An event without likeBean restores the selection to the
        // stored isLiked, undoing the optimistic toggle. A matching event flips isLiked, so the
        // selection keeps the new state.
        lv_like.setEnabled(true);
        if (event.likeBean != null) {
            if (!event.likeBean.getActivity_id().equals(mActivityId)) {
                return;
            }
            isLiked = !isLiked;
        }
        lv_like.setSelected(isLiked);
    }

    @Subscribe
    public void setCommentColor(ActivityCommentEvent event) {
        if (event == null) {
            return;
        }
        // Only a comment on this moment marks the comment button as done and disables it.
        if (!mActivityId.equals(event.activityId)) {
            return;
        }
        isCommented = true;
        btnComment.setSelected(true);
        btnComment.setEnabled(false);
    }

    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;

    public MomentsGalleryDialog setOnclickBlockUserListener(BaseMomentsAdapter.onClickBlockUserListener listener) {
        mOnclickBlockUserListener = listener;
        return this;
    }

    public void setBlock(boolean isBlock) {
        mIsBlock = isBlock;
    }

    private ViewPager outViewPage;

    @Override
    public void onPageSelected(int position) {
        // Keeps an outer pager, if one was given, on the same page as this gallery.
        if (outViewPage != null) {
            outViewPage.setCurrentItem(position);
        }
    }

    public void setOutViewPage(ViewPager outViewPage) {
        this.outViewPage = outViewPage;
    }

    public void HideLikeAndComment(boolean need){
        needHideLikeandComment = need;
    }

    /**
     * Adds this fragment with its class's simple name as tag and commits even after state is
     * saved, so the transaction can be lost on restore; any exception is only printed.
     */
    public void show(AppCompatActivity activity) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
