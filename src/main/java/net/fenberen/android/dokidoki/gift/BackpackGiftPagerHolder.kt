/*
 * Shows one pager page of backpack gifts as a vertical grid with single selection, starting from
 * an empty item list. A click toggles the item's selection and, when the clicked data differs from
 * the page adapter's `selectedBackpackGift`, marks the dialog stopped, starts a new gift session
 * and stores the data and item on the page adapter. Every click then hands the data to `callback`
 * and scrolls to the item.
 */
package net.fenberen.android.dokidoki.gift

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.SelectableAdapter

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.BackpackGiftData
import net.fenberen.android.dokidoki.item.GiftBackpackItem
import net.fenberen.android.dokidoki.item.ItemFactory
import net.fenberen.android.lib_core.base.BasePagerHolder
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter

class BackpackGiftPagerHolder(context: Context, v: View, mPageAdapter: GiftPagerAdapter) : BasePagerHolder(v) {

    @JvmField var pageAdapter: GiftPagerAdapter = mPageAdapter
    @JvmField val recyclerView: RecyclerView = findViewById(R.id.list) as RecyclerView
    @JvmField val emptyView: View = findViewById(R.id.backpack_empty)
    /**
     * Assigned once in `init`; the click listener reads it through `adapter?.let`, so a click can
     * only act after that assignment.
     */
    @JvmField var adapter: BaseRecyclerAdapter<GiftBackpackItem>? = null
    /**
     * Defaults to a no-op; gets the clicked item's data, which may be null.
     */
    var callback: (BackpackGiftData?) -> Unit = {}


    init {
        val manager = GridLayoutManager(context, GiftPagerAdapter.spanCount, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        // Without an item animator, selection changes redraw immediately instead of cross-fading.
        recyclerView.itemAnimator = null

        adapter = BaseRecyclerAdapter(ItemFactory.toGiftBackpackItems(ArrayList()), object : BaseRecyclerAdapter.FlexibleListener() {
            override fun onItemClick(p: Int): Boolean {
                adapter?.let {
                    it.toggleSelection(p)
                    val item = it.getItem(p)
                    val data = item!!.backpackGiftData
                    GiftManager.giftCount = p
                    // A different gift was selected
                    val selectedGift = pageAdapter.selectedBackpackGift
                    // The selection is replaced when nothing is selected yet, or when the clicked
                    // data is non-null and not equal to it. If A is selected, clicking B resets
                    // the session; clicking A again keeps it.
                    if (selectedGift == null || (data != null && data != selectedGift)) {
                        // The old session is stopped and a new id created before the new gift is
                        // stored.
                        pageAdapter.dialog.markStopped()
                        GiftManager.getInstance().initSessionId()
                        pageAdapter.selectedBackpackGift = data
                        pageAdapter.selectedBackpackItem = item
                    }

                    // Runs on every click, including a repeat click on the already selected gift.
                    callback(data)
                    recyclerView.smoothScrollToPosition(p)
                }
                return true
            }
        })
        // SINGLE mode limits the grid to one selected item at a time.
        adapter!!.setMode(SelectableAdapter.Mode.SINGLE)
        recyclerView.adapter = adapter

    }

}
