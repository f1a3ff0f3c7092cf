package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.SendRoseDialog;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoAndRoseDialogsTest {


    @Test
    public void uploadGridOpensThePhotoPageWithTheTappedSource() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("UploadPhotoFrom", "letmeet");
        UploadPhotoUtil.showUploadPhotoDialog(host, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gvPhotoType);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(UploadPhotoGridDialog.TAKEPHOTO, intent.getStringExtra(ImageSelectorActivity.EXTRA_SOURCE));
        assertEquals("letmeet", intent.getStringExtra("UploadPhotoFrom"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void selectPhotoChoiceOpensTheCameraAndCancelClosesThePage() {
        ImageSelectorActivity page = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        Dialog choice = ShadowDialog.getLatestDialog();
        Taps.tap(choice.findViewById(R.id.dialog_tv_take_photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertTrue(page.isOnCamera());
        assertTrue(!page.isFinishing());

        ImageSelectorActivity other = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_cancel));
        assertTrue(other.isFinishing());
    }

    @Test
    public void sendRoseGivesTheCodeOfTheTappedBundle() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SendRoseDialog dialog = new SendRoseDialog(host, true);
        List<Integer> codes = new ArrayList<>();
        dialog.setOnSendRoseListener(codes::add);
        dialog.show();
        for (int id : new int[]{R.id.lnSendOneRose, R.id.lnSendTenRoses, R.id.lnSendNineNineRoses, R.id.lnSendNnnRoses}) {
            Taps.tap(dialog.findViewById(id));
        }
        assertEquals(Arrays.asList(7, 8, 9, 10), codes);
        Taps.tap(dialog.findViewById(R.id.ivCancelSendRose));
        assertTrue(!dialog.isShowing());
    }
}
