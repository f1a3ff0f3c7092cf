/*
 * Holds unread counts in public fields, so a parser or caller can read and write them directly.
 * Two of the counts come wrapped in NewCountBean objects, and the other four are plain ints that
 * stay 0 until set. Only some fields have accessors; the rest are reached through the fields
 * themselves.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

/**
 * The unread counters behind the badges.
 */
public class NoticeBean extends BaseBean {
    /**
     * This wrapper may be null when it was not set, unlike the int counters, so reading new_count
     * through it needs a null check first.
     */
    public NewCountBean interested_count;
    public NewCountBean viewed_count;
    public int new_meet_count;
    public int meet_like_me_count;
    public int message_count;
    /**
     * This field has a setter but no getter, so it is read through the public field.
     */
    public int moment_new_notification_count;

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }

    public void setMeet_like_me_count(int meet_like_me_count) {
        this.meet_like_me_count = meet_like_me_count;
    }

    public void setMoment_new_notification_count(int moment_new_notification_count) {
        this.moment_new_notification_count = moment_new_notification_count;
    }

    /**
     * A Serializable wrapper around one private count, read and written only through its
     * accessors; new_count stays 0 until set.
     */
    public static class NewCountBean implements Serializable {
        private int new_count;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }
    }
}
