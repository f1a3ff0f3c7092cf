/*
 * Checks three picker dialogs end to end. The upload grid's camera entry forwards its source and
 * its UploadPhotoFrom extra to ImageSelectorActivity; that activity opens the camera, and the
 * thumbnail it gets back is uploaded to the signed-in user's profile. ImageSelectorActivity, when
 * started without extras, shows a choice dialog: choosing a photo starts a gallery pick, while
 * cancelling finishes the page. The rose dialog reports a fixed code for each bundle tapped.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.SendRoseDialog;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.server.ProfileJson;
import com.norrovel.dating.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndRoseDialogsTest {

    @Test
    public void uploadGridOpensTheCameraAndThePhotoTakenIsUploaded() throws Exception {
        TestBackend.reset();
        // The returned user is used at the end to read ann's profile pictures back from the
        // server.
        Store.User me = TestBackend.signIn("ann");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // The test expects this origin tag to be passed on to the next screen.
        bundle.putString("UploadPhotoFrom", "letmeet");
        UploadPhotoUtil.showUploadPhotoDialog(host, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gvPhotoType);
        // The grid offers exactly two entries; position 1 is the one that leads to the camera.
        assertEquals(2, grid.getAdapter().getCount());
        // A null view is allowed here because only the position and the id are used to pick the
        // entry.
        grid.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());

        Intent intent = shadowOf(host).getNextStartedActivity();
        // TAKEPHOTO as the source makes ImageSelectorActivity go straight to the camera.
        assertEquals(UploadPhotoGridDialog.TAKEPHOTO, intent.getStringExtra(ImageSelectorActivity.EXTRA_SOURCE));
        assertEquals("letmeet", intent.getStringExtra("UploadPhotoFrom"));
        // Building the page with the forwarded intent runs its onCreate, which asks for the
        // camera's result.
        ImageSelectorActivity page = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // isOnCamera stays true while the page waits for the camera.
        assertTrue(page.isOnCamera());

        // A 30 x 20 opaque bitmap stands in for the camera's thumbnail.
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // "data" is the extra in which ACTION_IMAGE_CAPTURE returns a thumbnail when no output
        // file is given.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertFalse(page.isOnCamera());
        // The page finishes only after its upload has completed.
        TestBackend.waitFor(page::isFinishing);
        // Exactly one picture must now be listed under "pictures" in ann's profile.
        assertEquals(1, ProfileJson.pictures(me, "pictures").size());
    }

    @Test
    public void selectPhotoDialogOpensTheGalleryOrClosesThePage() {
        // Built without extras, the page shows its choice dialog at once.
        ImageSelectorActivity page = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        Dialog choice = ShadowDialog.getLatestDialog();
        TestBackend.tap(choice.findViewById(R.id.dialog_tv_choose_photo));
        assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertFalse(choice.isShowing());
        // Choosing the gallery keeps the page open to wait for the pick.
        assertFalse(page.isFinishing());

        // A second page gets its own dialog, which is now the latest one.
        ImageSelectorActivity other = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        TestBackend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_cancel));
        assertTrue(other.isFinishing());
    }

    @Test
    public void sendRoseGivesTheCodeOfTheTappedBundle() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SendRoseDialog dialog = new SendRoseDialog(host, true);
        List<Integer> codes = new ArrayList<>();
        // Each code reported by the listener is appended, so the list keeps the order of the taps.
        dialog.setOnSendRoseListener(codes::add);
        dialog.show();
        for (int id : new int[]{R.id.lnSendOneRose, R.id.lnSendTenRoses, R.id.lnSendNineNineRoses, R.id.lnSendNnnRoses}) {
            TestBackend.tap(dialog.findViewById(id));
        }
        // The four bundles, tapped in layout order, give codes 7 to 10 in that order.
        assertEquals(Arrays.asList(7, 8, 9, 10), codes);
        TestBackend.tap(dialog.findViewById(R.id.ivCancelSendRose));
        assertFalse(dialog.isShowing());
    }
}
