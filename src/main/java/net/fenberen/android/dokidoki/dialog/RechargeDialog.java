/*
 * A popup that lists gold products for purchase, shows the current balance and an optional banner,
 * and starts a purchase for the selected product. initContent registers on the default and live
 * event buses and binds views. It then renders products from a SharedPreferences cache before
 * replacing them with the server list and caching that list again. Each product view is tagged
 * with its index in products, and the selection state on the grid children decides what buyProduct
 * receives. The balance text refreshes on purchase-completed and user-info events until the view
 * detaches and unregisters.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;
import net.fenberen.android.dokidoki.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.dokidoki.bean.ProductList;
import net.fenberen.android.dokidoki.billing.BillingManager;
import net.fenberen.android.dokidoki.billing.event.PurchaseCompletedEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.page.child.gold.RechargeBannerResponse;
import net.fenberen.android.dokidoki.util.ListUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.dokidoki.widget.BuyGoldViewItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeDialog extends BasePopupLayout {

    private GridLayout goldGrid;
    private TextView rechargeButton;
    private ImageView bannerView;
    private TextView balanceText;
    /**
     * When non-empty, products whose id ends with this text start selected, and after the first
     * render that has products they are bought automatically, once.
     */
    private String productIdSuffix;
    private ArrayList<Product> products;
    /**
     * Referrer tag that dismissDialog checks to decide whether to post a PromptEvent.
     */
    private final String source;

    public RechargeDialog(Context context, String source) {
        super(context);
        this.source = source;
    }


    private void getDataFromString() {
        // An empty stored string means there is no cache, so products stays as it was and the
        // refresh below returns early if it is still empty.
        String productString = SharedPrefs.getInstance(SharedPrefs.rechargeKey).getString(SharedPrefs.rechargeDialogDataKey, "");
        if (!StringUtils.isEmpty(productString)) {
            products = (ArrayList<Product>) JacksonUtils.readValue(productString, new TypeReference<List<Product>>() {
            });
        }
        refreshProductViews();
    }

    private void selectTaggedItem() {
        // Every selected child with an Integer tag is bought; the click handler keeps at most one
        // selected, but suffix preselection can mark several.
        final int childCount = goldGrid.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = goldGrid.getChildAt(i);
            if (childAt.getTag() instanceof Integer && childAt.isSelected()) {
                int index = (int) childAt.getTag();
                RechargeDialog.this.buyProduct(index);
            }
        }
    }

    private void loadProducts() {
        // Cached products render first so the grid is filled before the network reply; a
        // successful reply then overwrites both the list and the cache.
        getDataFromString();
        DokiApi.getIapProducts(new ApiCallback<ProductList>() {

            @Override
            public void onSuccess(ProductList re) {

                if (re.products == null) {
                    // A null list becomes empty, so the cache stores an empty array and the
                    // refresh leaves the current grid untouched.
                    re.products = new ArrayList<>();
                }
                products = re.products;
                saveProducts();
                refreshProductViews();
            }

            @Override
            public boolean allowResponse() {
                // Answers the callback's allowResponse check with whether the popup is still
                // showing.
                return RechargeDialog.this.isShowing();
            }
        });
    }

    private void loadBanner() {
        // get advertisement banner
        DokiApi.getRechargeBanner(new ApiCallback<RechargeBannerResponse>() {


            @Override
            public void onSuccess(RechargeBannerResponse re) {
                showBanner(re);
            }

            @Override
            public boolean allowResponse() {
                return RechargeDialog.this.isShowing();
            }
        });

    }

    private void saveProducts() {
        SharedPrefs.getInstance(SharedPrefs.rechargeKey).putString(SharedPrefs.rechargeDialogDataKey,
                JacksonUtils.writeValueAsString(products));
    }

    private void refreshProductViews() {
        // An empty or null list keeps whatever views are already in the grid rather than clearing
        // them.
        if (ListUtils.isListEmpty(products)) {
            return;
        }

        goldGrid.removeAllViews();

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product == null) {
                continue;
            }

            BuyGoldViewItem item = new BuyGoldViewItem(getContext());
            item.setData(product);

            // With a suffix, each product whose id ends with it is selected, and several can
            // match; without one, only index 0 is, and if that entry is null nothing starts
            // selected.
            if (!StringUtils.isEmpty(productIdSuffix)) {
                if (product.productId.endsWith(productIdSuffix)) {
                    item.setSelected(true);
                }
            } else {
                if (i == 0) {
                    item.setSelected(true);
                }
            }

            // The tag is the index into products, which selectTaggedItem passes to buyProduct.
            item.setTag(i);

            if (goldGrid != null) {
                goldGrid.addView(item);
            }

            // (i + 1) % 3 == 2 holds for i = 1, 4, 7 and so on, so the second item of each group
            // of three is centered in its cell.
            if ((i + 1) % 3 == 2) {
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) item.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new GridLayout.LayoutParams();
                }
                layoutParams.setGravity(Gravity.CENTER);
                item.setLayoutParams(layoutParams);
            }

            // A click clears the selection on every grid child and then selects only the tapped
            // item.
            item.setOnClickListener((view) -> {
                final int childCount = goldGrid.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View childAt = goldGrid.getChildAt(j);
                    childAt.setSelected(false);
                }
                view.setSelected(true);
            });
        }

        // Hands the rendered list to the billing layer after each non-empty refresh.
        BillingManager.getInstance().updateProducts(products);

        // autoSelectDone limits the automatic purchase to the first refresh with products, so the
        // network reload after the cached render does not buy again.
        if (!StringUtils.isEmpty(productIdSuffix) && !autoSelectDone) {
            selectTaggedItem();
            autoSelectDone = true;
        }
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, and returns null when the
        // chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void initContent() {
        // This registration pairs with the unregistration in onDetachedFromWindow; views must be
        // bound before loading because the product and banner steps write into them.
        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
        bindViews();
        bindClickListeners();
        // load products
        loadProducts();
        // bind banner
        loadBanner();

        updateBalance(AccountManager.getInstance().getCurrentUser().credits);
    }

    protected void bindClickListeners() {
        rechargeButton.setOnClickListener(view -> {
            Logger.onEvent("live_my_gold", "click_recharge");
            selectTaggedItem();
        });
    }

    protected void bindViews() {
        Logger.onEvent("live_my_gold", "enter");
        goldGrid = findViewById(R.id.layout_gold_grid);
        rechargeButton = findViewById(R.id.tv_recharge);
        balanceText = findViewById(R.id.tv_balance);
        bannerView = findViewById(R.id.iv_banner);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLiveEvent(this);
    }

    boolean autoSelectDone = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldReceiveEvent(PurchaseCompletedEvent event) {
        if (!event.isValid()) {
            return;
        }

        updateBalance(AccountManager.getInstance().getCurrentUser().credits);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(UserInfoEvent event) {
        if (!event.isValid()) {
            return;
        }
        updateBalance(AccountManager.getInstance().getCurrentUser().credits);
    }

    public void setRechargeGold(String productIdSuffix) {
        this.productIdSuffix = productIdSuffix;
    }

    @Override
    protected void dismissDialog() {
        super.dismissDialog();
        // Only these two sources post PromptEvent(0) after the popup closes.
        if ("refer_giftboard".equals(source) || "refer_sendgift".equals(source)) {
            EventManager.postDefaultEvent(new PromptEvent(0));
        }
    }

    /**
     * Example: a balance of 250 gives the prefix followed by 250, with the white span covering
     * only the prefix characters and the digits left in the view's default color.
     */
    private synchronized void updateBalance(long balance) {
        SpannableString string = new SpannableString("残高：" + balance);
        String prefix = "残高：";
        string.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.white)),
                0, prefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(string);
    }

    private void showBanner(RechargeBannerResponse banner) {
        if (banner == null) {
            return;
        }
        // An invalid banner returns early and leaves the view at its layout visibility; the image
        // loads only when ImageInfo.isValid passes, using the first URL.
        if (banner.isValid()) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (ImageInfo.isValid(banner.image)) {
            Glide.with(getActivity())
                    .load(banner.image.urls.get(0))
                    .into(bannerView);
        }
        bannerView.setOnClickListener(v -> {
            OpenUrlHandler.openUrl(banner.openUrl, getActivity());
        });
    }

    public void buyProduct(int which) {
        // which is a tag from refreshProductViews, an index into products.
        Product product = products.get(which);

        HashMap<String, String> map = new HashMap<>();
        map.put("gold", String.valueOf(AccountManager.getInstance().getCurrentUser().credits));
        map.put("product", product.toString());
        Logger.onEvent("live_my_gold", "item_bought", map);

        map = new HashMap<>();
        map.put("product_id", product.productId);
        map.put("product_price", product.displayPrice);
        Logger.onEvent("live_my_gold", "click_item", map);

        // Both log events are sent even when no Activity is found and the purchase is skipped.
        if (getActivity() != null) {
            BillingManager.getInstance().buy(getActivity(), product.productId);
        }
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.dialog_recharge;
    }
}
