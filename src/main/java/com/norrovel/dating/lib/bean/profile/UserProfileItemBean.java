/*
 * Short profile for lists, with server flags kept in their raw form: some as Strings, some as ints
 * and some as booleans. A few helpers turn raw codes into booleans (isGolden, getProfileHidden,
 * isWinked). Some setters take no argument and set a fixed value: setIsWinked() and setUnWinked()
 * store 1 and 0, and setIsFavorited() and setIsUnFavorited() store true and false.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * The short form of a user shown in lists, cards and chats.
 */
public class UserProfileItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String real_username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * A picture object held alongside the separate icon String; the two fields are independent and
     * may differ.
     */
    private PictureBean picture;
    private String icon;
    /**
     * The verification, online and flirting flags stay raw Strings here; nothing in this class
     * turns them into booleans.
     */
    private String photo_verify;
    private String income_verify;
    private String online;
    private String not_accepting_flirting;
    /**
     * A String code, unlike the int in UserBean; only the exact String "0" makes isGolden() return
     * true, and null reads as not golden.
     */
    private String isGuest;
    /**
     * getProfileHidden() treats only 1 as hidden; any other int, including the default 0, reads as
     * not hidden.
     */
    private int is_profile_hidden;
    /**
     * An int code with two kinds of setter: setIsWinked(int) stores any value, while the
     * no-argument setIsWinked() and setUnWinked() store 1 and 0.
     */
    private int isWinked;
    /**
     * Read through isFavorited(); set through setFavorite(boolean) or the two no-argument setters.
     */
    private boolean favorite;
    private boolean blocked;
    private boolean blockMe;
    /**
     * The int flags is_chatted, can_send_free_gift, like_me and mutually_like all read 0 until
     * set.
     */
    private int is_chatted;
    private int can_send_free_gift;
    private int like_me;
    private int mutually_like;
    /**
     * Kept as a String, unlike the int like_me and mutually_like flags beside it.
     */
    private String messaged_me;
    private boolean seen;
    private boolean hasDivideLine;
    /** Miles from the viewer, in lists sorted by distance. */
    private String distance;

    /**
     * Writing "0".equals(isGuest) instead of isGuest.equals("0") makes a null isGuest give false
     * rather than throw a NullPointerException.
     */
    public boolean isGolden() {
        return "0".equals(isGuest);
    }

    /**
     * Example: is_profile_hidden 1 gives true, while 0 or 2 give false.
     */
    public boolean getProfileHidden() {
        return is_profile_hidden == 1;
    }

    /**
     * Only 1 counts as winked, so a value of 2 stored through setIsWinked(int) reads as not
     * winked.
     */
    public boolean isWinked() {
        return isWinked == 1;
    }

    public void setIsWinked() {
        isWinked = 1;
    }

    public void setUnWinked() {
        isWinked = 0;
    }

    public boolean isFavorited() {
        return favorite;
    }

    public void setIsFavorited() {
        favorite = true;
    }

    public void setIsUnFavorited() {
        favorite = false;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public int getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlockMe() {
        return blockMe;
    }

    public void setBlockMe(boolean blockMe) {
        this.blockMe = blockMe;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public void setMessaged_me(String messaged_me) {
        this.messaged_me = messaged_me;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
