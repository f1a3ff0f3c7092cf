package com.norrovel.dating.basic.main.activity.sagittarius;

import static org.junit.Assert.*;

import android.content.Intent;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.main.activity.sagittarius.MainActivitySagittarius;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void windows() throws Exception {
        TestBackend.reset();
        TestBackend.signIn("bob");
        ActivityController<MainActivitySagittarius> c = Robolectric.buildActivity(MainActivitySagittarius.class).setup();
        EventUtils.post(new ApprovalEvent(true));
        EventUtils.post(new ApprovalEvent(false));
        EventUtils.post(new ApprovalEvent(true));
        c.get().onActivityResult(1, 0, null);
        EventUtils.post(new NetworkChangeEvent(false));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        EventUtils.post(new ImageUploadFailedEvent());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        c.get().onBackPressed();
        System.out.println("FINISHING " + c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
