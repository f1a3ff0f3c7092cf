/*
 * Exercises the paywall and the coin store under Robolectric, using the billing client's test
 * purchases and a reset backend store. Each test clears the seeded purchases, signs in a user and
 * registers an event collector on the bus. A purchase seeded before a click, or before the page
 * opens, decides whether the flow grants gold or coins, is refused or ends unpaid. Outcomes are
 * read from the collected events, the page's finishing state, the local user and the store's
 * profile and order list.
 */
package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.payment.activity.GetCoinsActivity;
import com.norrovel.dating.payment.activity.PaymentActivity;
import com.norrovel.dating.payment.view.PaymentBanner;
import com.norrovel.dating.server.PaymentRoutes;
import com.norrovel.dating.server.Store;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Records each gold-status event and coin-purchase event in the order they are posted; tests
     * read the first entry to see what the flow announced.
     */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void onGold(UserGoldServiceEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onCoins(BuyCoinsSuccessEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    private Store.User ann;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // Seeded purchases are cleared before each test so that one test's purchase cannot
        // complete another test's flow.
        BillingClient.clearTestPurchases();
        ann = TestBackend.signIn("ann");
        EventUtils.registerEventBus(events);
    }

    @After
    public void tearDown() {
        EventUtils.unregisterEventBus(events);
    }

    /** The paywall as the "Upgrade" page opens it, once the store's plans are shown. */
    private PaymentActivity openPaywall() {
        // The "Upgrade" page name must resolve to PaymentActivity, and text in the one-month price
        // marks that the plans have loaded.
        Intent intent = ActivityUtils.getInstance().pageIntent(RuntimeEnvironment.getApplication(), "Upgrade", null, 0);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(page, R.id.tvPriceOneMonth).length() > 0);
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Gold is judged from the store's profile, where this test treats an isGuest value of "0" as
     * gold.
     */
    private boolean annIsGold() {
        return "0".equals(ann.profile.get("isGuest"));
    }

    /**
     * An empty order list in PaymentState means the server granted nothing.
     */
    private boolean noOrderGranted() {
        return TestBackend.store().state(PaymentRoutes.PaymentState.class).orders.isEmpty();
    }

    @Test
    public void paywallShowsThePlansAndBuyingEndsUnpaid() {
        PaymentActivity page = openPaywall();
        assertEquals("89.99", text(page, R.id.tvPriceSixMonth));
        assertEquals("59.99", text(page, R.id.tvPriceThreeMonth));
        assertEquals("29.99", text(page, R.id.tvPriceOneMonth));
        assertEquals("$", text(page, R.id.tvCurrencySymbolSixMonth));
        assertEquals("Save 50%", text(page, R.id.tvSaveSixMonth));
        PaymentBanner banner = page.findViewById(R.id.paymentBanner);
        assertEquals(5, banner.getViewPager().getAdapter().getCount());

        // With no seeded purchase the three-month buy completes nothing: no event, no order, no
        // gold, and the page stays open.
        page.findViewById(R.id.buyThreeMonth).performClick();
        TestBackend.waitFor(() -> true);
        assertFalse(App.getCurrentUser().isGolden());
        assertFalse(annIsGold());
        assertFalse(page.isFinishing());
        assertTrue(events.posted.isEmpty());
        assertTrue(noOrderGranted());
    }

    @Test
    public void ownSubscriptionMakesTheUserGold() {
        PaymentActivity page = openPaywall();
        // The seeded six-month purchase belongs to the signed-in user, so the click is expected to
        // acknowledge it, post the gold event, mark the user gold in both places and close the
        // page.
        Purchase purchase = BillingClient.addTestPurchase(page, "gold_6_months", ann.usr_id);
        page.findViewById(R.id.buySixMonth).performClick();
        TestBackend.waitFor(() -> !events.posted.isEmpty());

        assertTrue(((UserGoldServiceEvent) events.posted.get(0)).isGold);
        assertTrue(purchase.isAcknowledged());
        assertTrue(annIsGold());
        assertTrue(App.getCurrentUser().isGolden());
        assertTrue(page.isFinishing());
    }

    @Test
    public void subscriptionOfAnotherUserIsRefused() {
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        // The purchase is seeded before the page opens and belongs to the other user. With no
        // click at all, the page finds it and sets isPayedFailure, and neither user gains gold.
        BillingClient.addTestPurchase(RuntimeEnvironment.getApplication(), "gold_1_month", bob.usr_id);
        PaymentActivity page = openPaywall();
        TestBackend.waitFor(() -> page.isPayedFailure);

        assertFalse(annIsGold());
        assertFalse("0".equals(bob.profile.get("isGuest")));
        assertFalse(App.getCurrentUser().isGolden());
        assertTrue(events.posted.isEmpty());
        assertTrue(noOrderGranted());
    }

    @Test
    public void goldUserStopsBeforeTheServerAndClosesTheLoadingDialog() {
        // The user is already gold both in the store and locally. The existing purchase is only
        // acknowledged: no order is placed, the loading dialog is dismissed and the page stays
        // open.
        ann.profile.put("isGuest", "0");
        App.getCurrentUser().setIsGuest(0);
        Purchase purchase = BillingClient.addTestPurchase(RuntimeEnvironment.getApplication(), "gold_3_months", ann.usr_id);
        PaymentActivity page = openPaywall();
        TestBackend.waitFor(purchase::isAcknowledged);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.posted.isEmpty());
        assertTrue(noOrderGranted());
        assertFalse(page.isFinishing());
    }

    @Test
    public void coinPackIsVerifiedConsumedAndAnnounced() {
        // Coins start at 40 both in the store and in the local profile, so the pack of 1000 must
        // end at 40 + 1000 = 1040.
        ann.profile.put("coins", 40);
        UserProfileBean profile = new UserProfileBean();
        profile.setCoins(40);
        App.getCurrentUser().setComplete_profile_info(profile);
        GetCoinsActivity page = Robolectric.buildActivity(GetCoinsActivity.class).setup().get();
        TestBackend.waitFor(() -> text(page, R.id.tvCoinsPrice1).length() > 0);
        assertEquals("40", text(page, R.id.tvMyCoins));
        assertEquals("USD$179.99", text(page, R.id.tvCoinsPrice4));
        assertEquals("USD$39.99", text(page, R.id.tvCoinsPrice3));
        assertEquals("USD$8.99", text(page, R.id.tvCoinsPrice2));
        assertEquals("USD$0.99", text(page, R.id.tvCoinsPrice1));
        assertEquals("Save 27%", text(page, R.id.tvCoinsSave4));

        BillingClient.addTestPurchase(page, "coins_1000", ann.usr_id);
        // The second pack row is selected before buying, matching the seeded coins_1000 purchase.
        page.findViewById(R.id.rlItem2).performClick();
        page.findViewById(R.id.btnBuy).performClick();
        TestBackend.waitFor(() -> !events.posted.isEmpty() && page.isFinishing());

        assertTrue(events.posted.get(0) instanceof BuyCoinsSuccessEvent);
        assertEquals(1040, ann.profile.get("coins"));
        assertFalse(annIsGold());
    }

    @Test
    public void termsLinkOpensTheSettingsText() {
        PaymentActivity page = openPaywall();
        TextView tip = page.findViewById(R.id.tvSubTip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);

        // Clicking the first clickable span of the subscription tip must start the Settings page,
        // with its two target extras compared as bare numbers.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("Settings").getName(), started.getComponent().getClassName());
        assertEquals(274, started.getIntExtra("extra_target_page", 0));
        assertEquals(272, started.getIntExtra("target_tab", 0));
    }
}
