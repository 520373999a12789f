package net.fenberen.android.dokidoki.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Thin wrapper over the Play BillingClient: connects on creation (and again when a call finds the
 * service disconnected) and reports every result to one Listener. Response code 0 is success.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface Listener {
        void onSetupFinished();

        void onServiceDisconnected();

        /** result 0 means the purchase with this token was consumed. */
        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseError(int responseCode);

        void onQueryInventoryFinished(int responseCode, List<Purchase> purchases);
    }

    private final BillingClient billingClient;
    private final Listener listener;
    /**
     * Set only by a successful setup and cleared on disconnect. A failed setup leaves it false, so
     * the next request tries to connect again.
     */
    private boolean serviceConnected;

    public BillingHelper(Context context, Listener listener) {
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(context).setListener(this).build();
        // Connects at once, so later requests usually run without waiting for a connection.
        startServiceConnection(null);
    }

    private void startServiceConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // On any other code neither the listener nor the pending request is called. The
                // request is dropped.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    serviceConnected = true;
                    // The listener hears of the setup before the pending request runs.
                    listener.onSetupFinished();
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                serviceConnected = false;
                listener.onServiceDisconnected();
            }
        });
    }

    /** Runs the request now when connected, otherwise after a new connection is made. */
    private void executeServiceRequest(Runnable request) {
        if (serviceConnected) {
            request.run();
        } else {
            // Every request made while disconnected starts its own connection attempt.
            startServiceConnection(request);
        }
    }

    /**
     * The details go to responseListener, not to the Listener.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener responseListener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
            billingClient.querySkuDetailsAsync(params, responseListener);
        });
    }

    /**
     * Starts the Play purchase screen for the SKU. Without details for the SKU there is nothing to
     * buy: that is reported as ITEM_UNAVAILABLE.
     */
    public void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails) {
        // Checked before connecting, so a null SKU never reaches the billing flow.
        if (skuDetails == null) {
            listener.onPurchaseError(BillingClient.BillingResponse.ITEM_UNAVAILABLE);
            return;
        }
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            billingClient.launchBillingFlow(activity, params);
        });
    }

    /** Owned in-app purchases (bought but not consumed yet). */
    public void queryInventoryAsync() {
        executeServiceRequest(() -> {
            // queryPurchases returns its result directly, so the listener is called within this
            // request.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            listener.onQueryInventoryFinished(result.getResponseCode(), result.getPurchasesList());
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(() -> billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // Reports the token that was asked for, not the one the callback passes back.
                listener.onConsumeFinished(purchaseToken, responseCode);
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // User cancel and other errors go to onPurchaseError. So does an OK code with a null list,
        // which arrives there as code 0.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            listener.onPurchaseError(responseCode);
        }
    }
}
