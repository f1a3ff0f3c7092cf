/*
 * A short-lived screen that gets one picture from the camera or the gallery, compresses it and
 * uploads it. initUI picks the source from the extra or from a SelectPhotoDialog. onActivityResult
 * turns the result into a Uri, saving a camera Bitmap to the cache first, and LubanUtils
 * compresses it before upload sends it through RestClient. Every path ends the page: a cancelled
 * pick closes it silently, success posts PhotoUploadSuccessEvent, and each failure goes through
 * uploadFailed.
 */
package com.norrovel.dating.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.SelectPhotoDialog;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit2.Call;

/**
 * The "ImageSelector" page: takes a photo or picks one from the gallery, makes it smaller and adds
 * it to the user's pictures, then closes. Extras: {@link #EXTRA_SOURCE} (UploadPhotoGridDialog's
 * TAKEPHOTO or CHOOSELIBRARY; without it the user chooses in a SelectPhotoDialog) and
 * "UploadPhotoFrom", handed on in the PhotoUploadSuccessEvent posted after the upload.
 */
public class ImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_SOURCE = "image_selector_source";

    private static final int REQUEST_CAMERA = 9021;
    private static final int REQUEST_GALLERY = 9022;

    /**
     * True only between openCamera and the next onActivityResult.
     */
    private boolean onCamera;

    /**
     * Whether the camera is open over this page; leaving for it is not leaving the app.
     */
    public boolean isOnCamera() {
        return onCamera;
    }

    @Override
    protected void initUI() {
        // A missing or unknown extra falls through to the dialog branch.
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (UploadPhotoGridDialog.TAKEPHOTO.equals(source)) {
            openCamera();
        } else if (UploadPhotoGridDialog.CHOOSELIBRARY.equals(source)) {
            openGallery();
        } else {
            // Cancel and back close this page too (SelectPhotoDialog.cancel).
            SelectPhotoDialog dialog = new SelectPhotoDialog(this);
            dialog.setItemListener(new SelectPhotoDialog.OnItemListener() {
                @Override
                public void onItemClicked(Dialog dialog, int selectId) {
                    if (selectId == SelectPhotoDialog.SELECT_PHOTO_TAKE_PHOTO) {
                        ((SelectPhotoDialog) dialog).cancelOnlyDialog();
                        openCamera();
                    } else if (selectId == SelectPhotoDialog.SELECT_PHOTO_CHOOSE_PHOTO) {
                        ((SelectPhotoDialog) dialog).cancelOnlyDialog();
                        openGallery();
                    }
                }
            });
            dialog.show();
        }
    }

    private void openCamera() {
        // Set before leaving, so isOnCamera already reads true while the camera is in front.
        onCamera = true;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, gallery ones too, since either way the page is back in front.
        onCamera = false;
        // A cancelled or empty result ends the page without the failure toast or event.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // The camera, asked for no output file, returns the picture as a Bitmap in the "data"
        // extra, which is written to a file first; the gallery gives a Uri directly.
        Uri uri = requestCode == REQUEST_CAMERA ? saveCameraPicture((Bitmap) data.getParcelableExtra("data")) : data.getData();
        if (uri == null) {
            uploadFailed();
            return;
        }
        // Compression reports back through getlubanFile; a null file means it failed and counts as
        // an upload failure.
        LubanUtils.compress(uri, this, new LubanUtils.LubanInter() {
            @Override
            public void getlubanFile(File file) {
                if (file == null) {
                    uploadFailed();
                } else {
                    upload(file);
                }
            }
        });
    }

    /**
     * The camera hands back the picture itself (no file is asked for); it is kept in the cache.
     */
    private Uri saveCameraPicture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // System.nanoTime() in the name gives each capture its own cache file.
        File file = new File(getCacheDir(), "camera_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG as close to the Bitmap as the format allows; LubanUtils
            // shrinks it afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            // A write failure returns null, which onActivityResult turns into uploadFailed.
            return null;
        }
    }

    private void upload(File file) {
        final CustomProgressDialog progress = new CustomProgressDialog(this);
        progress.show();
        RestClient.uploadPhoto(file).enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean bean) {
                PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(false);
                // The opener's "UploadPhotoFrom" extra rides along so listeners can tell which
                // screen asked; it may be null.
                event.uploadPhotoFrom = getIntent().getStringExtra("UploadPhotoFrom");
                EventUtils.post(event);
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                uploadFailed();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                super.onFailure(call, t);
                uploadFailed();
            }

            @Override
            public void onFinish(Call<NewAllPhotosBean> call) {
                // The progress dialog is closed only here; the success and failure callbacks leave
                // it to this one.
                progress.dismiss();
            }
        });
    }

    private void uploadFailed() {
        // Whatever step failed, listeners hear of it, the user sees a toast, and the page closes.
        EventUtils.post(new ImageUploadFailedEvent());
        ToastUtils.textToast(R.string.lib_photo_upload_failed);
        finish();
    }
}
