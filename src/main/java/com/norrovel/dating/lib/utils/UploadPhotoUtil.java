package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;

/**
 * Asks the user for a photo.
 */
public class UploadPhotoUtil {

    /**
     * Offers the photo sources (gallery, camera); the one tapped opens the "ImageSelector" page
     * with the bundle (e.g. ImageSelectorCallFrom, UploadPhotoFrom) and that source. With
     * "needshowcenter" the choice shows in the middle of the screen instead of at the bottom.
     */
    public static void showUploadPhotoDialog(final Context context, final Bundle bundle) {
        UploadPhotoGridDialog dialog = new UploadPhotoGridDialog(context)
                .addItems(UploadPhotoGridDialog.CHOOSELIBRARY, UploadPhotoGridDialog.TAKEPHOTO)
                .setItemClickListener(new UploadPhotoGridDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String res) {
                        // A copy, so the caller's bundle stays as it was and every tap starts from
                        // it.
                        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
                        extras.putString(ImageSelectorActivity.EXTRA_SOURCE, res);
                        ActivityUtils.getInstance().openPage(context, "ImageSelector", extras);
                    }
                });
        // When the dialog has no window it stays at its default place.
        if (bundle != null && bundle.getBoolean("needshowcenter") && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.show();
    }
}
