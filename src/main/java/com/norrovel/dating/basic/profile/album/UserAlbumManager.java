/*
 * Collects a profile's pictures into one new list through a single shared instance, reading the
 * bean's public, extra and private lists. A missing list counts as empty.
 */
package com.norrovel.dating.basic.profile.album;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's pictures in album order: the public ones, the luxury set "9" (where the app shows
 * it), then the private ones, marked private.
 */
public class UserAlbumManager {

    private static final UserAlbumManager INSTANCE = new UserAlbumManager();

    public static UserAlbumManager getInstance() {
        return INSTANCE;
    }

    public List<PictureBean> getUserAllPictureList(UserProfileBean bean) {
        List<PictureBean> list = new ArrayList<>();
        if (bean.getPictures() != null) {
            list.addAll(bean.getPictures());
        }
        list.addAll(getLuxuryPictures(bean));
        if (bean.getPrivate_pictures() != null) {
            for (PictureBean picture : bean.getPrivate_pictures()) {
                // Sets the flag on the bean's own private picture objects, so it stays set after
                // this call. AllAlbum reads it to decide what to blur.
                picture.setPrivate(true);
                list.add(picture);
            }
        }
        return list;
    }

    /**
     * Gives the list under key "9" of the extra pictures only when the app's luxury display flag
     * is on. When the flag is off or the key is absent, it gives a new empty list. A found list is
     * the bean's own, not a copy.
     */
    List<PictureBean> getLuxuryPictures(UserProfileBean bean) {
        List<PictureBean> luxury = null;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && bean.getExtra_pictures() != null) {
            luxury = bean.getExtra_pictures().get("9");
        }
        return luxury == null ? new ArrayList<PictureBean>() : luxury;
    }
}
