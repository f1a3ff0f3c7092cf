package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.ActivityItemBean;

/**
 * Posted on the event bus after a comment of a moment was deleted: the moment's counters and its
 * first four comments, for lists that show a copy of the moment.
 */
public class Last4CommentBean extends ActivityItemBean {
}
