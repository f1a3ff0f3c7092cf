/*
 * Fills Fresco views with member pictures, either by setting a URI directly or by building a
 * controller around an ImageRequest when resizing, blur or a load listener is needed. Every avatar
 * path falls back to setDefaultAvatar, which picks a drawable from the gender string as
 * MustacheManager classifies it.
 */
package com.norrovel.dating.lib.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

/**
 * Puts members' avatars and pictures into Fresco views. A member without a picture, or whose
 * profile is hidden, gets the default avatar of their gender.
 */
public class PhotoLoader {

    /**
     * Edge in pixels of the square that setCropPictureSmall decodes down to.
     */
    private static final int SMALL_PICTURE_SIZE = 200;

    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture) {
        // Passes profileHidden as false, so this always tries the member's icon.
        setUserAvatar(view, gender, false, picture);
    }

    /**
     * bigPicture takes the full picture; otherwise its icon, when it has one.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture, boolean bigPicture) {
        // For example, bigPicture false with an empty icon loads the full picture through iconOf;
        // a null picture gives a null url and the default avatar.
        String url = picture == null ? null : bigPicture ? picture.getPicture() : iconOf(picture);
        if (TextUtils.isEmpty(url)) {
            setDefaultAvatar(view, gender);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean profileHidden, PictureBean picture) {
        // A hidden profile gets the default avatar even when a picture exists.
        if (profileHidden) {
            setDefaultAvatar(view, gender);
        } else {
            setUserAvatar(view, gender, picture, false);
        }
    }

    /**
     * The picture resized to size pixels, optionally blurred and cut to a circle.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture, int size,
                                     boolean blur, boolean circle, boolean profileHidden) {
        // Rounding is set before the early return, so the default avatar is circled too; with
        // circle false the view's existing rounding is left as it is.
        if (circle) {
            view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        // Unlike the other overloads, this one always uses the full picture, never the icon.
        String url = picture == null ? null : picture.getPicture();
        if (profileHidden || TextUtils.isEmpty(url)) {
            setDefaultAvatar(view, gender);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size));
        if (blur) {
            request.setPostprocessor(new IterativeBoxBlurPostProcessor(30));
        }
        // Passing the old controller lets Fresco reuse it when the view is bound again, as in a
        // list.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }

    /**
     * The signed-in user's own avatar.
     */
    public static void setMyAvatar(SimpleDraweeView view) {
        UserBean user = App.getCurrentUser();
        // No signed-in user or no complete profile gives the default avatar for a null gender,
        // which is the couple drawable.
        UserProfileBean info = user == null ? null : user.getComplete_profile_info();
        if (info == null) {
            setDefaultAvatar(view, null);
            return;
        }
        // A missing account leaves the gender null; the member's picture still loads, and only the
        // fallback becomes the couple drawable.
        String gender = info.getAccount() == null ? null : info.getAccount().getGender();
        setUserAvatar(view, gender, info.getPhoto());
    }

    public static void setDefaultAvatar(SimpleDraweeView view, String gender) {
        view.setImageURI(Uri.parse("res:///" + defaultAvatar(gender)));
    }

    /**
     * profileHidden is not used; this behaves like the two-argument form.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean profileHidden) {
        setDefaultAvatar(view, gender);
    }

    /**
     * A small copy of the picture, cropped to the view; the listener (may be null) hears how the
     * load went.
     */
    public static void setCropPictureSmall(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        if (TextUtils.isEmpty(url)) {
            // Clearing the image stops a reused view from keeping the previous picture.
            view.setImageURI((Uri) null);
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(SMALL_PICTURE_SIZE, SMALL_PICTURE_SIZE))
                        .build())
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    private static String iconOf(PictureBean picture) {
        // An empty icon falls back to the full picture.
        return TextUtils.isEmpty(picture.getIcon()) ? picture.getPicture() : picture.getIcon();
    }

    private static int defaultAvatar(String gender) {
        MustacheManager.MustacheGender genders = MustacheManager.getInstance().getGender();
        // Any gender that is null or neither male nor female gets the couple drawable.
        if (gender != null && genders.isMale(gender)) {
            return R.drawable.man_profile;
        } else if (gender != null && genders.isFemale(gender)) {
            return R.drawable.woman_profile;
        }
        return R.drawable.couple_profile;
    }
}
