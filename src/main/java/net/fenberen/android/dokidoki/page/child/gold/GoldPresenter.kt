/*
 * Loads the recharge products, the user's credit balance and a banner, and feeds them to a
 * RechargeView whose list always keeps one shared header Product at index 0. onViewCreated builds
 * the adapter through the view, registers for live events and starts all three requests. A
 * PurchaseCompletedEvent repeats them, and purchaseItem turns a row click into a billing call. Row
 * positions, mProductList indices and the billing product list all share the header offset.
 */
package net.fenberen.android.dokidoki.page.child.gold

import android.app.Activity
import android.os.Bundle
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.app.AppPresenter
import net.fenberen.android.dokidoki.bean.Product
import net.fenberen.android.dokidoki.bean.ProductList
import net.fenberen.android.dokidoki.billing.BillingManager
import net.fenberen.android.dokidoki.billing.event.PurchaseCompletedEvent
import net.fenberen.android.dokidoki.dialog.AlertDialogs
import net.fenberen.android.dokidoki.item.helper.ItemHelper
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.util.SharedPrefs
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.ResUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoldPresenter : AppPresenter<RechargeView>() {

    /**
     * Supplied by the view in onViewCreated. requestProducts uses it with !!, so its callbacks
     * must not run before createAdapter has returned.
     */
    private var adapter: BaseRecyclerAdapter<BaseItem<*>>? = null
    private var mProductList: ArrayList<Product> = ArrayList()
    /**
     * The single header instance, reused on every refresh so that the view's header row keeps the
     * same object.
     */
    private val headProduct: Product = Product()

    private fun requestBanner() {
        DokiApi.getRechargeBanner(object : ApiCallback<RechargeBannerResponse>() {
            override fun onSuccess(response: RechargeBannerResponse?) {
                // Dropped when the view is gone or the page is no longer valid.
                if (response != null && mView != null && mView.isPageValid) {
                    mView.showBanner(response)
                }
            }

            override fun allowResponse(): Boolean {
                return mView != null
            }
        })
    }

    private fun refreshGold() {
        // Without a login nothing is shown or logged, and the header keeps its previous gold
        // value.
        if (AccountManager.getInstance().isLogin) {
            mView.showBalance(AccountManager.getInstance().currentUser.credits)
            Logger.onEvent("profile_my_gold", "refresh_gold", AccountManager.getInstance().currentUser.credits.toString())
        }
    }

    fun getHeadProduct(): Product {
        return headProduct
    }

    /**
     * Only products are reloaded here, not the balance or the banner.
     */
    fun refresh() {
        mView.showLoadingView()
        requestProducts(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so events stop reaching this presenter
        // after destroy.
        EventManager.unregisterLiveEvent(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldReceiveEvent(event: PurchaseCompletedEvent) {
        requestProducts(true)
        refreshGold()
        requestBanner()
        // The dialog appears only for anonymous logins, only with a BaseActivity context, and only
        // while the stored flag is still true, which is its default when nothing has been stored.
        if (AccountManager.getInstance().isLoginUseAnonymous && mContext is BaseActivity<*> &&
                SharedPrefs.getInstance(SharedPrefs.loginKey)
                        .getBoolean(SharedPrefs.firstQuickLoginRechargeKey, true)) {

            val dialog = AlertDialogs((mContext as BaseActivity<*>),
                    ResUtils.getString(R.string.PUBLIC_KEYCARD_REDEMPTION_MAIL_SENT)
                            + ResUtils.getString(R.string.POP_CLOSE))
            dialog.show()
            // Cleared after the dialog is shown, so later purchases on this device skip it.
            SharedPrefs.getInstance(SharedPrefs.loginKey).putBoolean(SharedPrefs.firstQuickLoginRechargeKey, false)
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        EventManager.registerLiveEvent(this)
        Logger.onEvent("profile_my_gold", "enter")
        headProduct.isHead = true
        // The header must be in the list before the adapter is built, so that row 0 is the header
        // from the first draw.
        mProductList.add(0, headProduct)
        val productItemList = ItemHelper.createProductItemList(mProductList)
        // Has to come before the requests below, because their callbacks use the adapter.
        adapter = mView.createAdapter(productItemList)

        mView.showLoadingView()
        refreshGold()
        requestProducts(true)
        requestBanner()
    }

    /**
     * 请求充值选项
     *
     * @param isRefresh true：刷新；false：加载更多
     */
    private fun requestProducts(isRefresh: Boolean) {
        DokiApi.getIapProducts(object : ApiCallback<ProductList>() {
            override fun onSuccess(data: ProductList) {
                // A refresh rebuilds the list from the header alone. Load-more keeps the existing
                // entries and appends to them.
                if (isRefresh) {
                    mProductList.clear()
                    mProductList.add(headProduct)
                }
                // A null product list counts as empty, so only the header may remain.
                mProductList.addAll(if (data.products == null) ArrayList() else data.products)
                if (isRefresh) {
                    adapter!!.refreshList(ItemHelper.createProductItemList(mProductList))
                } else {
                    // Only the newly received products go to the adapter, while mProductList still
                    // grows by all of them.
                    adapter!!.onLoadMoreComplete(ItemHelper.createProductItemList(data.products))
                }
                // A size of 1 means only the header is present. For example, the header plus 3
                // products gives 4 and the success view, while the header alone gives 1 and the
                // empty view.
                if (mProductList.size <= 1) {
                    mView.showEmptyView()
                } else {
                    mView.showLoadSuccessView()
                }
                // The list passed on includes the header Product at index 0.
                BillingManager.getInstance().updateProducts(mProductList)
            }

            override fun allowResponse(): Boolean {
                return mView != null
            }

            override fun onFail(error: Throwable) {
                // With no real products yet, a failure switches the whole page to the fail view.
                // Otherwise the existing rows stay and only load-more is set to retry.
                if (mProductList.size <= 1) {
                    mView.showLoadFailView()
                } else {
                    adapter!!.retryOnLoadMore()
                }
            }
        })
    }

    fun purchaseItem(position: Int) {
        // The position comes straight from the adapter click. Position 0 would return the header,
        // which the fragment filters out before calling.
        val product = mProductList[position]
        //用于埋点参数
        val params = HashMap<String, String>()
        params["gold"] = AccountManager.getInstance().currentUser.credits.toString()
        params["product"] = product.toString()

        Logger.onEvent("profile_my_gold", "item_bought", params)

        val item_params = HashMap<String, String>()
        item_params["product_id"] = product.productId
        item_params["product_price"] = product.displayPrice
        Logger.onEvent("profile_my_gold", "click_item", item_params)

        // Assumes the presenter's context is an Activity; the cast throws otherwise.
        BillingManager.getInstance().buy(mContext as Activity, product.productId)
    }
}
