/*
 * Drives the moments screens under Robolectric against a backend store that is reset before each
 * test: the detail page with its comments, the paged like list, the filter page, the picture
 * gallery dialog and the header view of pending uploads. Each test seeds MomentsState directly and
 * opens a screen. It then acts on the screen's views through TestBackend.tap or direct calls and
 * waits for asynchronous answers with TestBackend.waitFor. Last, it checks both the screen's lists
 * and the store's state. Changes made behind a screen's back hold the store's lock.
 */
package com.norrovel.dating.moments.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.service.MomentsService;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.norrovel.dating.server.MomentsState;
import com.norrovel.dating.server.NotificationState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private Store store;
    private Store.User ann;
    private Store.User bob;
    private MomentsState moments;

    /**
     * Each test starts from a reset store with one signed-in user, whose local profile gets an
     * empty about section, and a second user who authors most of the moments.
     */
    @Before
    public void setUp() throws Exception {
        store = TestBackend.reset();
        ann = TestBackend.signIn("ann");
        UserProfileBean profile = new UserProfileBean();
        profile.setAbout(new UserProfileAboutBean());
        App.getCurrentUser().setComplete_profile_info(profile);
        bob = store.createUser("bob", "bob@example.com", "secret");
        moments = store.state(MomentsState.class);
    }

    /** The view with the id in the row at the position of the list, laid out. */
    private static View child(RecyclerView list, int position, int id) {
        // Measuring at exactly 480 px wide with unbounded height, then laying out at the measured
        // height, binds every row. Without a layout pass findViewHolderForAdapterPosition can
        // return null and the chained call would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void detailShowsTheMomentWithAllCommentsAndPostsANewOne() {
        MomentsState.Moment m = moments.add(bob, "Sunset", "http://127.0.0.1/1.jpg");
        // Five comments are added in order and the page lists them newest first, so index 0 is
        // expected to hold "comment 5".
        for (int i = 1; i <= 5; i++) {
            moments.comment(store, m, bob, "comment " + i);
        }
        Bundle extras = new Bundle();
        extras.putString("activity_id", m.id);
        extras.putBoolean("enter_from_notification", true);
        extras.putString("notification_id", "7");
        // The page is opened by its registered name with notification extras; the intent started
        // on the application is captured and replayed into a built DetailActivity.
        ActivityUtils.getInstance().openPage(App.getInstance(), "MomentDetails", extras, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> detail.commentsList.size() == 5);
        assertEquals("Sunset", detail.activityList.get(0).getText());
        assertEquals("comment 5", detail.commentsList.get(0).getText());
        // The like count is read from the laid-out first row of the activity list, before any like
        // exists.
        assertEquals("Likes: 0", ((TextView) child(detail.rvActivityList, 0, R.id.tvLikeCnt)).getText().toString());

        // Blanks alone are not sent; a comment is, and shows first with the count raised.
        detail.etComment.setText("   ");
        // The blank submission must add nothing: exactly one new comment, six in all, is expected
        // after both taps.
        TestBackend.tap(detail.btnSubmit);
        detail.etComment.setText("Nice");
        TestBackend.tap(detail.btnSubmit);
        TestBackend.waitFor(() -> detail.commentsList.size() == 6);
        assertEquals("Nice", detail.commentsList.get(0).getText());
        assertEquals("ann", detail.commentsList.get(0).getUser_item().getUsername());
        assertEquals("6", detail.activityList.get(0).getComment_cnt());
        // A successful send clears the input, and the store keeps the new comment at index 0,
        // matching the page's newest-first order.
        assertEquals("", detail.etComment.getText().toString());
        assertEquals(6, m.comments.size());
        assertEquals("Nice", m.comments.get(0).text);
        // The post also creates a notification for the moment's author; type, recipient and sender
        // are joined into one string so a mismatch shows all three at once.
        NotificationState.Notification n = store.state(NotificationState.class).notifications.get(0);
        assertEquals("22 " + bob.usr_id + " " + ann.usr_id, n.type + " " + n.to + " " + n.from);

        // A comment posted on another moment's page, opened over this one, stays off this page.
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(DetailActivity.EXTRA_ACTIVITY_ITEM_BEAN, card(moments.add(bob, "Beach")))).setup().get();
        // The bottom bar turning visible is taken as the sign that the second page has loaded its
        // moment.
        TestBackend.waitFor(() -> other.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        other.etComment.setText("Lovely");
        TestBackend.tap(other.btnSubmit);
        // Waiting until the second page holds its one comment ensures the post has completed
        // before the first page is checked.
        TestBackend.waitFor(() -> other.commentsList.size() == 1);
        assertEquals(6, detail.commentsList.size());
        assertEquals("6", detail.activityList.get(0).getComment_cnt());
    }

    @Test
    public void detailOfAMomentDeletedMeanwhileShowsTheErrors() {
        MomentsState.Moment m = moments.add(bob, "Gone");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(DetailActivity.EXTRA_ACTIVITY_ITEM_BEAN, card(m))).setup().get();
        TestBackend.waitFor(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        // The moment is removed under the store's lock after the page has loaded it, so only the
        // requests that follow see it gone.
        synchronized (store) {
            moments.moments.remove(m.id);
        }
        // A comment the server refuses is not shown; the text stays to be sent again.
        detail.etComment.setText("Hi");
        TestBackend.tap(detail.btnSubmit);
        // The submit button is enabled again once the refused answer has been handled, which marks
        // when the checks below can run.
        TestBackend.waitFor(() -> detail.btnSubmit.isEnabled());
        assertTrue(detail.commentsList.isEmpty());
        assertEquals("Hi", detail.etComment.getText().toString());

        // The card opened again cannot load its comments: the error shows, with its retry.
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(DetailActivity.EXTRA_ACTIVITY_ITEM_BEAN, card(m))).setup().get();
        // The retry view belongs to the shared lib module's error layout, hence the lib R class.
        View retry = again.findViewById(com.norrovel.dating.lib.R.id.lib_error_retry);
        TestBackend.waitFor(retry::isShown);
    }

    /** The moment as a card of the moments list hands it to the detail page. */
    private static ActivityItemBean card(MomentsState.Moment m) {
        // Only the moment id and its author's id are set, as the minimal card these tests pass
        // under EXTRA_ACTIVITY_ITEM_BEAN.
        ActivityItemBean item = new ActivityItemBean();
        item.setActivity_id(m.id);
        item.setUsr_id(m.usr_id);
        return item;
    }

    @Test
    public void likeListIsReachedFromTheCardAndPaged() {
        MomentsState.Moment m = moments.add(ann, "Party");
        // Seventeen likers, u1 to u17, are added in order. The list shows newest first in pages of
        // 15, so page one runs from u17 down to u3 and page two adds u2 and u1.
        for (int i = 1; i <= 17; i++) {
            moments.like(store, m, store.createUser("u" + i, "u" + i + "@example.com", "secret"));
        }
        ActivityItemBean item = new ActivityItemBean();
        item.setActivity_id(m.id);
        item.setUsr_id(ann.usr_id);
        Bundle extras = new Bundle();
        extras.putSerializable(DetailActivity.EXTRA_ACTIVITY_ITEM_BEAN, item);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtras(extras)).setup().get();
        // Tapping the like count in the first row starts LikeListActivity with the moment id; that
        // intent is captured and replayed below.
        TestBackend.tap(child(detail.rvActivityList, 0, R.id.tvLikeCnt));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(m.id, intent.getStringExtra(LikeListActivity.EXTRA_ACTIVITY_ID));

        LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> likes.likeBeanList.size() == 15);
        assertEquals("u17", likes.likeBeanList.get(0).getUser_item().getUsername());
        likes.onLoadMore();
        TestBackend.waitFor(() -> likes.likeBeanList.size() == 17);
        assertEquals("u1", likes.likeBeanList.get(16).getUser_item().getUsername());
        // A refresh drops the second page and reloads only the first 15.
        likes.onRefresh();
        TestBackend.waitFor(() -> likes.likeBeanList.size() == 15);
    }

    @Test
    public void likeListLoadsAFailedPageAgainAfterARefreshPulledMeanwhile() {
        MomentsState.Moment m = moments.add(ann, "Party");
        for (int i = 1; i <= 17; i++) {
            moments.like(store, m, store.createUser("u" + i, "u" + i + "@example.com", "secret"));
        }
        LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class,
                new Intent().putExtra(LikeListActivity.EXTRA_ACTIVITY_ID, m.id)).setup().get();
        TestBackend.waitFor(() -> likes.likeBeanList.size() == 15);

        // The second page fails (the moment is gone for a while), and the user pulls to refresh
        // while it is on its way.
        synchronized (store) {
            moments.moments.remove(m.id);
        }
        // The second page is asked for while the moment is gone, and the refresh starts before
        // that failed answer is handled.
        likes.onLoadMore();
        XRecyclerView list = likes.findViewById(R.id.rvLikeList);
        list.refresh();
        // The moment is back once the failed answer waits on the main looper.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle(); ) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5_000_000);
        }
        synchronized (store) {
            moments.moments.put(m.id, m);
        }
        // Draining the looper handles the failed second page together with the pulled refresh.
        shadowOf(Looper.getMainLooper()).idle();

        // Scrolled to the end again, the list asks for the second page once more.
        assertEquals("u3", ((TextView) child(list, 14, R.id.tvName)).getText().toString());
        // Reporting an idle scroll with the last row laid out makes the list ask for more; the
        // second page must be requested again despite the earlier failure.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestBackend.waitFor(() -> likes.likeBeanList.size() == 17);
        assertEquals("u1", likes.likeBeanList.get(16).getUser_item().getUsername());
    }

    @Test
    public void filterCancelsWithoutChangeAndSavesAChange() {
        // The cached filter starts empty, so saving without touching anything counts as no change
        // and the page finishes with RESULT_CANCELED.
        CacheUtils.getInstance().cacheMomentsFilter(new MomentsFilterBean());
        FilterActivity unchanged = Robolectric.buildActivity(FilterActivity.class).setup().get();
        TestBackend.tap(unchanged.findViewById(R.id.tvSave));
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ViewGroup genders = filter.findViewById(R.id.flGender);
        // Gender chips carry their value under the tagKey tag; only the chip tagged "1" is tapped.
        for (int i = 0; i < genders.getChildCount(); i++) {
            if ("1".equals(genders.getChildAt(i).getTag(R.id.tagKey))) {
                TestBackend.tap(genders.getChildAt(i));
            }
        }
        TestBackend.tap(filter.findViewById(R.id.bsbPhotoOnly));
        View bar = filter.findViewById(R.id.rangeSeekbar);
        // A drag from the bar's left edge to a quarter of its width is expected to raise the
        // minimum age above 18 while the maximum stays at 99.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 4f, 10, 0));
        ListView sortBy = filter.findViewById(R.id.lvSortBy);
        // The second sort option is tapped through a fresh row view taken from the adapter, which
        // should give sortBy "1".
        TestBackend.tap(sortBy.getAdapter().getView(1, null, sortBy));
        TestBackend.tap(filter.findViewById(R.id.tvSave));
        // After a changed save the page finishes with RESULT_OK, and match_gender on the user's
        // profile in the store shows that the change reached the server.
        TestBackend.waitFor(filter::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("1", ann.profile.get("match_gender"));
        MomentsFilterBean saved = CacheUtils.getInstance().getMomentsFilterBean();
        // Gender, photo-only, maximum age and sort order are compared as one string. The minimum
        // age depends on the drag, so it is checked only by its lower bound and against the range
        // label.
        assertEquals("1 1 99 1", saved.gender + " " + saved.photoOnly + " " + saved.maxAge + " " + saved.sortBy);
        assertTrue(Integer.parseInt(saved.minAge) > 18);
        assertEquals(saved.minAge + "-99", ((TextView) filter.findViewById(R.id.tvAgeRange)).getText().toString());
    }

    @Test
    public void galleryPagesAndHandsLikeCommentAndReportToItsListener() {
        List<PictureBean> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PictureBean picture = new PictureBean();
            picture.setPicture("http://127.0.0.1/" + i + ".jpg");
            pictures.add(picture);
        }
        ActivityItemBean item = new ActivityItemBean();
        item.setActivity_id("4");
        item.setLiked("0");
        // The listener records each callback in call order, so the taps below must produce exactly
        // like, report, comment.
        final List<String> calls = new ArrayList<>();
        MomentsPictureListener listener = new MomentsPictureListener() {
            public void likePic() { calls.add("like"); }
            public void commentPic() { calls.add("comment"); }
            public void reportPic(boolean isBlock) { calls.add("report " + isBlock); }
            public void blockUser() { calls.add("block"); }
        };
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The gallery opens on picture 0 of three, for the moment with id "4", in
        // WITH_LIKE_COMMENT mode.
        MomentsGalleryDialog gallery = new MomentsGalleryDialog(0, pictures, bob.usr_id, item,
                MomentsGalleryDialog.WITH_LIKE_COMMENT, true, false, false).setPictureListener(listener);
        gallery.show(host);
        TestBackend.waitFor(() -> gallery.getView() != null);
        View root = gallery.getView();
        TextView indicator = root.findViewById(R.id.tvIndicator);
        // The indicator is one-based: page index 2 of 3 reads "3/3".
        assertEquals("1/3", indicator.getText().toString());
        ((ViewPager) root.findViewById(R.id.mViewPager)).setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        View like = root.findViewById(R.id.lv_like);
        // A tap selects like and disables it until a confirmation arrives. Posting an
        // ActivityLikeEvent with the same activity id enables it again and keeps it selected.
        TestBackend.tap(like);
        assertTrue(like.isSelected());
        assertFalse(like.isEnabled());
        MomentLikeBean likeBean = new MomentLikeBean();
        likeBean.setActivity_id("4");
        ActivityLikeEvent liked = new ActivityLikeEvent();
        liked.likeBean = likeBean;
        EventUtils.post(liked);
        assertTrue(like.isEnabled() && like.isSelected());

        TestBackend.tap(root.findViewById(R.id.ivReport));
        // The report tap opens a bottom sheet from the lib module; its second item leads to
        // reportPic(false).
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.lib_sheet_items);
        TestBackend.tap(items.getChildAt(1));
        TestBackend.tap(root.findViewById(R.id.btnComment));
        assertEquals("[like, report false, comment]", calls.toString());
        // Tapping comment also closes the gallery, so the dialog is no longer added.
        assertFalse(gallery.isAdded());

        // Asked to hide like and comment, the gallery shows neither.
        MomentsGalleryDialog bare = new MomentsGalleryDialog(0, pictures, bob.usr_id, item, 0, false, false, true);
        bare.show(host);
        TestBackend.waitFor(() -> bare.getView() != null);
        // Passing mode 0 in place of WITH_LIKE_COMMENT leaves the lnlOperate bar GONE.
        assertEquals(View.GONE, bare.getView().findViewById(R.id.lnlOperate).getVisibility());
    }

    @Test
    public void headViewShowsUploadsWithTheirStatus() {
        LocalCacheHeadView head = new LocalCacheHeadView(RuntimeEnvironment.getApplication(), false);
        ListView list = head.findViewById(R.id.lvCachedMoments);
        // The publish event is queued under id m1, and its row's status text begins with
        // "Uploading" while that upload runs.
        head.addCache(new MomentsPublishEvent("m1", 0, null, "Hello", "", 0), null);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(status(list).startsWith("Uploading"));
        // While one uploads, a new one would wait.
        assertFalse(head.canStartUploading());

        // Marking m1 failed changes the same row's status in place, without removing it.
        head.uploadingFailed("m1");
        assertEquals("Upload failed", status(list));
        // A failed upload is kept: a new head view lists it, and it can be retried.
        LocalCacheHeadView again = new LocalCacheHeadView(RuntimeEnvironment.getApplication(), false);
        ListView againList = again.findViewById(R.id.lvCachedMoments);
        assertEquals("Upload failed", status(againList));
        // The retry passes the bean taken from the new view's adapter back to startUploading.
        again.startUploading((MomentsStatusBean) againList.getAdapter().getItem(0));
        assertTrue(status(againList).startsWith("Uploading"));
        // A success removes the row, and the stored entry with it, so MomentsService then returns
        // no cached statuses.
        again.uploadingSuccessful("m1");
        assertEquals(0, againList.getAdapter().getCount());
        assertTrue(MomentsService.getMomentsStatus(1, false).isEmpty());
    }

    /**
     * Builds row 0 from the adapter without attaching it and returns its tvCachedStatus text;
     * callers must make sure the list has a row.
     */
    private static String status(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tvCachedStatus)).getText().toString();
    }
}
