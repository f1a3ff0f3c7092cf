/*
 * Tests ReportDialog against the test backend, with ann reporting bob in each test. One test opens
 * it through ReportUtil for a profile; it ticks two reasons, types a note, turns on blocking, and
 * attaches a screenshot picked through an ACTION_PICK result. It then checks every field of the
 * stored report and the resulting block. Another shows that a send with nothing ticked is refused,
 * and that a dialog built with no report type files a profile report. The last shows that after
 * activity recreation the dialog does not survive. The picture helper is shared with
 * AppLifeAndCacheTest.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.server.LibRoutes;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportDialogTest {

    /**
     * The reporter, signed in anew by setUp for each test.
     */
    private Store.User ann;
    /**
     * The user being reported; his id is what each report targets.
     */
    private Store.User bob;
    /**
     * A plain activity that hosts the dialog and receives the picker result.
     */
    private BaseActivity host;
    /**
     * Set by the callback given to ReportUtil.openReport, so waitFor can tell that the send
     * completed.
     */
    private boolean reported;

    @Before
    public void setUp() throws Exception {
        // Every test starts from an empty store, so reports().get(0) is always the report that
        // test sent.
        TestBackend.reset();
        ann = TestBackend.signIn("ann");
        bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private List<LibRoutes.Report> reports() {
        // Returns the store's live list rather than a copy, so polling it sees reports as they
        // arrive.
        return TestBackend.store().state(LibRoutes.LibState.class).reports;
    }

    private ReportDialog shown() {
        // show() only schedules the fragment transaction, and findFragmentByTag returns null until
        // the looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        return (ReportDialog) host.getSupportFragmentManager().findFragmentByTag("ReportDialog");
    }


    private static void tickRow(ReportDialog dialog, int row) {
        RecyclerView list = dialog.getView().findViewById(R.id.rvReportList);
        // A tap toggles the row, so tapping the same row twice leaves it unticked; a row not yet
        // laid out has no view holder.
        TestBackend.tap(list.findViewHolderForAdapterPosition(row).itemView);
    }

    @Test
    public void profileReportReachesServerWithCodesTextScreenshotAndBlock() throws Exception {
        UserProfileBean profile = new UserProfileBean();
        profile.setStatus(new UserProfileStatusBean());
        // The profile starts out not blocked, so the block toggle adds a block.
        profile.getStatus().setIsBlocked("0");
        String[] reasons = ViewUtils.getStringArray(R.array.reportOption);
        // The callback sets reported once the send completes.
        ReportUtil.openReport("profile", profile, host, reasons, bob.usr_id, null, () -> reported = true, false);
        ReportDialog dialog = shown();
        View form = dialog.getView();

        tickRow(dialog, 0);                      // scammer: 1
        tickRow(dialog, 4);                      // bad photo: 10
        ((EditText) form.findViewById(R.id.etReportReason)).setText("asks for money");
        TestBackend.tap(form.findViewById(R.id.bsb_block));

        // add a screenshot: the picker's answer is compressed and shown in the grid
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Before any screenshot is added, child 0 of the grid is the tile that adds one.
        GridView grid = form.findViewById(R.id.gvScreenshot);
        // With the storage permissions already granted, the tap goes straight to the picker.
        TestBackend.tap(grid.getChildAt(0).findViewById(R.id.ivScreenshot));
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker answers with a file URI of the 60 x 40 test JPEG.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The count rises from 1 to 2 once the picked image has been compressed and added next to
        // the add tile.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2);

        TestBackend.tap(form.findViewById(R.id.btnSendReport));
        TestBackend.waitFor(() -> reported);
        LibRoutes.Report report = reports().get(0);
        assertEquals("profile", report.kind);
        assertEquals(bob.usr_id, report.usr_id);
        // The codes arrive as strings in the order the rows were ticked.
        assertEquals(Arrays.asList("1", "10"), report.types);
        assertEquals("asks for money", report.reason);
        // One picked screenshot becomes one uploaded screenshot.
        assertEquals(1, report.screenshots.size());
        ProfileState relations = TestBackend.store().state(ProfileState.class);
        // The block is polled for separately, because it may land after the report itself.
        TestBackend.waitFor(() -> relations.blocks.has(ann.usr_id, bob.usr_id));
    }

    @Test
    public void nothingTickedIsRefusedAndNoReportTypeSendsAProfileReport() {
        String[] reasons = ViewUtils.getStringArray(R.array.sendImageReportOption);
        // The last argument to create is null, and with no report type the report is filed as a
        // profile report.
        new ReportDialog.Builder().create(host, reasons, bob.usr_id, null).show(host.getSupportFragmentManager(), "ReportDialog");
        ReportDialog dialog = shown();
        View send = dialog.getView().findViewById(R.id.btnTopSendReport);

        tickRow(dialog, 0);
        tickRow(dialog, 0);                      // ticked, then unticked: Send is enabled but nothing is chosen
        TestBackend.tap(send);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first ensures that any request the tap queued has run before the check that
        // nothing was sent.
        assertTrue(reports().isEmpty());
        // A refused send leaves the dialog open for another try.
        assertTrue(dialog.getDialog().isShowing());

        tickRow(dialog, 1);                      // fake or offensive: 4
        TestBackend.tap(send);
        TestBackend.waitFor(() -> !reports().isEmpty());
        assertEquals("profile", reports().get(0).kind);
        // Only the row ticked last is sent; the row ticked and then unticked is left out.
        assertEquals(Arrays.asList("4"), reports().get(0).types);
    }

    @Test
    public void dialogRecreatedWithItsHostClosesItself() {
        // The controller is kept so that the activity can be recreated below.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        new ReportDialog.Builder().create(controller.get(), new String[]{"Other"}, bob.usr_id, null)
                .show(controller.get().getSupportFragmentManager(), "ReportDialog");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();                  // as on rotation: the system rebuilds the dialog without its builder
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the restored dialog has removed itself, so no fragment remains under
        // its tag.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ReportDialog"));
    }

    /** A 60x40 JPEG of noise, at full quality. */
    static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on every run, and noise compresses poorly, so the
        // file starts out large.
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                // OR-ing in 0xff000000 makes each pixel opaque, while the random value supplies
                // the colour bits.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        // A fresh temp file per call, so that tests which rewrite its EXIF do not affect one
        // another.
        File file = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 makes the source as large as JPEG allows, so any later compression
            // shrinks it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
