/*
 * Builds a profile's album strip inside a given container from the public field userProfileBean,
 * which must be set before createView runs. The picture list comes from UserAlbumManager in album
 * order. Each thumbnail is a 96 dp square, and a tap opens ProfileGalleryDialog on the page that
 * matches that thumbnail. The count view is kept so HideAlbumBottom can hide it later, and the
 * last opened dialog is kept so OnDestroy can dismiss it. After building, the listener learns
 * whether the luxury set has any pictures.
 */
package com.norrovel.dating.basic.profile.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

/**
 * A profile's album strip: a thumbnail for each picture (private ones blurred until the owner
 * gives access), the number of pictures below, and the gallery on a tap.
 */
public class AllAlbum {

    public interface AlbumListener {
        /** Whether the profile has a luxury set to switch to. */
        void showOrHideSwitch(boolean show);
    }

    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    private final Activity activity;
    private final boolean isMyProfile;
    private final AlbumListener listener;
    /**
     * The count text from the last createView. It stays null until then, so HideAlbumBottom does
     * nothing before the first build.
     */
    private View bottom;
    /**
     * The gallery from the last tap, kept so OnDestroy can close it if it is still showing.
     */
    private ProfileGalleryDialog gallery;

    public AllAlbum(Activity activity, boolean isMyProfile, AlbumListener listener) {
        this.activity = activity;
        this.isMyProfile = isMyProfile;
        this.listener = listener;
    }

    public void createView(LinearLayout parent) {
        // Clears the container first, so calling createView again replaces the strip instead of
        // adding a second one.
        parent.removeAllViews();
        View root = LayoutInflater.from(activity).inflate(R.layout.layout_all_album, parent, true);
        LinearLayout photos = root.findViewById(R.id.llAlbumPhotos);
        bottom = root.findViewById(R.id.tvAlbumCount);
        List<PictureBean> pictures = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean);
        int publicCount = userProfileBean.getPictures() == null ? 0 : userProfileBean.getPictures().size();
        int luxuryCount = UserAlbumManager.getInstance().getLuxuryPictures(userProfileBean).size();
        // Private pictures show unblurred on the owner's own profile, or when the approval flag is
        // exactly the string "1". Any other value, null included, keeps them locked.
        boolean approved = isMyProfile || "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        String gender = userProfileBean.getAccount() == null ? null : userProfileBean.getAccount().getGender();
        int size = ScreenUtils.dip2px(activity, 96);
        // Gallery pages: the empty page first when there is no public picture, then the pictures,
        // with one request page in place of the private ones until access is given.
        int offset = publicCount == 0 ? 1 : 0;
        // At least one thumbnail is always made. With no pictures, a single null picture gives a
        // placeholder that opens the gallery on page 0.
        for (int i = 0; i < Math.max(1, pictures.size()); i++) {
            PictureBean picture = i < pictures.size() ? pictures.get(i) : null;
            boolean locked = picture != null && picture.isPrivate() && !approved;
            SimpleDraweeView view = new SimpleDraweeView(activity);
            PhotoLoader.setUserAvatar(view, gender, picture, size, locked, false, false);
            // Example with 2 public, 1 luxury and 2 private pictures, not approved: offset is 0,
            // pictures 0 to 2 open pages 0 to 2, and both private ones open page 3 (publicCount +
            // luxuryCount), the single request page. With no public picture, offset 1 moves every
            // page one past the empty page.
            final int page = picture == null ? 0 : offset + (locked ? publicCount + luxuryCount : i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gallery = ProfileGalleryDialog.newInstance(page, userProfileBean);
                    // The activity must be a FragmentActivity, or this cast throws.
                    gallery.show(((FragmentActivity) activity).getSupportFragmentManager(), ProfileGalleryDialog.TAG);
                }
            });
            photos.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        ((TextView) bottom).setText(activity.getResources().getQuantityString(R.plurals.profile_album_count, pictures.size(), pictures.size()));
        if (listener != null) {
            listener.showOrHideSwitch(luxuryCount > 0);
        }
    }

    public void HideAlbumBottom() {
        if (bottom != null) {
            bottom.setVisibility(View.GONE);
        }
    }

    public void OnDestroy() {
        // Dismissing with state loss allowed still works after the activity has saved its state.
        // Nothing happens if no gallery was opened or it is already closed.
        if (gallery != null && gallery.getDialog() != null && gallery.getDialog().isShowing()) {
            gallery.dismissAllowingStateLoss();
        }
    }
}
