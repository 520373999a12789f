package net.fenberen.android.dokidoki.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.fenberen.android.standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Buying coins: with no Play Store the billing stand-in answers "not purchased". A purchase flow
 * never completes, nothing is owned, and only a purchase a test places itself can be consumed.
 */
@RunWith(StandInTestRunner.class)
public class BillingHelperTest {

    /** Records what the helper reports. */
    static class Recorder implements BillingHelper.Listener {
        /**
         * Counts setup callbacks; each helper must report setup exactly once.
         */
        int setups;
        final List<Integer> purchaseErrors = new ArrayList<>();
        final List<Purchase> purchased = new ArrayList<>();
        /**
         * Boxed so that null means the inventory callback never came, which is different from a
         * response code of 0.
         */
        Integer inventoryCode;
        List<Purchase> inventory;
        String consumedToken;
        Integer consumeResult;

        @Override public void onSetupFinished() { setups++; }
        @Override public void onServiceDisconnected() { }
        @Override public void onConsumeFinished(String token, int result) { consumedToken = token; consumeResult = result; }
        @Override public void onPurchasesUpdated(List<Purchase> purchases) { purchased.addAll(purchases); }
        @Override public void onPurchaseError(int responseCode) { purchaseErrors.add(responseCode); }
        @Override public void onQueryInventoryFinished(int responseCode, List<Purchase> purchases) { inventoryCode = responseCode; inventory = purchases; }
    }

    /**
     * TestHooks are reached statically. Without this reset, a purchase placed by one test would
     * still be owned in the next.
     */
    @After
    public void tearDown() {
        BillingClient.TestHooks.reset();
    }

    /**
     * Runs every task queued on the main looper. Each assertion below relies on the helper's
     * callbacks having run first.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseIsNeverCompleted() throws Exception {
        Recorder recorder = new Recorder();
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), recorder);
        // Setup finishes asynchronously. Without idling here, setups would still be 0.
        idle();
        assertEquals(1, recorder.setups);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Known SKU: the flow runs and ends without a purchase.
        helper.launchPurchaseFlow(activity, new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\"}"));
        idle();
        // Unknown SKU (no details from the store): nothing to buy.
        helper.launchPurchaseFlow(activity, null);
        idle();

        assertTrue(recorder.purchased.isEmpty());
        // Errors arrive in call order: BILLING_UNAVAILABLE for the known SKU, then
        // ITEM_UNAVAILABLE for the null details.
        assertEquals(2, recorder.purchaseErrors.size());
        assertEquals(BillingClient.BillingResponse.BILLING_UNAVAILABLE, (int) recorder.purchaseErrors.get(0));
        assertEquals(BillingClient.BillingResponse.ITEM_UNAVAILABLE, (int) recorder.purchaseErrors.get(1));

        // The store knows no SKU and nothing is owned.
        final List<SkuDetails> details = new ArrayList<>();
        helper.querySkuDetailsAsync("inapp", Collections.singletonList("coins_100"), (code, list) -> details.addAll(list));
        helper.queryInventoryAsync();
        idle();
        assertTrue(details.isEmpty());
        // The inventory query succeeds (code 0) even though it holds nothing.
        assertEquals(0, (int) recorder.inventoryCode);
        assertTrue(recorder.inventory.isEmpty());
    }

    @Test
    public void onlyAPlacedPurchaseIsOwnedAndConsumedOnce() throws Exception {
        // Placed before the helper is built, so the purchase is owned from setup on.
        BillingClient.TestHooks.addOwnedPurchase(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\",\"purchaseToken\":\"tok-1\"}", ""));
        Recorder recorder = new Recorder();
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), recorder);
        idle();

        helper.queryInventoryAsync();
        idle();
        assertNotNull(recorder.inventory);
        assertEquals(1, recorder.inventory.size());
        assertEquals("coins_100", recorder.inventory.get(0).getSku());

        helper.consumeAsync("tok-1");
        idle();
        assertEquals("tok-1", recorder.consumedToken);
        // 0 is success. The repeat below reports ITEM_NOT_OWNED instead.
        assertEquals(0, (int) recorder.consumeResult);

        // Consumed purchases are gone; consuming again fails.
        helper.consumeAsync("tok-1");
        idle();
        assertEquals(BillingClient.BillingResponse.ITEM_NOT_OWNED, (int) recorder.consumeResult);
        // Inventory is read again to show the purchase is gone, not only that the repeat was
        // refused.
        helper.queryInventoryAsync();
        idle();
        assertTrue(recorder.inventory.isEmpty());
    }
}
