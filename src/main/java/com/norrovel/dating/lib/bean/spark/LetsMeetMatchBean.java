/*
 * Holds three counters as Strings, so displaying them needs no conversion, but arithmetic needs
 * parsing; a counter is null until set.
 */
package com.norrovel.dating.lib.bean.spark;

import java.io.Serializable;

/**
 * The let's-meet counters: matches, likes and dislikes.
 */
public class LetsMeetMatchBean implements Serializable {
    /**
     * Example: "12" must go through Integer.parseInt before 1 can be added to it.
     */
    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }
}
