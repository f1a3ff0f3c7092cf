/*
 * Holds one comment on a moment, with its author and like data, and works out from the author
 * whether that profile is hidden.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class MomentCommentBean implements Serializable {
    private String id;
    private String activity_id;
    private String text;
    private String like_cnt;
    private String liked;
    private UserItemBean user_item;

    /**
     * Returns true only when an author is attached and its is_profile_hidden equals 1; a null
     * author, or any other value such as 0 or 2, gives false, so a missing author counts as
     * visible.
     */
    public boolean getProfileHidden() {
        return user_item != null && user_item.getIs_profile_hidden() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
