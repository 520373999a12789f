/*
 * Runs the in-app purchase pipeline as a lazily created singleton that receives BillingHelper
 * callbacks. A live purchase goes buy, launchPurchaseFlow, onPurchasesUpdated, consume,
 * onConsumeFinished, then verifyPurchase, which sends the token to the backend. Purchases that are
 * consumed but not yet confirmed are persisted as JSON in preferences, keyed by purchase token.
 * refreshPurchases resends them and queries the store inventory after setup, on reconnect, after a
 * purchase error or from a retry dialog. Product data comes from the backend first and is then
 * matched with SkuDetails, which buy needs to launch a flow. Outcomes go out as analytics events
 * and, when buy was given a tag, as PurchaseEvent posts.
 */
package net.fenberen.android.dokidoki.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.dokidoki.bean.ProductList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.billing.event.PurchaseCompletedEvent;
import net.fenberen.android.dokidoki.billing.event.PurchaseEvent;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements BillingHelper.Listener {

    /**
     * Created on the first getInstance call; the constructor at once builds the helper, requests
     * products and registers on the event bus.
     */
    private static BillingManager instance;

    /**
     * The application context from Framework, not an activity, so the manager can outlive any
     * screen.
     */
    private Context context;

    private BillingHelper billingHelper;

    /**
     * Only onSetupFinished assigns it, always to true. While it is false, buy shows a dialog and
     * refreshPurchases does nothing.
     */
    private boolean isSetupDone;

    /**
     * ConsumeAsyncTask还未执行完，因此不能被重复执行的Purchases.
     */
    private final Map<String, Purchase> consumingPurchases = new HashMap<>();

    /**
     * 已经消耗，但还未给后台验证的本地订单列表
     */
    private final Map<String, Purchase> pendingPurchases = new HashMap<>();

    /**
     * Backend products keyed by productId, in the order the backend sent them; updateProducts
     * replaces the whole map.
     */
    private final LinkedHashMap<String, Product> products = new LinkedHashMap<>();

    /**
     * Store details keyed by SKU. Query results add or overwrite entries and nothing removes them,
     * so details from earlier queries stay.
     */
    private final LinkedHashMap<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    /**
     * Maps a purchase token to where it was found: "click" from the live flow, "google" from an
     * inventory query, "local" from persisted pending data. verifyPurchase's failure path shows a
     * retry dialog only for "click".
     */
    private Map<String, String> purchaseSources = new HashMap<>();

    /**
     * Tag from the most recent buy call; when it is non-empty, success and failure results are
     * posted as PurchaseEvent with it.
     */
    private String callbackTag;

    /**
     * Time of the last accepted buy call, used to drop repeated taps.
     */
    private long lastBuyTime;

    private BillingManager() {

        this.context = Framework.getApp();
        init();
    }

    /**
     * Merges persisted pending purchases into memory. The legacy key is read once and then
     * cleared, so its entries live on under the V2 key after the next savePurchases. Both maps are
     * keyed by token, so entries already in memory are replaced, not duplicated.
     */
    private void loadPurchases() {

        // 兼容之前版本
        String purchaseOld = Preference.getString("BillingPurchase", "");
        if (!TextUtils.isEmpty(purchaseOld)) {
            pendingPurchases.putAll(parsePurchases(purchaseOld));
            Preference.putString("BillingPurchase", null);
        }

        String purchase = Preference.getString("BillingPurchaseV2", "");
        if (!TextUtils.isEmpty(purchase)) {
            pendingPurchases.putAll(parsePurchases(purchase));
        }
    }

    /**
     * Writes the whole pending map as one JSON object, each token mapped to that purchase's
     * original JSON. An entry whose JSON cannot be parsed is left out. An empty map clears the key
     * rather than storing an empty object, which loadPurchases then skips.
     */
    private void savePurchases() {

        if (pendingPurchases.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for (Purchase p : pendingPurchases.values()) {
                try {
                    jsonObject.put(p.getPurchaseToken(), new JSONObject(p.getOriginalJson()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Preference.putString("BillingPurchaseV2", jsonObject.toString());
        } else {
            // Reset
            Preference.putString("BillingPurchaseV2", null);
        }
    }

    /**
     * Needs a top activity; without one nothing is shown. Both buttons only dismiss the dialog.
     */
    private void showNotSetupDialog() {

        DokiBaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(R.string.Store_LoginGoogle_Dialog_Message)
                .setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


    /**
     * Runs on the main thread. When a valid event arrives and the device is connected, pending
     * purchases and inventory are retried; refreshPurchases still returns early until setup is
     * done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(NetworkEvent event) {

        if (!event.isValid()) {
            return;
        }

        timber.log.Timber.d("onNetworkEvent : %s", NetworkUtils.isConnected());
        if (NetworkUtils.isConnected()) {
            timber.log.Timber.d("onNetworkEvent : reconnect");

            // 刷新google旧订单
            refreshPurchases("NetworkEvent");
        }
    }

    /**
     * The null check is repeated under the class lock, so two first calls that both see null still
     * construct only one instance.
     */
    public static BillingManager getInstance() {

        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null list is ignored and leaves the current products. Otherwise the map is rebuilt; for a
     * duplicate productId the later product wins.
     */
    public void updateProducts(List<Product> products) {

        if (products == null) {
            return;
        }
        this.products.clear();
        for (Product product : products) {
            this.products.put(product.productId, product);
        }
        querySkuDetails();
    }

    /**
     * Collects the non-empty product ids and asks the store for their "inapp" details. The
     * callback stores results only when the response code is 0 and the list is non-null; on
     * failure the old details are kept.
     */
    public void querySkuDetails() {

        List<String> sks = new ArrayList<>();

        for (Map.Entry<String, Product> entry : products.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().productId)) {
                sks.add(entry.getValue().productId);
            }
        }

        billingHelper.querySkuDetailsAsync("inapp", sks, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                timber.log.Timber.d("onSkuDetailsResponse responseCode:%d, skuDetailsList:%s", responseCode, skuDetailsList == null ? "null" : "" + skuDetailsList.size());

                if (responseCode != 0 || skuDetailsList == null) {
                    return;
                }

                for (SkuDetails skuDetail : skuDetailsList) {
                    skuDetails.put(skuDetail.getSku(), skuDetail);
                }
            }
        });
    }

    public void init() {

        // The helper must exist before loadProducts, because a successful load calls
        // querySkuDetails, which uses it.
        billingHelper = new BillingHelper(context, this);

        loadProducts();

        // Subscribe event bus
        EventManager.registerDefaultEvent(this);
    }


    /**
     * Only onSuccess is overridden, so a failed request leaves products and SKU details unchanged.
     */
    public void loadProducts() {

        DokiApi.getIapProducts(new ApiCallback<ProductList>() {

            @Override
            public void onSuccess(ProductList result) {
                if (result != null && result.products != null) {
                    updateProducts(result.products);
                }
            }
        });
    }


    public void buy(Activity activity, String sku, String tag) {

        // Debounce of 1500 ms: with lastBuyTime 10000, a tap at 11200 (gap 1200) is dropped and
        // the time is not updated; a tap at 11600 (gap 1600) goes ahead.
        if (System.currentTimeMillis() - lastBuyTime <= 1500) {
            timber.log.Timber.d("buy too quick");
            return;
        }
        // Stored before the setup check, so an attempt that fails because setup is not done still
        // starts a new debounce window.
        lastBuyTime = System.currentTimeMillis();

        timber.log.Timber.d("buy : %s", sku);

        logEvent("buy", sku);

        if (!isSetupDone) {
            showNotSetupDialog();
            logEvent("buy", "error_not_init");
            return;
        }
        try {
            // Stored before the flow starts, so the later verify or error callbacks post their
            // PurchaseEvent with this tag.
            callbackTag = tag;
            billingHelper.launchPurchaseFlow(activity, skuDetails.get(sku));
        } catch (IllegalStateException e) {
            timber.log.Timber.d("Error launching purchase flow. IAB helper is not set up.");
            logEvent("buy", "error_not_setup");
        } catch (Exception e) {
            timber.log.Timber.d("Error launching purchase flow.  %s", e.getMessage());
            logEvent("buy", e.getMessage());

        }
    }

    public void buy(Activity activity, String sku) {

        // With a null tag, no PurchaseEvent is posted for this purchase's result.
        buy(activity, sku, null);
    }


    /**
     * 刷新购买：重新验证本地未验证的订单，并查询Google的库存。
     */
    public void refreshPurchases(String from) {

        // Nothing is resent before setup completes; onSetupFinished calls this once it does.
        if (!isSetupDone) {
            return;
        }

        logEvent("loadPurchaseAsync", "from_" + from);

        // 兼容之前只记录本地购买的数据
        loadPurchases();

        // Each persisted purchase is marked "local" and sent again. verifyPurchase puts the same
        // token back into pendingPurchases, which replaces the existing entry rather than adding
        // one.
        for (Purchase p : pendingPurchases.values()) {
            purchaseSources.put(p.getPurchaseToken(), "local");
            verifyPurchase(p, "loadPurchaseAsync");
        }


        if (billingHelper != null) {

            try {
                // Results arrive in onQueryInventoryFinished, which consumes and verifies each
                // owned purchase. Exceptions thrown here are only logged.
                billingHelper.queryInventoryAsync();
            } catch (Exception e) {
                timber.log.Timber.d("Error querying inventory. Another async operation in progress.");
                logEvent("queryInventoryAsync", "Error: Another async operation in progress");
            }
        }
    }

    /**
     * Logs the consume attempt, then hands the token to the helper; the outcome arrives in
     * onConsumeFinished. Any exception thrown here goes to onConsumeError.
     */
    private void consume(Purchase p, String from) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            if (p != null) {
                params.put("product_id", p.getSku());
                params.put("order_id", p.getOrderId());
                params.put("purchase", p.getOriginalJson());
                params.put("source", purchaseSources.get(p.getPurchaseToken()));
            }
            Logger.onEvent("purchase", "consume", params);
            // Recorded before consumeAsync so that onConsumeFinished can map the returned token
            // back to the Purchase.
            consumingPurchases.put(p.getPurchaseToken(), p);
            billingHelper.consumeAsync(p.getPurchaseToken());
        } catch (Exception e) {
            onConsumeError(p, "Error consuming. %s" + e.getMessage());
        }
    }

    /**
     * Shown on the top activity, if there is one. "Try again" runs refreshPurchases, which resends
     * pending purchases and queries inventory again.
     */
    private void showErrorDialog(String message) {

        DokiBaseActivity activity = DokiBaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.Interplan_Try_Again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // 需要再做一次queryInventory
                        refreshPurchases("dialog");
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Sends two analytics events: a detailed consume_fail, and the shared "fail" event with
     * err_code "3". It then posts a failed PurchaseEvent when a tag is set. The purchase is not
     * added to pendingPurchases here.
     */
    private void onConsumeError(Purchase p, String message) {

        timber.log.Timber.d("Error consuming. %s", message);
        logBillingEvent("consumeAsync", message, p);

        HashMap<String, String> params = new HashMap<>();
        params.put("err_msg", message);
        if (p != null) {
            params.put("product_id", p.getSku());
            params.put("order_id", p.getOrderId());
            params.put("purchase", p.getOriginalJson());
            params.put("source", purchaseSources.get(p.getPurchaseToken()));
        }
        Logger.onEvent("purchase", "consume_fail", params);


        // 接上报
        HashMap<String, String> paramsFail = new HashMap<>();
        // The "fail" event uses err_code "1" for store errors, "2" for server errors and "3" for
        // consume errors, across this class.
        paramsFail.put("err_code", "3");
        paramsFail.put("err_msg", "consume_fail");
        if (p != null) {
            paramsFail.put("product_id", p.getSku());
            paramsFail.put("order_id", p.getOrderId());
            paramsFail.put("purchase", p.getOriginalJson());
            paramsFail.put("source", purchaseSources.get(p.getPurchaseToken()));
        }
        Logger.onEvent("purchase", "fail", paramsFail);

        if (!StringUtils.isEmpty(callbackTag)) {
            EventManager.postLiveEvent(new PurchaseEvent(false, callbackTag));
        }
    }


    /**
     * Reads the format written by savePurchases: an object whose values are original purchase
     * JSON. Entries are keyed again by the token parsed from that JSON, and empty keys are
     * skipped. On a JSON error, the entries parsed so far are returned.
     */
    private Map<String, Purchase> parsePurchases(String json) {

        Map<String, Purchase> pendingPurchases = new HashMap<>();

        if (TextUtils.isEmpty(json)) {
            return pendingPurchases;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (!TextUtils.isEmpty(key)) {
                    JSONObject p = jsonObject.getJSONObject(key);
                    // Only the original JSON is persisted, so the Purchase is rebuilt with an
                    // empty signature.
                    Purchase pv = new Purchase(p.toString(), "");
                    pendingPurchases.put(pv.getPurchaseToken(), pv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pendingPurchases;
    }

    /**
     * A null purchase, from a token missing in consumingPurchases, is logged and then dropped.
     * Otherwise a successful consume leads straight to server verification.
     */
    private void onConsumeSuccess(Purchase p) {

        timber.log.Timber.d("Consumption successful. %s", p == null ? "null" : p.getSku());
        logBillingEvent("consumeAsync", "success", p);

        if (p == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", p.getSku());
        params.put("order_id", p.getOrderId());
        params.put("purchase", p.getOriginalJson());
        params.put("result", "success");
        params.put("source", purchaseSources.get(p.getPurchaseToken()));
        Logger.onEvent("purchase", "consume_success", params);

        verifyPurchase(p, "Consume");
    }

    /**
     * The purchase is persisted before the network call, so a failure or process death leaves it
     * to be resent by refreshPurchases. It is removed only on err_code 0, 11001 or 40001. A null
     * response, any other code and a network failure all keep it pending.
     */
    private void verifyPurchase(final Purchase p, String from) {

        logEvent("confirmAsync", "from_" + from);

        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        if (p != null) {
            params.put("product_id", p.getSku());
            params.put("order_id", p.getOrderId());
            params.put("purchase", p.getOriginalJson());
            // "1" only on the refreshPurchases path, which passes "loadPurchaseAsync" for
            // persisted purchases.
            params.put("is_local", "" + ("loadPurchaseAsync".equals(from) ? 1 : 0));
            params.put("source", purchaseSources.get(p.getPurchaseToken()));
        }
        Logger.onEvent("purchase", "verify", params);
        pendingPurchases.put(p.getPurchaseToken(), p);
        savePurchases();

        DokiApi.sendGoogleCallback(p.getPurchaseToken(), p.getSku(), p.getOrderId(), new ApiCallback<BillingResponse>() {

            @Override
            public void onSuccess(final BillingResponse response) {


                // Prepared once for the failure branches below; it carries only code, message and
                // source, not the purchase details.
                HashMap<String, String> paramsFail = new HashMap<>();
                paramsFail.put("err_code", "2");
                paramsFail.put("err_msg", "server_error");
                paramsFail.put("source", purchaseSources.get(p.getPurchaseToken()));

                // A null body is logged as a server error and the purchase stays pending. No
                // PurchaseEvent is posted on this branch.
                if (response == null) {

                    logBillingEvent("server_result", "response null", p);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_id", p.getSku());
                    params.put("order_id", p.getOrderId());
                    params.put("purchase", p.getOriginalJson());
                    params.put("server_result", "");
                    params.put("source", purchaseSources.get(p.getPurchaseToken()));
                    Logger.onEvent("purchase", "server_error", params);
                    Logger.onEvent("purchase", "fail", paramsFail);
                    return;
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("purchase", p.getOriginalJson());
                    params.put("order_id", p.getOrderId());
                    params.put("err_code", "" + response.mErrorCode);
                    params.put("server_result", response.toString());
                    params.put("source", purchaseSources.get(p.getPurchaseToken()));


                    // The PurchaseEvent result depends only on whether the code is 0. For example,
                    // 11001 posts false even though the purchase is then dropped.
                    if (response.mErrorCode == 0) {
                        if (!StringUtils.isEmpty(callbackTag)) {
                            EventManager.postLiveEvent(new PurchaseEvent(true, callbackTag));
                        }
                    } else {
                        if (!StringUtils.isEmpty(callbackTag)) {
                            EventManager.postLiveEvent(new PurchaseEvent(false, callbackTag));
                        }
                    }

                    switch (response.mErrorCode) {

                        /*
                         * 错误码
                         SUCCESS             0          //成功
                         ERROR_ORDER_REPEAT  11001      //订单已使用
                         ERROR_REQUEST_FAIL  11002      //请求失败
                         ERROR_INVAILD_PARAM 11003      //参数错误
                         ERROR_NEED_REMOVE   40001
                         */


                        case 0:
                            logBillingEvent("server_result", "success", p);
                            Logger.onEvent("purchase", "success", params);

                            EventTracker.trackFirstPurchase();

                            // Null if the SKU is not among the backend products; it is passed to
                            // the tracker as is.
                            Product product = products.get(p.getSku());
                            EventTracker.trackPurchase(product, "");

                            // Update local user state
                            if (AccountManager.getInstance().isLogin()) {
                                User user = AccountManager.getInstance().getCurrentUser();
                                user.credits = response.mUser.credits;
                                AccountManager.getInstance().updateUser(user, true);
                            }

                            EventManager.postLiveEvent(new PurchaseCompletedEvent());
                            // Removed only after the local state and events are updated, then the
                            // shortened list is saved.
                            pendingPurchases.remove(p.getPurchaseToken());
                            savePurchases();
                            break;
                        case 11001:
                            logBillingEvent("server_result", "error_receipt_has_used", p);

                            params.put("err_msg", "error_receipt_has_used");
                            Logger.onEvent("purchase", "server_error", params);
                            Logger.onEvent("purchase", "fail", paramsFail);

                            // A receipt the server reports as already used is dropped, so
                            // refreshPurchases will not resend it.
                            pendingPurchases.remove(p.getPurchaseToken());
                            savePurchases();

                            break;
                        // 11002 and 11003 keep the purchase pending, so the next refresh sends it
                        // again.
                        case 11002:
                            logBillingEvent("server_result", "error_request_failed", p);

                            params.put("err_msg", "error_request_failed");
                            Logger.onEvent("purchase", "server_error", params);
                            Logger.onEvent("purchase", "fail", paramsFail);
                            break;
                        case 11003:
                            logBillingEvent("server_result", "error_invalid_params", p);

                            params.put("err_msg", "error_invalid_params");
                            Logger.onEvent("purchase", "server_error", params);
                            Logger.onEvent("purchase", "fail", paramsFail);
                            break;

                        case 40001:
                            logBillingEvent("server_result", "error_need_remove", p);

                            params.put("error_msg", "error_need_remove");
                            Logger.onEvent("purchase", "server_error", params);
                            Logger.onEvent("purchase", "fail", paramsFail);
                            // Like 11001, this code drops the purchase for good.
                            pendingPurchases.remove(p.getPurchaseToken());
                            savePurchases();
                            break;

                        default:
                            // Unknown codes keep the purchase pending, like 11002 and 11003.
                            logBillingEvent("server_result", "default", p);

                            params.put("err_msg", "");
                            Logger.onEvent("purchase", "server_error", params);
                            Logger.onEvent("purchase", "fail", paramsFail);
                            break;
                    }
                }

                timber.log.Timber.d("http.googlecallback.onSuccess = %s", response.toString());
            }

            @Override
            public void onFail(Throwable e) {

                timber.log.Timber.d("http.googlecallback.onFailure = %s", e.getMessage());
                logBillingEvent("server_result", e.getMessage(), p);

                String source = purchaseSources.get(p.getPurchaseToken());

                HashMap<String, String> params = new HashMap<>();
                params.put("err_msg", e.getMessage());
                params.put("product_id", p.getSku());
                params.put("order_id", p.getOrderId());
                params.put("purchase", p.getOriginalJson());
                params.put("server_result", "");
                params.put("source", source);
                Logger.onEvent("purchase", "server_error", params);

                // 记录购买失败次数
                // 这里加上购买流程中的purchase属性
                HashMap<String, String> paramsFail = new HashMap<>();
                paramsFail.put("product_id", p.getSku());
                paramsFail.put("order_id", p.getOrderId());
                paramsFail.put("purchase", p.getOriginalJson());
                paramsFail.put("err_code", "2");
                paramsFail.put("err_msg", "server_error");
                paramsFail.put("source", source);
                Logger.onEvent("purchase", "fail", paramsFail);

                if ("click".equals(source)) {
                    showErrorDialog(ResUtils.getString(R.string.Consume_Retry));
                }
            }
        });
    }

    /**
     * Same as logBillingEvent, but with no purchase JSON attached.
     */
    private void logEvent(String event, String message) {
        logBillingEvent(event, message, null);
    }

    /**
     * Logs under the "billing_manager" category; the purchase's original JSON goes in the extra
     * map only when a purchase is given.
     */
    private void logBillingEvent(String event, String message, Purchase p) {

        HashMap<String, String> extra = null;
        if (p != null) {
            extra = new HashMap<>();
            extra.put("purchase", p.getOriginalJson());
        }

        Logger.onEvent("billing_manager", event, message, extra);
    }

    @Override
    public void onSetupFinished() {

        timber.log.Timber.d("setup successful.");
        logEvent("service connect", "success");

        // Read before the flag is set, so the source tag tells a first setup ("startSetup:first
        // true") from a later one ("false").
        boolean first = !isSetupDone;
        isSetupDone = true;
        refreshPurchases("startSetup:first " + first);

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onConsumeFinished(String token, int result) {

        timber.log.Timber.d("purchase consumed");
        if (result == 0) {
            onConsumeSuccess(consumingPurchases.get(token));
        } else {
            onConsumeError(consumingPurchases.get(token), "result:" + result);
        }

        // Done consuming, allow consuming for other task.
        consumingPurchases.remove(token);

        timber.log.Timber.d("End consumption flow.");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        timber.log.Timber.d("purchase succeed");
        for (Purchase p : purchases) {
            timber.log.Timber.d("Purchase successful. \n%s", p.getOriginalJson());
            logBillingEvent("google_result", "success", p);

            purchaseSources.put(p.getPurchaseToken(), "click");
            consume(p, "onPurchasesUpdated");
        }
    }

    @Override
    public void onPurchaseError(int responseCode) {

        timber.log.Timber.d("Error purchasing: " + responseCode);
        logBillingEvent("google_result", "" + responseCode, null);

        HashMap<String, String> params = new HashMap<>();
        params.put("google_result", responseCode + "");
        params.put("source", "click");
        Logger.onEvent("purchase", "platform_fail", params);

        HashMap<String, String> paramsFail = new HashMap<>();
        paramsFail.put("err_code", "1");
        paramsFail.put("err_msg", "platform_fail");
        paramsFail.put("source", "click");
        // Adds google_result to the fail event; source is already "click" in both maps.
        paramsFail.putAll(params);
        Logger.onEvent("purchase", "fail", paramsFail);

        refreshPurchases("OnIabPurchaseFinishedListener");


        // Google已经拥有此商品，按照消耗掉未发给用户处理
        if (responseCode == 7) {
            showErrorDialog(ResUtils.getString(R.string.Consume_Retry));
        } else {
            // Any other code is shown after the generic billing error message, on its own line.
            showErrorDialog(ResUtils.getString(R.string.Store_LoginGoogle_Dialog_BillingError) + "\n" + responseCode);
        }

        if (!StringUtils.isEmpty(callbackTag)) {
            EventManager.postLiveEvent(new PurchaseEvent(false, callbackTag));
        }
    }

    @Override
    public void onQueryInventoryFinished(int responseCode, List<Purchase> purchases) {

        timber.log.Timber.d("Query inventory finished. count:" + (purchases == null ? 0 : purchases.size()));
        if (responseCode != 0) {
            timber.log.Timber.d("Failed to query inventory: " + responseCode);
            return;
        }

        if (!CollectionUtils.isEmpty(purchases)) {
            for (Purchase p : purchases) {
                if (p == null) {
                    continue;
                }
                purchaseSources.put(p.getPurchaseToken(), "google");
                consume(p, "QueryInventoryFinishedListener");
            }
        }

        timber.log.Timber.d("Query inventory was successful.");
    }
}
