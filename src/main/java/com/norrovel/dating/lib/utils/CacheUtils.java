package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;

/**
 * Values the app keeps between runs, in ACache. The two filters are kept in memory as well: the
 * getters hand out the cached bean itself, and a put or cache call stores a new one.
 */
public class CacheUtils {

    private static final String KEY_FILTER = "browse_filter_bean";
    private static final String KEY_MOMENTS_FILTER = "moments_filter_bean";
    private static final String KEY_IM_LOGIN_STATE = "im_login_state";
    private static final String KEY_REQUESTED = "photo_requested_";
    private static final String KEY_NEARBY_DISTANCE = "nearby_distance_";
    private static final String KEY_WEB_PAY = "web_pay";

    private static CacheUtils instance;

    private FilterBean filterBean;
    private MomentsFilterBean momentsFilterBean;

    /**
     * Synchronized so two threads can't make two instances with separate in-memory filters.
     */
    public static synchronized CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    private ACache cache() {
        return ACache.get(App.getInstance());
    }

    private <T> T read(String key, Class<T> type) {
        String json = cache().getAsString(key);
        // A missing or empty entry gives null instead of being parsed.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }

    /**
     * The browse filter; an empty one when none was saved.
     */
    public synchronized FilterBean getFilterBean() {
        // Disk is read once; changes a caller makes to the returned bean are seen app-wide but
        // reach disk only through putFilterBean.
        if (filterBean == null) {
            filterBean = read(KEY_FILTER, FilterBean.class);
            if (filterBean == null) {
                filterBean = new FilterBean();
            }
        }
        return filterBean;
    }

    public synchronized void putFilterBean(FilterBean bean) {
        // Memory and disk are updated together, so the next run reads the filter this one used.
        filterBean = bean;
        cache().put(KEY_FILTER, JSON.toJSONString(bean));
    }

    /**
     * The moments filter; a default one when none was saved.
     */
    public synchronized MomentsFilterBean getMomentsFilterBean() {
        if (momentsFilterBean == null) {
            momentsFilterBean = read(KEY_MOMENTS_FILTER, MomentsFilterBean.class);
            if (momentsFilterBean == null) {
                momentsFilterBean = new MomentsFilterBean();
            }
        }
        return momentsFilterBean;
    }

    public synchronized void cacheMomentsFilter(MomentsFilterBean bean) {
        // Same as putFilterBean: memory first, then disk.
        momentsFilterBean = bean;
        cache().put(KEY_MOMENTS_FILTER, JSON.toJSONString(bean));
    }

    public void setIMLoginState(String state) {
        cache().put(KEY_IM_LOGIN_STATE, state);
    }

    /**
     * Whether a photo request was already sent to this user.
     */
    public boolean getIsRequested(String userId) {
        // One key per user, with the id appended to the prefix; only the stored "1" counts as
        // requested.
        return "1".equals(cache().getAsString(KEY_REQUESTED + userId));
    }

    public void putIsRequested(String userId) {
        cache().put(KEY_REQUESTED + userId, "1");
    }

    /**
     * The custom distance of the user's nearby list; 0 (none) unless one was kept.
     */
    public int getNeatByDiatance(String userId) {
        return StringUtils.toInt(cache().getAsString(KEY_NEARBY_DISTANCE + userId));
    }

    /**
     * Keeps the custom distance (a key of distance.mustache) of the user's nearby list.
     */
    public void putNeatByDiatance(String userId, int distance) {
        // Example: user 42 with distance 50 is kept under nearby_distance_42 as "50".
        cache().put(KEY_NEARBY_DISTANCE + userId, String.valueOf(distance));
    }

    /**
     * 0 keeps upgrades in the app; any other kept value sends them to the web page.
     */
    public int getWebPay() {
        return StringUtils.toInt(cache().getAsString(KEY_WEB_PAY));
    }
}
