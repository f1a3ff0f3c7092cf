/*
 * Holds one notification as a set of plain fields: who caused it (usr_id and user_item), whether
 * it was seen, and two nested parts, one for a moment and one for a blog post. The class only
 * stores and returns values and does no checks, so any field stays null until its setter is
 * called. The outer class and both nested classes implement Serializable, as do UserItemBean and
 * PictureBean, so a whole notification can be serialized, for example into a Bundle; a field of a
 * non-serializable type would make that throw NotSerializableException.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A notification about a moment or a blog post, with the user who caused it.
 */
public class ActivityBlogNotificationBean implements Serializable {
    private String notification_id;
    private String notification_type;
    /**
     * usr_id is kept beside user_item, which has its own usr_id; nothing here keeps the two equal.
     */
    private String usr_id;
    /**
     * seen is a string, not a boolean, so callers compare its text rather than test it as a flag.
     */
    private String seen;
    private UserItemBean user_item;
    /**
     * activity_data and blog_data are separate fields, and nothing in this class ties either one
     * to notification_type, so a caller must null-check the part it reads.
     */
    private ActivityDataBean activity_data;
    private BlogDataBean blog_data;

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public ActivityDataBean getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(ActivityDataBean activity_data) {
        this.activity_data = activity_data;
    }

    public BlogDataBean getBlog_data() {
        return blog_data;
    }

    public void setBlog_data(BlogDataBean blog_data) {
        this.blog_data = blog_data;
    }

    /**
     * Static nested class, so it is serialized without any outer instance; its new_images elements
     * are PictureBean, which is itself Serializable.
     */
    public static class ActivityDataBean implements Serializable {
        private String activity_id;
        private String activity_comment_id;
        private String activity_title;
        private String activity_desc;
        private List<PictureBean> new_images;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_comment_id() {
            return activity_comment_id;
        }

        public void setActivity_comment_id(String activity_comment_id) {
            this.activity_comment_id = activity_comment_id;
        }

        public String getActivity_title() {
            return activity_title;
        }

        public void setActivity_title(String activity_title) {
            this.activity_title = activity_title;
        }

        public String getActivity_desc() {
            return activity_desc;
        }

        public void setActivity_desc(String activity_desc) {
            this.activity_desc = activity_desc;
        }

        public List<PictureBean> getNew_images() {
            return new_images;
        }

        public void setNew_images(List<PictureBean> new_images) {
            this.new_images = new_images;
        }
    }

    /**
     * Holds the blog side of a notification: a topic id, the topic text and a username; like the
     * other nested class it is static and Serializable.
     */
    public static class BlogDataBean implements Serializable {
        private String topic_id;
        private String topic;
        private String blog_mentioned_username;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getBlog_mentioned_username() {
            return blog_mentioned_username;
        }

        public void setBlog_mentioned_username(String blog_mentioned_username) {
            this.blog_mentioned_username = blog_mentioned_username;
        }
    }
}
