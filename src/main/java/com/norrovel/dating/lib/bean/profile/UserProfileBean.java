/*
 * Groups a whole profile into nested parts (account, status, privacy, verification, about,
 * detail), together with its pictures and a coin count. Callers reach each part through its
 * getter, and any part may be null when it was not set, so a check is needed before reading into
 * it. Pictures come in five holders: one main photo, three lists (public, private and deleted) and
 * a map of further lists keyed by String.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A user's whole profile as the server answers it.
 */
public class UserProfileBean extends BaseBean {
    private UserProfileAccountBean account;
    private UserProfileStatusBean status;
    private UserProfilePrivacyBean privacy;
    private UserProfileVerifyStatusBean verify_status;
    private UserProfileAboutBean about;
    private UserProfileDetailBean detail;
    private PictureBean photo;
    private List<PictureBean> pictures;
    /**
     * Declared as LinkedList rather than List, so any value set here must be a LinkedList, and
     * callers get LinkedList methods such as addFirst.
     */
    private LinkedList<PictureBean> private_pictures;
    private List<PictureBean> deleted_pictures;
    /**
     * Maps a String key to a further list of pictures; the map is null until set.
     */
    private Map<String, List<PictureBean>> extra_pictures;
    /**
     * An int, so it reads 0 until set.
     */
    private int coins;
    /**
     * Public and without accessors; it holds one question with its answers and the id of the
     * chosen answer.
     */
    public QuestionResBean question;
    /**
     * Same name and type as the field in UserBean, but the two are separate copies, and nothing
     * here keeps them in step.
     */
    public String can_trial_subscription;

    public UserProfileAccountBean getAccount() {
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

    public UserProfileStatusBean getStatus() {
        return status;
    }

    public void setStatus(UserProfileStatusBean status) {
        this.status = status;
    }

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(UserProfilePrivacyBean privacy) {
        this.privacy = privacy;
    }

    public UserProfileVerifyStatusBean getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(UserProfileVerifyStatusBean verify_status) {
        this.verify_status = verify_status;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public UserProfileDetailBean getDetail() {
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    public PictureBean getPhoto() {
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public List<PictureBean> getDeleted_pictures() {
        return deleted_pictures;
    }

    public void setDeleted_pictures(List<PictureBean> deleted_pictures) {
        this.deleted_pictures = deleted_pictures;
    }

    public Map<String, List<PictureBean>> getExtra_pictures() {
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, List<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
