/*
 * Binds a list of user profiles to card rows in a RecyclerView and handles each card's actions:
 * opening the profile, starting a chat and sending a wink. onBindViewHolder stores the row's
 * profile in its holder, and the holder's click handler reads that stored profile, so taps act on
 * the user currently shown. A wink must pass a chain of checks on the profile and the user's
 * privacy settings before a popup window appears. The row is marked as winked at once, and the
 * mark is undone on cancel, on a network failure or on two specific server error codes. The popup
 * is anchored to the view passed to setContentView, which has to be set before any wink.
 */
package com.norrovel.dating.browse.adapter.taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterTaurus extends BaseAdapter {
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    /**
     * Anchor view for the wink popup; only setContentView assigns it.
     */
    private View mContentView;
    /**
     * Shared by all holders and replaced on each wink that reaches the popup step.
     */
    private WinkPopWindow mWinkPopWindow;
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public BrowseAdapterTaurus(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_browse_taurus, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Stored on the holder because the click handlers run later and need the profile this
        // recycled row now shows.
        itemHolder.userProfileItemBean = userProfileItemList.get(position);

        PhotoLoader.setUserAvatar(itemHolder.sdv_header, itemHolder.userProfileItemBean.getGender(), itemHolder.userProfileItemBean.getPicture(), true);

        itemHolder.tv_username.setText(itemHolder.userProfileItemBean.getUsername());

        String address = StringUtils.getAddressString(itemHolder.userProfileItemBean.getCountry(), itemHolder.userProfileItemBean.getState(), itemHolder.userProfileItemBean.getCity());
        String age = itemHolder.userProfileItemBean.getAge();
        MustacheManager.getInstance().getGender().getData(itemHolder.userProfileItemBean.getGender(), "");
        // The info line reads the age, a middle dot, then the address built from country, state
        // and city.
        itemHolder.tv_info.setText(age + " · " + address);


        // 照片验证
        if ("1".equals(itemHolder.userProfileItemBean.getPhoto_verify())) {
            itemHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        // 金牌会员
        if (itemHolder.userProfileItemBean.isGolden()) {
            itemHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iv_gold.setVisibility(View.GONE);
        }
        // 收入验证
        if ("1".equals(itemHolder.userProfileItemBean.getIncome_verify())) {
            itemHolder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iv_income_verify.setVisibility(View.GONE);
        }
        // wink 状态
        itemHolder.ll_wink.setSelected(itemHolder.userProfileItemBean.isWinked());

        // The message button shows as selected only when getIs_chatted() returns exactly 1.
        itemHolder.ll_message.setSelected(itemHolder.userProfileItemBean.getIs_chatted() == 1);
    }

    @Override
    public int getItemCount() {
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        /**
         * Reassigned on every bind; it is null until this holder is first bound.
         */
        public UserProfileItemBean userProfileItemBean;
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private LinearLayout ll_wink;
        @BindViewById
        private LinearLayout ll_message;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private ImageView iv_income_verify;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"cv_root", "ll_wink", "ll_message"})
        public void onClickEvent(View view) {
            // Taps that ViewUtils.isFastClick reports as too quick are dropped before any routing.
            if (ViewUtils.isFastClick()) return;
            int id = view.getId();
            if (id == R.id.cv_root) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            } else if (id == R.id.ll_wink) {
                doWink();
            } else if (id == R.id.ll_message) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            }
        }

        private void doWink() {

            // Already winked: only a toast is shown and no popup opens.
            if (userProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                return;
            }

            // 不接受 Flirting 不给 第一次wink
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
                // This check runs only when the app-level boolean resource enables it; a profile
                // whose not-accepting-flirting flag is "1" then gets the block dialog instead of a
                // wink.
                if ("1".equals(userProfileItemBean.getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
                    return;
                }
            }

            // hide_profile_to_all 开关打开 提示公开资料
            if (LockSharedpreferences.getHideToAll(mContext)) {
                // The hidden-to-all setting takes precedence over favorites-only, because it
                // returns before that setting is checked.
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }

            // hide_profile_to_favorite_only 开关打开 且对方未被收藏 提示公开资料
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                // With favorites-only visibility, a wink is allowed only toward a profile the user
                // has favorited.
                if (!userProfileItemBean.isFavorited()) {
                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                    return;
                }
            }


            App app = App.getInstance();
            // With an empty or null wink message list, nothing is shown and nothing is marked.
            if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                // The profile and the button are marked as winked before the popup sends anything,
                // so each failure path below has to undo both.
                userProfileItemBean.setIsWinked();
                ll_wink.setSelected(true);
                mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileItemBean, new WinkCallback() {
                    // On success the mark set before the popup is kept as is.
                    @Override
                    public void onSuccess() {
                        //wink成功
                    }

                    @Override
                    public void onNetworkError() {
                        userProfileItemBean.setUnWinked();
                        ll_wink.setSelected(false);
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Code "97" reverts the mark and offers to open the profile; the dialog's
                        // action re-clicks the wink button, which runs onClickEvent and this whole
                        // check chain again.
                        if ("97".equals(baseBean.getErrcode())) {
                            userProfileItemBean.setUnWinked();
                            ll_wink.setSelected(false);
                            CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                @Override
                                public void run() {
                                    ll_wink.callOnClick();
                                }
                            }).setMsg(R.string.open_profile_to_use_feature).show();

                        } else if ("99".equals(baseBean.getErrcode())) {
                            // Code "99" reverts the mark and shows the server's message as a long
                            // failure toast; any other error code leaves the row marked as winked.
                            userProfileItemBean.setUnWinked();
                            ll_wink.setSelected(false);
                            ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                        }
                    }
                });
                mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                    @Override
                    public void cancel() {
                        // Dismissing the popup without sending counts as no wink, so the mark is
                        // cleared.
                        userProfileItemBean.setUnWinked();
                        ll_wink.setSelected(false);
                    }
                });
                // The popup is centred over mContentView, which must already be set through
                // setContentView.
                mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Both callers pass null for the runnable.
     */
    private void showOpenProfile(String msg, final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(msg)
                .show();
    }
}
