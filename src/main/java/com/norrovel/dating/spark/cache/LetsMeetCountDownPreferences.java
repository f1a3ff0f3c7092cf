/*
 * Keeps per-user counters for a timed round limit in an ACache file named after the current user
 * id. store records the time of a round and bumps the round count, and storeTimes bumps the count
 * alone. checkTimeAndTimes reads both values to decide whether the user is frozen out: with at
 * least maxTimes rounds within freezeTime of the stored time it reports true, and once that window
 * has passed it wipes the file. Match, like and dislike counts share the same file, so clear drops
 * them too.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetMatchBean;

public class LetsMeetCountDownPreferences {
    private static final int maxTimes = 2;
    private static final long freezeTime = 86400000; // 1天

    public static void store(Context context){
        ACache cache = ACache.get(context, getFileName());
        cache.put("letsmeet_time", System.currentTimeMillis());
        String time_times = cache.getAsString("letsmeet_times");
        // Counts are stored as strings; a missing or empty value parses as 0, so the first call
        // writes "1".
        int times = Integer.parseInt(TextUtils.isEmpty(time_times)?"0":time_times);
        cache.put("letsmeet_times", (times+1)+"");
    }

    public static void storeTimes(Context context) {
        ACache cache = ACache.get(context, getFileName());
        String time_times = cache.getAsString("letsmeet_times");
        int times = Integer.parseInt(TextUtils.isEmpty(time_times) ? "0" : time_times);
        cache.put("letsmeet_times", (times + 1) + "");
    }

    public static long fetchTime(Context context) {
        ACache cache = ACache.get(context, getFileName());
        String time = cache.getAsString("letsmeet_time");
        // Returns 0 when no time has been stored.
        long times = Long.parseLong(TextUtils.isEmpty(time) ? "0" : time);
        return times;
    }

    public static void storeMatchInfo(Context context, LetsMeetMatchBean letsMeetMatchBean) {
        ACache cache = ACache.get(context, getFileName());
        cache.put("letsmeet_match_count", letsMeetMatchBean.getMatched_cnt());
        cache.put("letsmeet_liked_count", letsMeetMatchBean.getLiked_cnt());
        cache.put("letsmeet_disliked_count", letsMeetMatchBean.getDisliked_cnt());
    }

    public static LetsMeetMatchBean fetchMatchCount(Context context) {
        LetsMeetMatchBean letsMeetMatchBean = new LetsMeetMatchBean();
        ACache cache = ACache.get(context, getFileName());
        String matchCount = cache.getAsString("letsmeet_match_count");
        String likeCount = cache.getAsString("letsmeet_liked_count");
        String dislikeCount = cache.getAsString("letsmeet_disliked_count");
        letsMeetMatchBean.setMatched_cnt(matchCount);
        letsMeetMatchBean.setLiked_cnt(likeCount);
        letsMeetMatchBean.setDisliked_cnt(dislikeCount);
        return letsMeetMatchBean;
    }


    public static void clear(Context context){
        ACache cache = ACache.get(context, getFileName());
        cache.clear();
    }

    public static boolean checkTimeAndTimes(Context context){
        ACache cache = ACache.get(context, getFileName());
        String time = cache.getAsString("letsmeet_time");
        long times = Long.parseLong(TextUtils.isEmpty(time)?"0":time);
        String time_times = cache.getAsString("letsmeet_times");
        int ts = Integer.parseInt(TextUtils.isEmpty(time_times)?"0":time_times);
        // Examples with maxTimes 2: a count of 2 with 3 hours since the stored time returns true;
        // a count of 2 with 25 hours clears the file and returns false; a count of 1 returns false
        // without clearing.
        if(ts>=maxTimes &&System.currentTimeMillis()-times<freezeTime){//24小时
            return true;
        }else if(ts>=maxTimes &&System.currentTimeMillis()-times>freezeTime){//24小时
            clear(context);
            return false;
        }else if(ts<maxTimes){
            return false;
        }else{
            // Reached only when at least maxTimes rounds are stored and exactly freezeTime has
            // elapsed.
            clear(context);
            return false;
        }
    }

    public static boolean isSingleRoundEnd(Context context) {
        ACache cache = ACache.get(context, getFileName());
        String time_times = cache.getAsString("letsmeet_times");
        int ts = Integer.parseInt(TextUtils.isEmpty(time_times) ? "0" : time_times);
        // ts % 1 is zero for any int, so this returns true only while fewer than maxTimes rounds
        // are counted, for example 0 or 1.
        if (ts % 1 == 0 && ts < maxTimes) {
            return true;
        }
        return false;
    }

    public static int getRoundTimes(Context context) {
        ACache cache = ACache.get(context, getFileName());
        String time_times = cache.getAsString("letsmeet_times");
        int ts = Integer.parseInt(TextUtils.isEmpty(time_times) ? "0" : time_times);
        return ts;
    }

    /**
     * The current user's id prefixes the file name, so each user id keeps separate counters.
     */
    private static String getFileName(){
        return App.getCurrentUser().getUsr_id()+"_letsmeet_countdown";
    }

}
