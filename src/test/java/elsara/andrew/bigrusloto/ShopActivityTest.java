/*
 * Drives ShopActivity under Robolectric against the billing and ad SDK stubs, and checks only what
 * can be seen: flags and counts in shared preferences, the billing stub's log, the visibility of
 * each item row, and the latest dialog or toast. The billing stub cancels every purchase flow, so
 * tests that need a paid result call the AfterPay methods or onPurchasesUpdated directly.
 * Preferences are committed before the activity is built so it can see them as it opens. The ad
 * test steps the main looper by hand, because each ad arrives through a posted task.
 */
package elsara.andrew.bigrusloto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * One row per item, four views each. Going by which AfterPay call hides which row, the rows
     * belong to noads, babka and vip, and assertRows takes their visibilities in that order.
     */
    private static final int[][] ROWS = {
            {R.id.imageView1, R.id.shop1, R.id.price1, R.id.imageViewL1},
            {R.id.imageView2, R.id.shop2, R.id.price2, R.id.imageViewL2},
            {R.id.imageView5, R.id.shop5, R.id.price5, R.id.imageViewL5},
    };

    /**
     * Each flag or count sits in a file of its own under a key of the same name, e.g. key
     * "BALANCE" in file "BALANCE".
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The billing stub's messages in call order: "request: code" per answer, or "endConnection".
     */
    private static List<String> billingLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertRows(ShopActivity activity, int visibility1, int visibility2, int visibility5) {
        int[] visibilities = {visibility1, visibility2, visibility5};
        for (int row = 0; row < ROWS.length; row++) {
            for (int id : ROWS[row]) {
                assertEquals(visibilities[row], activity.findViewById(id).getVisibility());
            }
        }
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void opensWithOwnedItemsHidden() {
        prefs("mNoAds").edit().putBoolean("mNoAds", true).commit();
        prefs("mVip").edit().putBoolean("mVip", true).commit();

        // Both flags are committed before setup, so the noads and vip rows must be gone on opening
        // while babka's stays. The only billing calls are the connection and one query of owned
        // in-app purchases.
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();

        assertRows(activity, View.GONE, View.VISIBLE, View.GONE);
        assertEquals(Arrays.asList("startConnection: 0", "queryPurchasesAsync inapp: 0"), billingLog());
    }

    @Test
    public void closeViewFinishesAndDestroyEndsBillingAndDropsTheAd() {
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();

        controller.get().findViewById(R.id.menu).performClick();
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertTrue(billingLog().contains("endConnection"));
        // After destroy no ad is held, so the video view must fall back to the text114 toast.
        controller.get().findViewById(R.id.video).performClick();
        assertEquals(controller.get().getString(R.string.text114), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBuyViewLaunchesItsBillingFlowAndUnpaidGrantsNothing() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Paired with products by index. The stub answers each flow with code 1, USER_CANCELED.
        int[] views = {R.id.shop1, R.id.shop2, R.id.shop5, R.id.coins1, R.id.coins2, R.id.empty};
        String[] products = {"noads", "babka", "vip", "coins1", "coins2", "empty"};

        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            assertTrue(billingLog().contains("launchBillingFlow " + products[i] + ": 1"));
        }

        // Cancelled flows must leave no balance key, no flag, every row visible and no dialog.
        assertFalse(prefs("BALANCE").contains("BALANCE"));
        assertFalse(prefs("mNoAds").getBoolean("mNoAds", false));
        assertFalse(prefs("mBabka").getBoolean("mBabka", false));
        assertFalse(prefs("mVip").getBoolean("mVip", false));
        assertRows(activity, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void purchaseWhileNotReadyReconnectsThenBuys() {
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();
        controller.pause().stop().destroy();
        // Clearing after destroy leaves only the calls payVip makes.
        ShadowLog.clear();

        // The destroyed client reports not ready, so payVip must reconnect, look up vip's details,
        // then launch, in exactly that order.
        controller.get().payVip(null);

        assertEquals(Arrays.asList("startConnection: 0", "querySkuDetailsAsync inapp [vip]: 0",
                "launchBillingFlow vip: 1"), billingLog());
    }

    @Test
    public void afterPayStoresFlagsShowsDialogsAndHidesItems() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();

        // Each AfterPay call must store its flag, show its own dialog and hide its row, and rows
        // hidden earlier stay hidden.
        activity.AfterPayNoAds();
        assertTrue(prefs("mNoAds").getBoolean("mNoAds", false));
        assertEquals(activity.getString(R.string.dialog5), latestDialogMessage());
        assertRows(activity, View.GONE, View.VISIBLE, View.VISIBLE);

        activity.AfterPayBabka();
        assertTrue(prefs("mBabka").getBoolean("mBabka", false));
        assertEquals(activity.getString(R.string.dialog6), latestDialogMessage());
        assertRows(activity, View.GONE, View.GONE, View.VISIBLE);

        activity.AfterPayVip();
        assertTrue(prefs("mVip").getBoolean("mVip", false));
        assertEquals(activity.getString(R.string.dialog7), latestDialogMessage());
        assertRows(activity, View.GONE, View.GONE, View.GONE);
    }

    @Test
    public void vipStoresAllFlagsAndReplacesNegativeOrAddsToStoredValues() {
        prefs("JACKPOTS").edit().putInt("JACKPOTS", -300).commit();
        prefs("BALANCE").edit().putInt("BALANCE", 2000).commit();
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();

        // Stored JACKPOTS of -300 is negative, so it is replaced by 5000000. BALANCE is added to:
        // 2000 + 100000 = 102000.
        activity.AfterPayVip();

        assertTrue(prefs("mNoAds").getBoolean("mNoAds", false));
        assertTrue(prefs("mBabka").getBoolean("mBabka", false));
        assertEquals(5000000, prefs("JACKPOTS").getInt("JACKPOTS", 0));
        assertEquals(102000, prefs("BALANCE").getInt("BALANCE", 0));
    }

    @Test
    public void coinsAddToNegativeBalanceAndEmptySetsThousand() {
        prefs("BALANCE").edit().putInt("BALANCE", -50).commit();
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();

        // Coins are added even to a negative balance: -50 + 500 = 450.
        activity.AfterPayCoins(500);
        assertEquals(450, prefs("BALANCE").getInt("BALANCE", 0));

        // This sets rather than adds: 450 becomes 1000.
        activity.AfterPayEmpty();
        assertEquals(1000, prefs("BALANCE").getInt("BALANCE", 0));
    }

    @Test
    public void laterPurchasesFailedSignatureGrantsNothingUnspecifiedClearsFlagOwnedAsksAgain()
            throws JSONException {
        // Babka starts owned, so the clearing of its flag can be seen.
        prefs("mBabka").edit().putBoolean("mBabka", true).commit();
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShadowLog.clear();
        Purchase noAds = new Purchase(
                "{\"productIds\":[\"noads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");
        Purchase babka = new Purchase(
                "{\"productIds\":[\"babka\"],\"purchaseState\":0,\"purchaseToken\":\"t2\"}", "c2lnbmF0dXJl");

        // noads is in state 1, PURCHASED, but its signature does not verify, so it grants nothing.
        // babka is in state 0, UNSPECIFIED_STATE, which must clear the stored flag. No billing
        // call may follow.
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Arrays.asList(noAds, babka));

        assertFalse(prefs("mNoAds").getBoolean("mNoAds", false));
        // With a default of true, only a stored false passes.
        assertFalse(prefs("mBabka").getBoolean("mBabka", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(billingLog().isEmpty());

        // ITEM_ALREADY_OWNED with a null list must make the activity query owned in-app purchases
        // again.
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(Arrays.asList("queryPurchasesAsync inapp: 0"), billingLog());
    }

    @Test
    public void videoGrantsFiveHundredOnlyWhenAnAdHasArrived() throws Exception {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View video = activity.findViewById(R.id.video);

        // The ad loaded during setup is already in place, so this click plays it and pays 500.
        video.performClick();
        assertEquals(activity.getString(R.string.dialog500), latestDialogMessage());
        assertEquals(500, prefs("BALANCE").getInt("BALANCE", 0));

        // That ad is spent and the next one is only posted, not delivered, so the click gets the
        // toast and no coins.
        video.performClick();
        assertEquals(activity.getString(R.string.text114), ShadowToast.getTextOfLatestToast());
        assertEquals(500, prefs("BALANCE").getInt("BALANCE", 0));

        // Running the posted load delivers an ad, so the next click pays: 500 + 500 = 1000.
        shadowOf(Looper.getMainLooper()).idle();
        video.performClick();
        assertEquals(1000, prefs("BALANCE").getInt("BALANCE", 0));

        // An ad that fails to show is replaced by a newly loaded one.
        shadowOf(Looper.getMainLooper()).idle();
        // Swaps the private field for an ad whose show reports onAdFailedToShow to the activity's
        // listener instead of playing.
        Field loadedAd = ShopActivity.class.getDeclaredField("mRewardedAd");
        loadedAd.setAccessible(true);
        loadedAd.set(activity, new RewardedAd() {
            private RewardedAdEventListener listener;

            @Override
            public void setAdEventListener(RewardedAdEventListener listener) {
                this.listener = listener;
            }

            @Override
            public void show(Activity activity) {
                listener.onAdFailedToShow(new AdError());
            }
        });
        video.performClick();
        // This delivers the replacement, so the next click pays 1000 + 500 = 1500.
        shadowOf(Looper.getMainLooper()).idle();
        video.performClick();
        assertEquals(1500, prefs("BALANCE").getInt("BALANCE", 0));
    }
}
