// Stand-in for the Google Play Billing Library 1.x API (not served): only the members this app calls.
// There is no Play Store here, so the client answers "not purchased": no purchases are owned, no
// SKU details are found and a purchase flow ends with BILLING_UNAVAILABLE (or USER_CANCELED when a
// test asks for it). Tests can place an owned purchase with TestHooks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    /** Response codes of the 1.x library. */
    public static final class BillingResponse {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new OfflineBillingClient(listener);
        }
    }

    /**
     * Hooks for tests only: the app never calls these. A test can put an owned purchase in place
     * (returned by queryPurchases) or choose how the next purchase flow ends.
     */
    public static final class TestHooks {
        static final List<Purchase> ownedPurchases = new ArrayList<>();
        static int purchaseFlowResult = BillingResponse.BILLING_UNAVAILABLE;

        private TestHooks() {
        }

        public static void addOwnedPurchase(Purchase purchase) {
            synchronized (ownedPurchases) {
                ownedPurchases.add(purchase);
            }
        }

        /** USER_CANCELED or BILLING_UNAVAILABLE; OK is never accepted. */
        public static void setPurchaseFlowResult(int responseCode) {
            if (responseCode == BillingResponse.OK) {
                throw new IllegalArgumentException("the stand-in never completes a purchase");
            }
            purchaseFlowResult = responseCode;
        }

        public static void reset() {
            synchronized (ownedPurchases) {
                ownedPurchases.clear();
            }
            purchaseFlowResult = BillingResponse.BILLING_UNAVAILABLE;
        }
    }

    /** The only implementation: a client with no store behind it. Callbacks run on the main thread. */
    static final class OfflineBillingClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesListener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;

        OfflineBillingClient(PurchasesUpdatedListener listener) {
            this.purchasesListener = listener;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        /**
         * The stub connects at once and never drops, so onBillingServiceDisconnected is never
         * called. The real client binds to the Play Store service asynchronously and can report a
         * lost connection.
         */
        @Override
        public void startConnection(final BillingClientStateListener listener) {
            connected = true;
            handler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        /**
         * Unlike the real client, no purchase screen is shown. The returned code is the final
         * result, and it is also posted to the listener with a null purchase list.
         */
        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            final int result = !connected ? BillingResponse.SERVICE_DISCONNECTED
                    : (params == null || params.getSku() == null) ? BillingResponse.ITEM_UNAVAILABLE
                    : TestHooks.purchaseFlowResult;
            handler.post(() -> purchasesListener.onPurchasesUpdated(result, null));
            return result;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!connected) {
                return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
            }
            List<Purchase> owned = new ArrayList<>();
            synchronized (TestHooks.ownedPurchases) {
                owned.addAll(TestHooks.ownedPurchases);
            }
            return new Purchase.PurchasesResult(BillingResponse.OK, owned);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            final int code = connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
            // No store, so no SKU is known.
            handler.post(() -> listener.onSkuDetailsResponse(code, new ArrayList<SkuDetails>()));
        }

        @Override
        public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
            boolean owned = false;
            synchronized (TestHooks.ownedPurchases) {
                for (int i = 0; i < TestHooks.ownedPurchases.size(); i++) {
                    if (TestHooks.ownedPurchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                        TestHooks.ownedPurchases.remove(i);
                        owned = true;
                        break;
                    }
                }
            }
            final int code = !connected ? BillingResponse.SERVICE_DISCONNECTED
                    : owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
            handler.post(() -> listener.onConsumeResponse(code, purchaseToken));
        }
    }
}
