/*
 * Shown while the user has no photo. Its button opens the "ImageSelector" page through
 * ActivityUtils, with ImageSelectorCallFrom 2 and UploadPhotoFrom "letmeet" in the bundle. The
 * view keeps no state and does not learn whether a photo was chosen.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.spark.R;

/**
 * Shown instead of the game while the user has no photo: asks for one and opens the photo picker.
 */
public class LetsMeetUploadPhoto extends FrameLayout {

    public LetsMeetUploadPhoto(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_letsmeet_upload_photo, this, true);
        findViewById(R.id.btnLetsMeetUploadPhoto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putString("UploadPhotoFrom", "letmeet");
                ActivityUtils.getInstance().openPage(context, "ImageSelector", bundle);
            }
        });
    }
}
