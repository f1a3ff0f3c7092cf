/*
 * Drives the photo gallery dialog from a swipe through to a sent report, all against the
 * in-process test backend. Three picture URLs for another user are shown, and the page indicator
 * is checked before and after a jump to the last page. The report icon must open ReportActivity
 * for a message photo. That activity is then built from the very same intent, a reason is ticked
 * and sent, and the test checks that the server received the URL of the page on screen. Finally,
 * both the gallery and the report screen must close.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.dialog.ShowImageGalleryDialog;
import com.norrovel.dating.server.LibRoutes;
import com.norrovel.dating.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryReportTest {

    @Test
    public void swipeShowsIndicatorAndReportSendsThePhotoOnScreen() throws Exception {
        // Starts from an empty store and signs in as ann, so the report is sent with her session.
        TestBackend.reset();
        TestBackend.signIn("ann");
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        List<PictureBean> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            PictureBean picture = new PictureBean();
            // The pictures differ only by their number, so the reported URL shows which page was
            // showing.
            picture.setPicture("http://127.0.0.1:1/photo" + i + ".jpg");
            pictures.add(picture);
        }
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Opens on index 0 and passes bob's id as the owner of the pictures.
        ShowImageGalleryDialog gallery = ShowImageGalleryDialog.newInstance(0, pictures, bob.usr_id);
        gallery.show(host.getSupportFragmentManager(), "gallery");
        // Idling the main looper commits the show transaction, so that getView is no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        View root = gallery.getView();
        TextView indicator = root.findViewById(R.id.tvIndicator);
        // The indicator is one-based position over count: index 0 of 3 reads "1/3".
        assertEquals("1/3", indicator.getText().toString());

        ((ViewPager) root.findViewById(R.id.mViewPager)).setCurrentItem(2);
        // After setCurrentItem(2) and an idle, the indicator reads 2 + 1 over 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());

        TestBackend.tap(root.findViewById(R.id.ivReport));
        // getNextStartedActivity takes the intent that the host's shadow recorded for the report
        // tap.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // reportType tells ReportActivity that the report is about a photo in a message.
        assertEquals("messagePhoto", intent.getStringExtra("reportType"));

        // the report screen: tick a reason and send; the gallery sends the report
        ReportActivity reportScreen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Lets ReportActivity commit its ReportDialog under the tag looked up next.
        shadowOf(Looper.getMainLooper()).idle();
        ReportDialog form = (ReportDialog) reportScreen.getSupportFragmentManager().findFragmentByTag("ReportDialog");
        RecyclerView reasons = form.getView().findViewById(R.id.rvReportList);
        // Row 0 is the reason that the assertion below expects in types.
        TestBackend.tap(reasons.findViewHolderForAdapterPosition(0).itemView);
        TestBackend.tap(form.getView().findViewById(R.id.btnSendReport));

        // The list is the store's live state, so waitFor sees the report once the request lands.
        List<LibRoutes.Report> reports = TestBackend.store().state(LibRoutes.LibState.class).reports;
        TestBackend.waitFor(() -> !reports.isEmpty());
        assertEquals("http://127.0.0.1:1/photo3.jpg", reports.get(0).url);
        // Here types holds the text of the ticked reason, taken from the host's resources.
        assertEquals(Arrays.asList(host.getString(R.string.profile_menu_inappropriate_content)), reports.get(0).types);
        // The gallery closes itself once the report has gone, which leaves getDialog null.
        TestBackend.waitFor(() -> gallery.getDialog() == null);
        assertEquals(true, reportScreen.isFinishing());
        // Dismissal also removes the gallery fragment from the host's fragment manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("gallery"));
    }
}
