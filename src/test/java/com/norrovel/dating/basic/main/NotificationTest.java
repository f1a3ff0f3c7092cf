/*
 * Tests the notification list screens against notifications seeded straight into the backend's
 * NotificationState, addressed to the signed-in user. They check which rows are kept and in what
 * order, the row text, where taps lead, that opening resets the cached unread count, and that a
 * long-press delete reaches the store. open waits for rows, then lays out the RecyclerView so view
 * holders exist, and bean reads the data bound to one row.
 */
package com.norrovel.dating.basic.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.server.NotificationState;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Store.User ann;
    private Store.User bob;
    private NotificationState notifications;
    /**
     * A mutable list holding one map under the key "picture"; in the moments test, the
     * notification added with an empty list is dropped, while those added with this one can stay.
     */
    private final List<Map<String, Object>> pictures = new ArrayList<>(Collections.singletonList(Collections.singletonMap("picture", "http://127.0.0.1/p.jpg")));

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        ann = TestBackend.signIn("ann");
        bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        // The same NotificationState object is seeded before the screen opens and inspected after
        // the delete.
        notifications = TestBackend.store().state(NotificationState.class);
    }

    private RecyclerView open(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvNotificationList);
        // The adapter is empty until the list answer arrives.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates view holders only during layout; without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private ActivityBlogNotificationBean bean(RecyclerView list, int position) {
        return ((NotificationBaseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).activityBlogNotificationBean;
    }

    @Test
    public void listLoadsResetsTheCountOpensAndDeletes() {
        notifications.add(ann.usr_id, bob.usr_id, "21", "m1", null, "At the lake", pictures);
        notifications.add(ann.usr_id, bob.usr_id, "22", "m1", "c1", "At the lake", pictures);
        // The third notification is sent by the signed-in user to herself; the list shows 2 of the
        // 3, so that one is left out.
        notifications.add(ann.usr_id, ann.usr_id, "21", "m2", null, "Mine", pictures);
        // Set to 2 beforehand so that reading 0 afterwards shows the screen reset it.
        App.getInstance().cache_noticeBean.setMoment_new_notification_count(2);
        Activity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = open(page);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, App.getInstance().cache_noticeBean.moment_new_notification_count);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvContent);
        // Rows come newest first: row 0 is the second notification added (type "22", with comment
        // "c1"), row 1 is the first. That is why deleting row 1 leaves type "22" in the store.
        assertEquals("bob Commented on your moment: At the lake.", first.getText().toString());

        // The avatar opens the sender's UserProfile page.
        TestBackend.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHeader));
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("UserProfile").getName(), profile.getComponent().getClassName());
        // Tapping the row opens MomentDetails with the moment id and the sender's id as extras.
        TestBackend.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlRootView));
        Intent moment = shadowOf(page).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("MomentDetails").getName(), moment.getComponent().getClassName());
        assertEquals("m1", moment.getStringExtra("activity_id"));
        assertEquals(bob.usr_id, moment.getStringExtra("notification_like_userId"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlRootView).performLongClick();
        // Long-press opens a confirmation dialog; its positive button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.lib_alert_positive).performClick();
        // The delete reaches the store only after a round trip, so the test waits until one
        // notification remains.
        TestBackend.waitFor(() -> notifications.notifications.size() == 1);
        assertEquals("22", notifications.notifications.get(0).type);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theMomentsVariantKeepsOnlyMomentsWithPicturesFromUnblockedUsers() {
        Store.User carl = TestBackend.store().createUser("carl", "carl@example.com", "secret");
        // Five notifications; only two are kept. "m2" has no pictures, type "9" is dropped, and
        // the one from carl is dropped because he is blocked. That leaves "31" and the first "21",
        // newest first.
        notifications.add(ann.usr_id, bob.usr_id, "21", "m1", null, "", pictures);
        notifications.add(ann.usr_id, bob.usr_id, "22", "m2", "c2", "", new ArrayList<>());
        notifications.add(ann.usr_id, bob.usr_id, "9", "m1", null, "", pictures);
        notifications.add(ann.usr_id, bob.usr_id, "31", "m1", "c3", "", pictures);
        notifications.add(ann.usr_id, carl.usr_id, "21", "m1", null, "", pictures);
        // The block is added after the notifications, so carl's is filtered when the list loads,
        // not when it is stored.
        TestBackend.store().state(ProfileState.class).blocks.add(ann.usr_id, carl.usr_id);
        // This page is resolved by name, not NotificationActivity directly; asSubclass fails fast
        // if the registered class is not an Activity.
        Class<? extends Activity> page = CorePageManager.getInstance().getPageByName("Notifications").asSubclass(Activity.class);
        RecyclerView list = open(Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get());

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("31", bean(list, 0).getNotification_type());
        assertEquals("21", bean(list, 1).getNotification_type());
    }
}
