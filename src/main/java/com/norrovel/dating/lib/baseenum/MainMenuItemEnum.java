/*
 * Identifiers for main-menu entries and related screens, passed around as tags, for example by
 * ToolBarTab. Most constants leave code at -1. The blog entries BLOG_RECOMMEND,
 * BLOG_MOST_ACTIVIE_POSTS, BLOG_MOST_RECENT_POSTS and BLOG_NEARBY pass 3, 5, 2 and 6 to the int
 * constructor.
 */
package com.norrovel.dating.lib.baseenum;

public enum MainMenuItemEnum {
    MEET_UP,
    SHOUT_OUT,
    QUIZ,
    STORIES,
    /**
     * 设置
     */
    SETTING,
    SETTINGS_FRAGMENT,
    UNHIDE_MY_PROFILE,
    UPGRADE,
    /**
     * 活动
     */
    ACTIVITY,
    /**
     * 豪华秀
     */
    LUXURY_SHOW,
    /**
     * 关联相关
     */
    CONNECTION,
    /**
     * 关联访客
     */
    CONNECTION_VISITORS,
    /**
     * 关联已收藏
     */
    CONNECTION_FAVES,
    /**
     * 关联收藏我的
     */
    CONNECTION_FAVED_ME,

    CONTEST,
    LET_MEET,
    LET_MEET_MATCH,
    /**
     * 匹配
     */
    MATCH,
    MATCH_RESET,
    /**
     * 随机
     */
    RANDOM,
    SEARCH,
    SPARK_LIKES,
    SPARK_LIKES_ME,
    SPARK_I_LIKE,
    STAR,
    WINKED_AT_ME,
    MESSAGE,
    MESSAGE_RESET,
    /**
     * 聊天室
     */
    CHAT_ROOM,
    /**
     * 博客
     */
    BLOG,
    /**
     * 个人资料
     */
    PROFILE,
    PROFILE_WITH_SCROLL,
    PROFILE_WITH_SCROLL_TO_PHOTO_VERIFY,
    /**
     * 博客所有
     */
    BLOG_ALL,
    /**
     * 推荐
     */
    BLOG_RECOMMEND(3),
    /**
     * 我的博客
     */
    BLOG_MY_BLOG,
    /**
     * 我被评论过的博客
     */
    BLOG_COMMENTS,
    /**
     * 最活跃
     */
    BLOG_MOST_ACTIVIE_POSTS(5),
    /**
     * 最新
     */
    BLOG_MOST_RECENT_POSTS(2),
    /**
     * 附近
     */
    BLOG_NEARBY(6),
    BLOG_TO_MY_BLOG,
    /**
     * 发表博客(分享新文章)
     */
    BLOG_PUBLISH,
    GO_TOP,
    /**
     * 认证百万富翁条目
     */
    CERTIFIED_MILLIONAIRES,
    /**
     * 名人采访
     */
    CELEBRITY_INTERVIEWS,
    /**
     * 客服菜单
     */
    LIVE_SUPPORT,
    /**
     * 登出
     */
    SIGN_OUT,
    /**
     * 关闭菜单
     */
    CLOSE_MENU,
    /**
     * 推荐
     */
    PICKS,
    NONE;

    /**
     * Holds -1 unless the int constructor sets it; for example BLOG_NEARBY.code is 6 while
     * BLOG_ALL.code stays -1. It is public and not final, so it can be changed at runtime.
     */
    public int code = -1;

    /**
     * Used by constants declared without an argument, leaving code at -1.
     */
    private MainMenuItemEnum() {
    }

    /**
     * Used only by the four blog constants that pass a number.
     */
    private MainMenuItemEnum(int code) {
        this.code = code;
    }
}
