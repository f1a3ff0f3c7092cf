package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class NotificationBaseAdapter extends RecyclerView.Adapter implements ActivityIntentConfig {

    protected static String NOTIFICATION_LIKE_ACTIVITY = "21" ;
    protected static String NOTIFICATION_COMMENT_ACTIVITY = "22" ;
    protected static String NOTIFICATION_VOTE_BLOG = "23";
    protected static String NOTIFICATION_COMMENT_BLOG = "9";
    protected static String NOTIFICATION_MENTION_BLOG_TOPIC = "24";
    protected static String NOTIFICATION_MENTION_BLOG_MESSAGE = "25";
    protected static String NOTIFICATION_BLOG_COMMENTS_REPLAY = "38";
    protected static String NOTIFICATION_BLOG_FOLLOWING = "33";
    protected static String NOTIFICATION_COMMENTS_REPLAY = "32";
    protected static String NOTIFICATION_NEW_MOMENTS = "31";
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected List<ActivityBlogNotificationBean> notificationList;
    protected OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public NotificationBaseAdapter(Context mContext, List<ActivityBlogNotificationBean> list) {
        this.mContext = mContext;
        this.notificationList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_notification,parent,false);
        return new ViewHolder(view);
    }
    public class ViewHolder extends RecycleBaseViewHolder {
        public ActivityBlogNotificationBean activityBlogNotificationBean;

        @BindViewById
        public SimpleDraweeView ivHeader;

        @BindViewById
        public View rlRootView;

        @BindViewById
        public View vDivideLine;

        @BindViewById
        public View vDivideLineNoMargin;

        @BindViewById
        public SimpleDraweeView ivPreview;

        @BindViewById
        public TextView tvContent;


        public int position;

        public ViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"rlRootView", "ivHeader"})
        public void onClick(View view) {
            int id = view.getId();
            if (activityBlogNotificationBean == null)
                return;

            if (id == R.id.rlRootView) {
                String type = activityBlogNotificationBean.getNotification_type();
                if (type.equals(NOTIFICATION_LIKE_ACTIVITY)
                        || type.equals(NOTIFICATION_COMMENT_ACTIVITY)
                        || type.equals(NOTIFICATION_NEW_MOMENTS)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity_id", activityBlogNotificationBean.getActivity_data().getActivity_id());
                    bundle.putString("moments_comment_id", activityBlogNotificationBean.getActivity_data().getActivity_comment_id());
                    bundle.putBoolean("enter_from_notification", true);
                    bundle.putString("notification_id", activityBlogNotificationBean.getNotification_id());
                    if (NOTIFICATION_LIKE_ACTIVITY.equals(type)) {
                        bundle.putString("notification_like_userId", activityBlogNotificationBean.getUsr_id());
                    }
                    ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if ("0".equals(activityBlogNotificationBean.getSeen())) {
                        removeSameMomentsNotificaitonRedPoint(activityBlogNotificationBean);
                    }
                    return;
                }
                if (NOTIFICATION_COMMENTS_REPLAY.equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_profile_id", activityBlogNotificationBean.getUsr_id());
                    BaseActivity baseActivity = (BaseActivity) mContext;
                    baseActivity.openPage("ActivityCommentList", bundle);
                    activityBlogNotificationBean.setSeen("1");
                    showRedPoint(ivHeader, 0);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("extra_blog_id", activityBlogNotificationBean.getBlog_data().getTopic_id());
                bundle.putString("notification_id", activityBlogNotificationBean.getNotification_id());
                BaseActivity baseActivity = (BaseActivity) mContext;
                if (NOTIFICATION_VOTE_BLOG.equals(type)) {
                    bundle.putString("notification_like_userId", activityBlogNotificationBean.getUsr_id());
                }

                baseActivity.openPage("BlogDetailsActivity", bundle);
                if ("0".equals(activityBlogNotificationBean.getSeen())) {
                    activityBlogNotificationBean.setSeen("1");
                    removeSameBlogNotificaitonRedPoint(activityBlogNotificationBean);
                }
            } else if (id == R.id.ivHeader) {
                openUserProfile();
            }
        }

        public void openUserProfile() {
            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setUsername(activityBlogNotificationBean.getUser_item().getUsername());
            userProfileItemBean.setUsr_id(activityBlogNotificationBean.getUsr_id());
            userProfileItemBean.setGender(activityBlogNotificationBean.getUser_item().getGender());
            userProfileItemBean.setPicture(activityBlogNotificationBean.getUser_item().getPicture());
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BLOGS_NOTIFICATION");
        }

        protected void removeSameBlogNotificaitonRedPoint(ActivityBlogNotificationBean activityBlogNotificationBean) {
            if (notificationList != null && notificationList.size() > 0) {
                for (ActivityBlogNotificationBean notification : notificationList) {
                    if (NOTIFICATION_COMMENT_BLOG.equals(notification.getNotification_type())
                            || NOTIFICATION_VOTE_BLOG.equals(notification.getNotification_type())
                            || NOTIFICATION_MENTION_BLOG_TOPIC.equals(notification.getNotification_type())
                            || NOTIFICATION_MENTION_BLOG_MESSAGE.equals(notification.getNotification_type())) {
                        if (!TextUtils.isEmpty(notification.getBlog_data().getTopic_id()) && !TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
                            if (notification.getBlog_data().getTopic_id().equals(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
                                notification.setSeen("1");
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        protected void removeSameMomentsNotificaitonRedPoint(ActivityBlogNotificationBean activityBlogNotificationBean) {
            if (notificationList != null && notificationList.size() > 0) {
                for (ActivityBlogNotificationBean notification : notificationList) {
                    if (NOTIFICATION_LIKE_ACTIVITY.equals(notification.getNotification_type())
                            || NOTIFICATION_COMMENT_ACTIVITY.equals(notification.getNotification_type())
                            || NOTIFICATION_NEW_MOMENTS.equals(notification.getNotification_type())) {
                        if (!TextUtils.isEmpty(notification.getActivity_data().getActivity_id())
                                && !TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id()) &&
                                notification.getActivity_data().getActivity_id().equals(activityBlogNotificationBean.getActivity_data().getActivity_id())) {
                            notification.setSeen("1");
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        @OnLongClickEvent(ids = "rlRootView")
        public boolean onLongClick(View view) {
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(position);
            }
            return true;
        }

    }
    protected void showRedPoint(View v, int count) {
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, v);
            v.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(0);
            int px = (int) ViewUtil.dip2px(mContext, 10.0F);
            badgeView.setWidth(px);
            badgeView.setHeight(px);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    protected String getBlogTypeString(ActivityBlogNotificationBean activityBlogNotificationBean, String content, String type) {
        StringBuilder stringBuilder;
        String text;
        if (type.equals(NOTIFICATION_VOTE_BLOG)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.liked_your_blog));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.liked_your_blog));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_COMMENT_BLOG)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.commented_on_your_blog));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.commented_on_your_blog));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_MENTION_BLOG_TOPIC)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("@");
                stringBuilder.append(activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username());
                stringBuilder.append(" ");
                stringBuilder.append(ViewUtils.getString(R.string.on_your_blog));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("@");
                stringBuilder.append(activityBlogNotificationBean.getBlog_data().getBlog_mentioned_username());
                stringBuilder.append(" ");
                stringBuilder.append(ViewUtils.getString(R.string.on_your_blog));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_MENTION_BLOG_MESSAGE)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.at_you_on_blog));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.at_you_on_blog));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_BLOG_COMMENTS_REPLAY)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.reply_to_your_blog_comment));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.reply_to_your_blog_comment));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_BLOG_FOLLOWING)) {
            String followText = String.format(ViewUtils.getString(R.string.follow_someone_on_blog), activityBlogNotificationBean.getUser_item().getUsername());
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(followText);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(followText);
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else {
            text = "";
        }
        return text;
    }

    protected String getMomentsTypeString(String content, String name, String type) {
        StringBuilder stringBuilder;
        String text = "";
        if (type.equals(NOTIFICATION_LIKE_ACTIVITY)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.liked_your_photo));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.liked_your_activity));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_COMMENT_ACTIVITY)) {
            if (TextUtils.isEmpty(content)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.commented_on_your_photo));
                stringBuilder.append(".");
                text = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(ViewUtils.getString(R.string.commented_on_your_activity));
                stringBuilder.append(": ");
                stringBuilder.append(content);
                stringBuilder.append(".");
                text = stringBuilder.toString();
            }
        } else if (type.equals(NOTIFICATION_NEW_MOMENTS)) {
            text = String.format(ViewUtils.getString(R.string.at_you_on_comments_new_moments), name);
        }

        return text;
    }

    protected void initHeadPicture(ActivityBlogNotificationBean activityBlogNotificationBean, SimpleDraweeView imageView) {
        if (activityBlogNotificationBean.getUser_item().getIs_profile_hidden() == 0) {
            PhotoLoader.setUserAvatar(imageView, activityBlogNotificationBean.getUser_item().getGender(), activityBlogNotificationBean.getUser_item().getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(imageView, null);
        }
    }


    protected void sePicureVisible(ActivityBlogNotificationBean activityBlogNotificationBean, SimpleDraweeView imageView) {
        if (activityBlogNotificationBean.getActivity_data().getNew_images() != null && activityBlogNotificationBean.getActivity_data().getNew_images().size() > 0) {
            PhotoLoader.setCropPictureSmall(imageView, activityBlogNotificationBean.getActivity_data().getNew_images().get(0).getPicture(),null);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    protected String getMomentsContent(ActivityBlogNotificationBean activityBlogNotificationBean) {
        String activity_desc;
        if (!TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_desc())) {
            activity_desc = activityBlogNotificationBean.getActivity_data().getActivity_desc();
        } else {
            activity_desc = activityBlogNotificationBean.getActivity_data().getActivity_title();
        }
        return activity_desc;
    }

    protected String getBlogContent(ActivityBlogNotificationBean activityBlogNotificationBean, String defaultContent) {
        String content;
        if (!TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic())) {
            content = activityBlogNotificationBean.getBlog_data().getTopic();
        } else {
            content = defaultContent;
        }
        return content;
    }

    protected int getRedCount(ActivityBlogNotificationBean activityBlogNotificationBean) {
        int count;
        if (activityBlogNotificationBean.getSeen().equals("1")) {
            count = 0;
        } else {
            count = 1;
        }
        return count;
    }

    public interface OnRecyclerViewListener {
        boolean onItemLongClick(int position);
    }
}
