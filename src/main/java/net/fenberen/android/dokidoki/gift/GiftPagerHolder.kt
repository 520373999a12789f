/*
 * Shows one pager page of gifts in a vertical grid that mixes gift items with full-row banner
 * items. A gift click selects it, updates the page adapter's `selectedGift` when the id differs
 * (stopping the dialog and starting a new session) and passes the gift to `callback`. A banner
 * click logs an event and, if the banner has a non-empty URL, opens it through the page adapter's
 * dialog.
 */
package net.fenberen.android.dokidoki.gift

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.SelectableAdapter

import java.util.ArrayList

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.Gift
import net.fenberen.android.dokidoki.item.GiftBannerItem
import net.fenberen.android.dokidoki.item.GiftItem
import net.fenberen.android.dokidoki.item.ItemFactory
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BasePagerHolder
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.StringUtils

class GiftPagerHolder(context: Context, v: View, giftPageAdapter: GiftPagerAdapter) : BasePagerHolder(v) {

    @JvmField var pageAdapter = giftPageAdapter
    /**
     * Typed to `BaseItem<*>` so one list can hold both `GiftItem` and `GiftBannerItem`.
     */
    @JvmField var adapter: BaseRecyclerAdapter<BaseItem<*>>? = null
    @JvmField val recyclerView: RecyclerView = findViewById(R.id.list) as RecyclerView
    var callback: (Gift) -> Unit = { _ -> }

    init {
        val manager = GridLayoutManager(context, GiftPagerAdapter.spanCount, RecyclerView.VERTICAL, false)
        // If `spanCount` were 4, a banner at position 0 would fill its row and gifts at positions
        // 1 to 4 would share the next one.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // Banner items take the whole row
            override fun getSpanSize(position: Int): Int {
                // Until the adapter is assigned, every position gets span 1.
                adapter?.let {
                    if (it.getItem(position) is GiftBannerItem) {
                        return GiftPagerAdapter.spanCount
                    }
                }
                return 1
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.itemAnimator = null

        // Initialize the Adapter
        adapter = BaseRecyclerAdapter(ItemFactory.toGiftItems(ArrayList()), object : BaseRecyclerAdapter.FlexibleListener() {
            override fun onItemClick(p: Int): Boolean {

                adapter?.let {
                    val item = it.getItem(p)
                    // Items of any other type are ignored, but the click is still reported as
                    // handled.
                    when (item) {
                        is GiftItem -> {
                            val gift = item.gift

                            GiftManager.giftCount = p
                            // Only gift items are toggled, so banners never become selected.
                            it.toggleSelection(p)

                            // A different gift was selected
                            val selectedGift = pageAdapter.selectedGift
                            // Gifts are compared by `id`, not by object. A different object with
                            // the same id as the selected gift keeps the current session.
                            if (selectedGift == null || ((gift != null && selectedGift.id != gift.id))) {
                                pageAdapter.dialog.markStopped()
                                GiftManager.getInstance().initSessionId()
                                pageAdapter.selectedGift = gift
                            }

                            callback(gift)
                            recyclerView.smoothScrollToPosition(p)
                        }
                        is GiftBannerItem -> {
                            // Logged for every banner click, even when no URL is opened.
                            Logger.onEvent("audience_page","click_gift_like")
                            val categoryBanner = item.gift.category_banner
                            if (categoryBanner != null) {
                                val openUrl = categoryBanner.open_url
                                // A null or empty URL ends the click here, with no second event.
                                if (!StringUtils.isEmpty(openUrl)) {
                                    val h5Url = pageAdapter.dialog
                                    if (h5Url != null) {
                                        h5Url.openUrl(openUrl)
                                        // This second event is logged only after the URL has been
                                        // handed to the dialog.
                                        Logger.onEvent("audience_page","click_giftboard_banner")
                                    }
                                }
                            }
                        }
                    }
                }
                return true
            }
        })
        adapter!!.setMode(SelectableAdapter.Mode.SINGLE)
        recyclerView.adapter = adapter

    }
}
