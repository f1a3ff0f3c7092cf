/*
 * Keeps the device's pending moments as one JSON array in ACache under a single key. Every public
 * method reads the whole list, works on it and writes it back, and each is synchronized on the
 * class, so two calls never overwrite each other's changes. getMomentsStatus filters by status, by
 * signed-in user and by whether the moment is a luxury one.
 */
package com.norrovel.dating.moments.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the moments being published from this device, with their upload status, between runs:
 * one JSON list in ACache, newest first.
 */
public class MomentsService {

    private static final String KEY = "moments_status";

    private static List<MomentsStatusBean> all() {
        String json = ACache.get(App.getInstance()).getAsString(KEY);
        // A missing or empty entry, or JSON that parses to null, becomes a new empty list, so
        // callers can always iterate and add.
        List<MomentsStatusBean> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, MomentsStatusBean.class);
        return list == null ? new ArrayList<>() : list;
    }

    private static void store(List<MomentsStatusBean> list) {
        ACache.get(App.getInstance()).put(KEY, JSON.toJSONString(list));
    }

    /**
     * The signed-in user's kept moments with the status, the luxury ones (with a luxury category)
     * or the others.
     */
    public static synchronized List<MomentsStatusBean> getMomentsStatus(int status, boolean isLuxury) {
        // With no signed-in user, userId is null, and only beans whose userId is also null match.
        String userId = App.getCurrentUser() == null ? null : App.getCurrentUser().getUsr_id();
        List<MomentsStatusBean> result = new ArrayList<>();
        for (MomentsStatusBean bean : all()) {
            // For example, with status 1 and isLuxury true, a failed bean of this user with a
            // non-empty luxury category is kept, while the same bean with an empty category is
            // left out.
            if (bean.getStatus() == status && TextUtils.equals(userId, bean.getUserId())
                    && isLuxury == !TextUtils.isEmpty(bean.getLuxuryCategory())) {
                result.add(bean);
            }
        }
        return result;
    }

    public static synchronized void saveMomentsStatus(MomentsStatusBean bean) {
        List<MomentsStatusBean> list = all();
        // New entries go in front, which keeps the list newest first; a bean whose id is already
        // kept is added again, not merged.
        list.add(0, bean);
        store(list);
    }

    public static synchronized void updateMomentsStatus(String id, int status) {
        List<MomentsStatusBean> list = all();
        for (MomentsStatusBean bean : list) {
            // Every entry with the id gets the status. If none matches, the list is written back
            // unchanged.
            if (TextUtils.equals(id, bean.getId())) {
                bean.setStatus(status);
            }
        }
        store(list);
    }

    public static synchronized void deleteMomentsStatus(MomentsStatusBean bean) {
        List<MomentsStatusBean> list = all();
        // Removes every entry whose id equals the bean's id.
        list.removeIf(kept -> TextUtils.equals(kept.getId(), bean.getId()));
        store(list);
    }
}
