/*
 * Holds the relation flags as raw Strings, along with an int discount flag and a long countdown.
 * Only isGolden() interprets a flag; every other value is returned exactly as stored, so callers
 * compare String codes themselves. They must also allow for null when a flag was never set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The relation between the signed-in user and the profile shown, as "0"/"1" flags.
 */
public class UserProfileStatusBean implements Serializable {
    private String isFavorite;
    private String isBlocked;
    private String isWinked;
    private String like;
    private String like_me;
    private String mutually_like;
    private String messaged_me;
    /**
     * The getter and setter carry this exact name, so a parser that matches by accessor name needs
     * the key user_can_access_my_private_ablum as written.
     */
    private String user_can_access_my_private_ablum;
    /**
     * As with the field above, any key matched by name must read requsted_private_album exactly as
     * written.
     */
    private String requsted_private_album;
    private String requested_private_album_approved;
    private String isGuest;
    /**
     * An int, not a String like the flags above, so it reads 0 until set.
     */
    private int can_discount;
    /**
     * A long that reads 0 until set; nothing here counts it down, so it is stored and returned
     * exactly as given.
     */
    private long discount_countdown;

    /**
     * Only the exact String "0" gives true; null, "1" or any other text gives false, and calling
     * equals on the literal avoids a NullPointerException when isGuest is null.
     */
    public boolean isGolden() {
        return "0".equals(isGuest);
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setLike_me(String like_me) {
        this.like_me = like_me;
    }

    public String getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(String messaged_me) {
        this.messaged_me = messaged_me;
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String requested_private_album_approved) {
        this.requested_private_album_approved = requested_private_album_approved;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public int getCan_discount() {
        return can_discount;
    }

    public void setCan_discount(int can_discount) {
        this.can_discount = can_discount;
    }

    public long getDiscount_countdown() {
        return discount_countdown;
    }

    public void setDiscount_countdown(long discount_countdown) {
        this.discount_countdown = discount_countdown;
    }
}
