/*
 * Robolectric tests cover the browse pages: the newest list with its paging, refresh and inserted
 * banner or rate card; the nearby list sorted by distance after a location permission prompt; and
 * the location filter that saves a region or a radius. They also cover the monthly stars list, the
 * profile and wink handling of several adapters, and the location manager turning a position into
 * location ids. Every test starts with a reset backend, ann signed in and both location providers
 * enabled. Activities are opened through open so tearDown can end them. List contents are read by
 * binding fresh holders with row, or by laying out the RecyclerView with shown when a change must
 * pass through the list itself, and server calls are awaited with TestBackend.waitFor.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.main.activity.sagittarius.MainActivitySagittarius;
import com.norrovel.dating.browse.activity.LocationFilterActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.adapter.scorpio.BrowseAdapterScorpio;
import com.norrovel.dating.browse.adapter.taurus.BrowseAdapterTaurus;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller made by open, so tearDown can close them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Shadow of the system location service, through which tests push positions with
     * simulateLocation or setLastKnownLocation.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.signIn("ann");
        // The location database is copied to /data/data/<package>, the app's data directory on a
        // device, which Robolectric does not create on the host.
        new File("/data" + Environment.getDataDirectory(), app.getPackageName()).mkdirs();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are enabled, so code that checks either one finds a source.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // pause, stop and destroy run in that order on every activity opened through open, so
            // none is left resumed into the next test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded before being returned, so the activity is closed in tearDown even if the test
        // fails later.
        controllers.add(controller);
        return controller;
    }

    private static Store.User user(String name, String... profile) {
        Store.User user = TestBackend.store().createUser(name, name + "@example.com", "secret");
        // profile holds key and value in turn, so user("sf", "latitude", "37.7749", "longitude",
        // "-122.4194") adds two entries, and an odd count throws at profile[i + 1].
        for (int i = 0; i < profile.length; i += 2) {
            user.profile.put(profile[i], profile[i + 1]);
        }
        return user;
    }

    private <T extends Fragment> T browsePage(MainActivitySagittarius main, Class<T> cls) {
        // Browse pages live in the child fragment manager of the fragment tagged Browse. The first
        // fragment of the class wins, and finding none fails the test with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("Browse").getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> listOf(Fragment page) {
        // Cast to the generic adapter type so row can create and bind holders of any view type.
        return ((RecyclerView) page.getView().findViewById(R.id.mRecyclerView)).getAdapter();
    }

    /** Binds a new holder of the adapter's row as the list would. */
    private static RecyclerView.ViewHolder row(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, ViewGroup parent, int position) {
        // Uses the adapter's view type for the position, so a banner or rate card position yields
        // its own holder type. The holder is never attached to a RecyclerView, and parent only
        // serves inflation.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newestLoadsPagesRefreshesAndPlacesBannerOrRateCard() {
        // The 25 members besides ann are created in order, so the newest list runs from u25 down
        // to u1.
        for (int i = 1; i <= 25; i++) {
            user("u" + i);
        }
        MainActivitySagittarius main = open(MainActivitySagittarius.class, null).get();
        NewestFragment newest = browsePage(main, NewestFragment.class);
        RecyclerView.Adapter<RecyclerView.ViewHolder> list = listOf(newest);
        ViewGroup parent = new FrameLayout(main);
        TestBackend.waitFor(() -> list.getItemCount() == 11); // 20 members in 10 rows, 1 banner
        // Each row holds two members: rows 0 to 2 carry u25 to u20, row 3 is the banner, and row 4
        // starts with u19.
        assertEquals("u25", text(((BrowseAdapter.ItemViewHolder) row(list, parent, 0)).upiLeft, R.id.tvBrowseName));
        assertTrue(row(list, parent, 3) instanceof BrowseAdapter.UpgradeViewHolder);
        assertEquals("u19", text(((BrowseAdapter.ItemViewHolder) row(list, parent, 4)).upiLeft, R.id.tvBrowseName));

        // The next page brings the remaining 5. The 25 members make 13 rows, 12 full and the last
        // holding u1 alone, which with the banner gives 14 items.
        newest.onLoadMore();
        TestBackend.waitFor(() -> list.getItemCount() == 14);
        assertEquals("u1", text(((BrowseAdapter.ItemViewHolder) row(list, parent, 13)).upiLeft, R.id.tvBrowseName));

        user("u26");
        // The refresh event reloads from the first page, so the count returns to 11 and the new
        // u26 heads the list.
        EventUtils.post(new BrowseRefreshEvent(true));
        TestBackend.waitFor(() -> list.getItemCount() == 11
                && "u26".equals(text(((BrowseAdapter.ItemViewHolder) row(list, parent, 0)).upiLeft, R.id.tvBrowseName)));

        // After the guest flag is set to 0 and the list rebound, the banner at 3 is gone and a
        // rate card sits at 5. Rows 0 to 4 hold u26 down to u17, so row 6 starts with u16.
        App.getCurrentUser().setIsGuest(0);
        list.notifyDataSetChanged();
        assertEquals(11, list.getItemCount()); // 10 rows and the rate card
        assertTrue(row(list, parent, 3) instanceof BrowseAdapter.ItemViewHolder);
        assertTrue(row(list, parent, 5) instanceof BrowseAdapter.RateViewHolder);
        assertEquals("u16", text(((BrowseAdapter.ItemViewHolder) row(list, parent, 6)).upiLeft, R.id.tvBrowseName));

        RecyclerView recycler = newest.getView().findViewById(R.id.mRecyclerView);
        // The tap goes to a holder the RecyclerView owns after layout. After declining, the next
        // layout has 10 rows, the rate card is gone and u16 moves up to position 5.
        TestBackend.tap(shown(recycler).get(5).itemView.findViewById(R.id.bt_no)); // declines the rate card
        List<RecyclerView.ViewHolder> rows = shown(recycler);
        assertEquals(10, rows.size());
        assertTrue(rows.get(5) instanceof BrowseAdapter.ItemViewHolder);
        assertEquals("u16", text(((BrowseAdapter.ItemViewHolder) rows.get(5)).upiLeft, R.id.tvBrowseName));
    }

    /** Lays the list out tall enough for every row and returns the holders of the adapter's rows. */
    private static List<RecyclerView.ViewHolder> shown(RecyclerView recycler) {
        // A fixed 1080 by 100000 pixel size is tall enough for the layout to create a holder for
        // every row. Laying out also applies any adapter changes still pending.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 100000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder.getBindingAdapter() == recycler.getAdapter()) { // not a header view
                rows.add(holder);
            }
        }
        return rows;
    }

    @Test
    public void nearbyAsksForLocationThenListsNearestFirst() {
        // Three users carry coordinates and nowhere has none. Because sd is created after nowhere,
        // the order checked below comes from distance and not from creation.
        user("sf", "latitude", "37.7749", "longitude", "-122.4194");
        user("la", "latitude", "34.0522", "longitude", "-118.2437");
        user("nowhere");
        user("sd", "latitude", "32.7157", "longitude", "-117.1611");
        // An empty profile object is set on the current user before the main page opens.
        App.getCurrentUser().setComplete_profile_info(new UserProfileBean());
        ActivityController<MainActivitySagittarius> controller = open(MainActivitySagittarius.class, null);
        NearbyFragment nearby = browsePage(controller.get(), NearbyFragment.class);
        View panel = nearby.getView().findViewById(R.id.flOpenGps);

        ((ViewPager) controller.get().findViewById(com.norrovel.dating.basic.R.id.vpBrowse)).setCurrentItem(1);
        TestBackend.waitFor(() -> shadowOf(controller.get()).getLastRequestedPermission() != null);
        String[] asked = shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        // One denied result is given per permission asked, two here. The pause and resume
        // afterwards make the page check again and show the open-location panel.
        controller.get().onRequestPermissionsResult(shadowOf(controller.get()).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // With both permissions granted, the next resume hides the panel so the page can wait for
        // a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.pause().resume();
        assertEquals(View.GONE, panel.getVisibility());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.06);
        here.setLongitude(-118.25);
        locations.simulateLocation(here);
        RecyclerView.Adapter<RecyclerView.ViewHolder> list = listOf(nearby);
        TestBackend.waitFor(() -> list.getItemCount() == 5); // 4 members and the footer
        ViewGroup parent = new FrameLayout(app);
        String[] names = {"la", "sd", "sf", "nowhere"};
        for (int i = 0; i < names.length; i++) {
            // Members are ordered by distance from 34.06, -118.25: la at about 1 km, sd at about
            // 180 km, sf at about 560 km, and nowhere, without coordinates, last.
            assertEquals(names[i], text(row(list, parent, i).itemView, R.id.tv_username));
        }
        // la is 0.0078 degrees of latitude and 0.0063 of longitude away, about 1.04 km or 0.65 mi,
        // which is shown as 0.6 mi.
        assertEquals("0.6 mi", text(row(list, parent, 0).itemView, R.id.tv_distance));
        // A member without coordinates gets no distance label at all.
        assertEquals(View.GONE, row(list, parent, 3).itemView.findViewById(R.id.tv_distance).getVisibility());
    }

    @Test
    public void locationFilterSavesRegionOrRadiusAndTheListFollows() {
        user("diego", "country", "United States", "state", "California", "city", "San Diego");
        user("londoner", "country", "United Kingdom", "state", "England", "city", "London");
        MainActivitySagittarius main = open(MainActivitySagittarius.class, null).get();
        NewestFragment newest = browsePage(main, NewestFragment.class);
        RecyclerView.Adapter<RecyclerView.ViewHolder> list = listOf(newest);
        // Before any filter the newest list shows one item.
        TestBackend.waitFor(() -> list.getItemCount() == 1);

        // The call starts the filter activity, whose intent is taken from the main page's shadow
        // and built by hand.
        newest.changeFilterOptions(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TestBackend.tap(new View(app)); // clears the double-tap guard, as time passing would
        LocationFilterActivity filter = open(LocationFilterActivity.class, intent).get();
        // A fresh filter starts with Anywhere selected.
        assertTrue(filter.findViewById(R.id.bsiAnywhere).isSelected());
        TestBackend.tap(filter.findViewById(R.id.bsiRegion));
        pick(filter, R.id.btvCountry, "United States");
        pick(filter, R.id.btvState, "California");
        TestBackend.tap(filter.findViewById(R.id.btvCity)); // the cities come from the stand-in
        // The city list loads asynchronously, so the test waits until the dialog holds a ListView.
        TestBackend.waitFor(() -> findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        assertTrue(choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "San Diego"));
        // Back both sets RESULT_OK and writes the filter to the cache.
        filter.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        FilterBean saved = CacheUtils.getInstance().getFilterBean();
        assertEquals(Integer.valueOf(1), saved.getLocationType());
        // Country and state are saved as ids and the city as its name.
        assertEquals("0", saved.getCountry());
        assertEquals("1", saved.getState());
        assertEquals("San Diego", saved.getCityItem());

        // Handing the result to the main page makes the newest list reload with the saved filter,
        // which leaves only diego.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> list.getItemCount() == 1
                && "diego".equals(text(((BrowseAdapter.ItemViewHolder) row(list, new FrameLayout(main), 0)).upiLeft, R.id.tvBrowseName)));

        LocationFilterActivity radius = open(LocationFilterActivity.class, new Intent(app, LocationFilterActivity.class)
                .putExtra("filter_bean", saved)).get();
        TestBackend.tap(radius.findViewById(R.id.bsiDistance));
        ListView distances = radius.findViewById(R.id.lvDistance);
        TestBackend.tap(distances.getAdapter().getView(3, null, distances)); // Within 50 miles
        radius.onBackPressed();
        saved = CacheUtils.getInstance().getFilterBean();
        assertEquals(Integer.valueOf(2), saved.getLocationType());
        // Switching to a radius sets type 2 with radius -5 and drops the country saved before.
        assertEquals("-5", saved.getRadius());
        assertNull(saved.getCountry());
    }

    /** Opens the picker of the field and chooses the option. */
    private static void pick(Activity activity, int field, String option) {
        // The tap opens a dialog and the option is chosen in it at once, so its list must already
        // be loaded.
        TestBackend.tap(activity.findViewById(field));
        assertTrue(choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option));
    }

    private static boolean choose(View root, String option) {
        ListView options = findList(root);
        for (int i = 0; options != null && i < options.getCount(); i++) {
            // Options are matched by value, not by position. The tapped view comes from the
            // adapter's getView rather than from the screen, and tapping it runs the item's own
            // click handling.
            if (option.equals(((MustacheBean) options.getAdapter().getItem(i)).getValue())) {
                TestBackend.tap(options.getAdapter().getView(i, null, options));
                return true;
            }
        }
        // Returns false when no list was found or no option matched, which makes pick fail.
        return false;
    }

    private static ListView findList(View view) {
        // The search is depth-first, returning the first ListView in child order, or null if there
        // is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void monthlyStarsComePagedMostWinkedFirst() {
        Store.User ann = TestBackend.store().userByName("ann");
        ProfileState relations = TestBackend.store().state(ProfileState.class);
        for (int i = 1; i <= 17; i++) {
            // ann winks once at each of s1 to s17.
            relations.wink(ann.usr_id, user("s" + i).usr_id, "hi");
        }
        user("nobody");
        Store.User bob = user("bob");
        // bob's extra wink gives s9 two, so s9 comes first.
        relations.wink(bob.usr_id, TestBackend.store().userByName("s9").usr_id, "hi");
        // nobody got no wink and is left out of the list.
        MonthlyStarActivity stars = open(MonthlyStarActivity.class, null).get();
        RecyclerView recycler = stars.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> list = recycler.getAdapter();
        TestBackend.waitFor(() -> list.getItemCount() == 16); // 15 and the footer
        assertEquals("s9", text(row(list, recycler, 0).itemView, R.id.tv_username));
        // The second page adds the last 2, making 17 members and the footer, with s17 at position
        // 16, the last member slot.
        stars.onLoadMore();
        TestBackend.waitFor(() -> list.getItemCount() == 18);
        assertEquals("s17", text(row(list, recycler, 16).itemView, R.id.tv_username));
    }

    @Test
    public void adapterTapsOpenTheProfileAndWinkRulesShowTheirDialogs() {
        // MonthlyStarActivity serves only as a host for the adapters below.
        Activity host = open(MonthlyStarActivity.class, null).get();
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id("7");
        bean.setUsername("zoe");
        bean.setOnline("1");
        List<UserProfileItemBean> one = Collections.singletonList(bean);
        ViewGroup parent = new FrameLayout(host);
        // Each adapter binds the same bean and opens the profile page from a different view: the
        // left item, the whole row, a content frame or the card root.
        TestBackend.tap(((BrowseAdapter.ItemViewHolder) row(new BrowseAdapter(host, one), parent, 0)).upiLeft);
        assertOpensProfileOf(host, "7");
        TestBackend.tap(row(new NearbyAdapter(host, one, true), parent, 0).itemView);
        assertOpensProfileOf(host, "7");
        TestBackend.tap(row(new BrowseAdapterScorpio(host, one), parent, 0).itemView);
        assertOpensProfileOf(host, "7");
        TestBackend.tap(row(new GoldMembersAdapter(host, one), parent, 0).itemView.findViewById(R.id.flContent));
        assertOpensProfileOf(host, "7");
        BrowseAdapterTaurus taurus = new BrowseAdapterTaurus(host, one);
        View card = row(taurus, parent, 0).itemView;
        TestBackend.tap(card.findViewById(R.id.cv_root));
        assertOpensProfileOf(host, "7");

        // The taurus card reads the bean's fields at tap time, so changing them after binding
        // changes which dialog appears.
        bean.setNot_accepting_flirting("1");
        TestBackend.tap(card.findViewById(R.id.ll_wink));
        assertDialogSays(host.getString(com.norrovel.dating.lib.R.string.lib_not_accepting_winks, "zoe"));
        bean.setNot_accepting_flirting("0");
        // Hiding from all and hiding to favorites only both block the wink with the same message.
        // The first is set through LockSharedpreferences, the second straight in the
        // lock_preferences file.
        LockSharedpreferences.saveHideToAll(host, true);
        TestBackend.tap(card.findViewById(R.id.ll_wink));
        assertDialogSays(host.getString(R.string.unhidden_profile_use_feature));
        LockSharedpreferences.saveHideToAll(host, false);
        host.getSharedPreferences("lock_preferences", Context.MODE_PRIVATE).edit().putBoolean("hide_profile_to_favorite_only", true).apply();
        TestBackend.tap(card.findViewById(R.id.ll_wink));
        assertDialogSays(host.getString(R.string.unhidden_profile_use_feature));
        // None of the three taps counted as a wink.
        assertFalse(bean.isWinked());
    }

    private void assertOpensProfileOf(Activity host, String userId) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("UserProfile").getName(), intent.getComponent().getClassName());
        // The profile travels as a serializable extra under user_profile and is checked by its
        // user id.
        assertEquals(userId, ((UserProfileItemBean) intent.getSerializableExtra("user_profile")).getUsr_id());
    }

    private static void assertDialogSays(String message) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.norrovel.dating.lib.R.id.lib_alert_msg));
        // Dismissed so that a later check cannot pass on this dialog still showing.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void locationManagerTurnsAPositionIntoDatabaseIdsThroughTheStandIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationBean[] found = new LocationBean[1];
        boolean[] answered = new boolean[1];
        // The callback receives a code and a bean. The flag records that it ran, since a null bean
        // is also an answer.
        new LocationCustomManager().updateLocation((code, bean) -> {
            found[0] = bean;
            answered[0] = true;
        });
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.70);
        here.setLongitude(-79.42);
        // The position reaches the manager only through the location shadow, after the permissions
        // granted above.
        locations.simulateLocation(here);
        TestBackend.waitFor(() -> answered[0]);
        assertEquals("31", found[0].getCountry()); // Canada
        assertEquals("101", found[0].getState()); // Ontario
        assertEquals("Toronto", found[0].getCity_name());
        assertEquals("M5H", found[0].getZip_code());

        answered[0] = false;
        Location sea = new Location(LocationManager.GPS_PROVIDER);
        sea.setLongitude(-30); // the middle of the Atlantic: no address
        sea.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, sea); // recent enough to be taken at once
        // Nothing is simulated this time: the answer comes from the last known position, and the
        // callback gets a null bean.
        new LocationCustomManager().updateLocation((code, bean) -> {
            found[0] = bean;
            answered[0] = true;
        });
        TestBackend.waitFor(() -> answered[0]);
        assertNull(found[0]);
    }
}
