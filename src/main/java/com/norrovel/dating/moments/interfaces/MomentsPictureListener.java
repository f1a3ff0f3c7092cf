package com.norrovel.dating.moments.interfaces;

/**
 * What the moment gallery asks of its opener: like or comment the moment, report it (isBlock: the
 * author is blocked) or block its author.
 */
public interface MomentsPictureListener {

    void likePic();

    void commentPic();

    void reportPic(boolean isBlock);

    void blockUser();
}
