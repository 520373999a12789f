/*
 * Shows the gold recharge list as a vertical RecyclerView whose first row is a header, and relays
 * loading states and item clicks to a GoldPresenter. bindViews attaches a LoadViewHelper to the
 * list, and bindListeners wires its retry callbacks to the presenter's refresh. The presenter asks
 * this fragment to build the adapter once, then pushes balance and banner data into the header
 * row.
 */
package net.fenberen.android.dokidoki.page.child.gold

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.AppFragment
import net.fenberen.android.dokidoki.item.ProductHeadItem
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.helper.LoadViewHelper
import net.fenberen.android.lib_core.widget.ProRecyclerView

class GoldFragment : AppFragment<GoldPresenter>(), RechargeView {

    /**
     * Set in bindViews and dereferenced with !! everywhere else, so bindListeners and the
     * show*View methods throw if bindViews has not run before them.
     */
    private var loadViewHelper: LoadViewHelper? = null

    /**
     * Kept so that showBalance and showBanner can reach the header row after createAdapter has
     * built the adapter.
     */
    private var adapter: BaseRecyclerAdapter<*>? = null

    /**
     * Looks the view up on every access rather than caching it.
     */
    private val rv_gold: ProRecyclerView
        get() = findViewById<ProRecyclerView>(R.id.rv_gold)

    companion object Factory {
        fun newInstance(): GoldFragment {
            return GoldFragment()
        }
    }

    override fun createContentView(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_gold
    }

    override fun bindListeners(savedInstanceState: Bundle?) {
        // The empty view and the load-fail view both retry the same way, by showing the loading
        // view and reloading products through the presenter.
        loadViewHelper!!.setOnRetryListener(object : LoadViewHelper.OnRetryListener {
            override fun onClickEmptyView() {
                mPresenter.refresh()
            }

            override fun onClickLoadFailView() {
                mPresenter.refresh()
            }
        })
    }

    override fun bindViews(savedInstanceState: Bundle?) {
        val recyclerView = rv_gold
        loadViewHelper = LoadViewHelper.bind(recyclerView as ProRecyclerView)
    }

    override fun createPresenter(savedInstanceState: Bundle?): GoldPresenter {
        return GoldPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun showLoadingView() {
        loadViewHelper!!.showLoadingView()
    }

    override fun showEmptyView() {
        loadViewHelper!!.showEmptyView()
    }

    override fun showLoadFailView() {
        loadViewHelper!!.showLoadFailView()
    }

    override fun showLoadSuccessView() {
        loadViewHelper!!.showLoadSuccessView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createAdapter(productItemList: List<BaseItem<*>>): BaseRecyclerAdapter<BaseItem<*>> {
        adapter = BaseRecyclerAdapter(productItemList, object : BaseRecyclerAdapter.FlexibleListener() {

            // Clicks are consumed in every case, and only rows other than the header lead to a
            // purchase.
            override fun onItemClick(position: Int): Boolean {
                // 第0项是头部
                if (position == 0) return true
                // The adapter position is used directly as an index into the presenter's product
                // list, which is correct only while both keep the header at index 0 and the same
                // order.
                mPresenter.purchaseItem(position)
                return true
            }
        })
        val layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        rv_gold.layoutManager = layoutManager
        rv_gold.adapter = adapter
        adapter!!.setSupportsChangeAnimations(false)
        return adapter as BaseRecyclerAdapter<BaseItem<*>>
    }

    override fun showBalance(gold: Long) {
        // Updates happen only when row 0 is a ProductHeadItem. Otherwise the call does nothing,
        // and on an empty adapter it depends on what getItem returns for index 0.
        val firstInfo = adapter!!.getItem(0)
        if (firstInfo is ProductHeadItem) {
            firstInfo.product.gold = gold
            // The whole list is redrawn, not just row 0.
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun showBanner(response: RechargeBannerResponse) {
        val firstInfo = adapter!!.getItem(0)
        if (firstInfo is ProductHeadItem) {
            firstInfo.product.bannerResponse = response
            adapter!!.notifyDataSetChanged()
        }
    }
}
