/*
 * Shows paged lottery history in a popup: initContent sets up the list and requests page zero,
 * setData refreshes or appends each response and advances pageIndex, and load-more requests the
 * next page. Dismissing reopens the turntable on an audience live activity and cancels pending
 * history calls.
 */
package net.fenberen.android.dokidoki.gift

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.bean.LotteryHistoryByDay
import net.fenberen.android.dokidoki.bean.LotteryHistoryData
import net.fenberen.android.dokidoki.item.ItemFactory
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.dokidoki.widget.BasePopupLayout
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.network.http.RetrofitCallManager
import net.fenberen.android.lib_core.network.http.error.StatusError
import net.fenberen.android.lib_core.util.ToastUtils

class TurnTableHistoryDialog(context: Context, var from: String) : BasePopupLayout(context) {
    var adapter: BaseRecyclerAdapter<TurnTableHistoryItem>? = null

    /**
     * Next page to request; a response while it is zero refreshes the list, and later responses
     * append.
     */
    var pageIndex = 0

    /**
     * Holds only the most recently received page, since setData clears it before adding.
     */
    val list = ArrayList<LotteryHistoryByDay>()

    override fun getContentLayoutResId(): Int {
        // 对话框布局资源
        return 2131493500
    }

    private fun getData() {
        DokiApi.getLotteryHistory(pageIndex, object : ApiCallback<LotteryHistoryData>() {
            override fun onSuccess(data: LotteryHistoryData) {
                if (data.lotteryHistoryByDays != null) {
                    setData(data)
                }
            }

            // Responses arriving after the popup has closed are ignored.
            override fun allowResponse(): Boolean {
                return isShowing
            }

            // Only status errors show a toast; other failures pass silently.
            override fun onFail(error: Throwable) {
                if (error is StatusError) {
                    ToastUtils.showToast(error.message)
                }
            }
        })
    }

    fun setData(data: LotteryHistoryData) {
        data.lotteryHistoryByDays?.let {
            list.clear()
            list.addAll(it)
            if (pageIndex == 0) {
                adapter?.refreshList(ItemFactory.toTurnTableHistoryItems(list))
            } else {
                adapter?.onLoadMoreComplete(ItemFactory.toTurnTableHistoryItems(list))
            }
            // Incremented before the hasMore check; load-more is enabled only while hasMore is 1.
            pageIndex++
            if (data.hasMore == 1) {
                adapter?.canLoadMore()
            }
        }
    }

    // 沿 ContextWrapper 链查找所在的 Activity
    fun getActivity(): Activity? {
        // Returns null if the chain ends at a non-wrapper context without reaching an Activity.
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun initContent() {
        Logger.onEvent("turntable", "OpenTurnTableHistoryDialog")
        val llm = LinearLayoutManager(getActivity())
        llm.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvHistory)!!.layoutManager = llm
        setupBackButton()
        adapter = BaseRecyclerAdapter(
            ItemFactory.toTurnTableHistoryItems(list),
            object : BaseRecyclerAdapter.FlexibleListener() {
                override fun onItemClick(position: Int): Boolean {
                    return true
                }

                // Load-more uses the same request, reading the already advanced pageIndex.
                override fun onLoadMore() {
                    getData()
                }
            }
        )
        findViewById<RecyclerView>(R.id.rvHistory)!!.adapter = adapter
        getData()
    }

    override fun dismiss() {
        // When hosted by the audience live activity, closing the history reopens the turntable
        // dialog with the same from value.
        if (getActivity() is AudienceLiveActivity) {
            (getActivity() as AudienceLiveActivity).openTurnTableDialog(from)
        }
        // Cancels pending calls registered under the history path before the popup is dismissed.
        RetrofitCallManager.cancel("/api/lottery/history/")
        super.dismiss()
    }

    /**
     * The back icon closes through dismiss, so it also reopens the turntable and cancels requests.
     */
    private fun setupBackButton() {
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }
}
