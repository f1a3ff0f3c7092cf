/*
 * A BaseEvent with one MomentLikeBean in a public field, which stays null until it is assigned.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

public class ActivityLikeEvent implements BaseEvent {
    public MomentLikeBean likeBean;
}
