/*
 * Presents one user's show history as a paged list that can be filtered and that stays in step
 * with a recycler adapter. onCreate prepares the list and the default filter, onExtras reads the
 * user, and initAdapter must build mHistoryAdapter before any response arrives, because the
 * callbacks use it. The first load waits for the enter animation. Each response is filtered and
 * appended to mHistoryList, then pushed to the adapter, so list indexes double as item positions.
 * Those indexes drive deletion through an action sheet and playback on click.
 */
package net.fenberen.android.dokidoki.history

import android.app.Activity
import android.os.Bundle
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.app.AppPresenter
import net.fenberen.android.dokidoki.bean.HistoryShowList
import net.fenberen.android.dokidoki.bean.Show
import net.fenberen.android.dokidoki.bean.User
import net.fenberen.android.dokidoki.item.HistoryItem
import net.fenberen.android.dokidoki.item.choice.ItemHelper
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity
import net.fenberen.android.dokidoki.widget.ShowActionSheet
import net.fenberen.android.dokidoki.widget.ToastHelper
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter
import net.fenberen.android.lib_core.network.http.RetrofitCallManager
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.StringUtils
import net.fenberen.android.lib_core.util.ToastUtils

class HistoryPresenter : AppPresenter<HistoryView>() {
    /**
     * Zero-based page index: a refresh resets it to 0 and each load-more adds 1, so after a
     * refresh and two load-mores page 2 is requested.
     */
    private var page = 0
    private lateinit var mHistoryAdapter: BaseRecyclerAdapter<HistoryItem?>
    private var user: User? = null
    /**
     * All valid shows loaded so far, across pages; deleteHistory and onItemClick read positions as
     * indexes into this list.
     */
    private lateinit var mHistoryList: MutableList<Show>
    /**
     * Filter sent with every request: ALL from onCreate, TOP when onExtras finds another user, and
     * switched by loadTopShows or loadLatestShows.
     */
    private var resultType: String? = null
    /**
     * Assigned only by deleteHistory; handleBack checks it so back closes an open sheet before
     * closing the page.
     */
    var actionSheet: ShowActionSheet? = null
        private set
    /**
     * Returns before creating the adapter when no user was passed; own and other layouts are
     * chosen by equality with the logged-in account's user.
     */
    fun initAdapter() {
        if (user == null) {
            return
        }
        val items: List<HistoryItem> = ItemHelper.createHistoryItemList(mHistoryList)
        mHistoryAdapter = mView.createAdapter(items)
        if (user != null) {
            if (user == AccountManager.getInstance().currentUser) {
                mView.showOwnHistory()
            } else {
                mView.showOtherHistory()
            }
        } else {
            mView.showOtherHistory()
        }
        mView.showLoadingView()
    }

    fun handleBack() {
        if (actionSheet == null) {
            mView.finish()
        } else {
            if (actionSheet!!.isShowing()) {
                actionSheet!!.dismiss()
            } else {
                mView.finish()
            }
        }
    }

    fun refreshView() {
        mView.refreshAll()
    }

    /**
     * Changing the filter always restarts from page 0, so results from the old filter are cleared
     * on success.
     */
    fun loadTopShows() {
        resultType = Show.RESULT_TYPE_TOP
        mView.showLoadingView()
        loadHistory(true)
    }

    fun loadLatestShows() {
        resultType = Show.RESULT_TYPE_LATEST
        mView.showLoadingView()
        loadHistory(true)
    }

    fun reload() {
        mView.showLoadingView()
        loadHistory(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mHistoryList = ArrayList()
        resultType = Show.RESULT_TYPE_ALL
    }

    override fun onDestroy() {
        // Cancels history requests by endpoint path before teardown, so their callbacks do not run
        // against a destroyed page.
        RetrofitCallManager.cancel("/api/user/show_history/v2/")
        super.onDestroy()
    }

    /**
     * With no user from extras there is nothing to load, so the page closes instead.
     */
    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        if (user == null) {
            mView.finish()
            return
        }
        loadHistory(true)
    }

    /**
     * A null bundle leaves user null, which makes onEnterAnimationEnd finish the page.
     */
    override fun onExtras(bundle: Bundle?) {
        super.onExtras(bundle)
        if (bundle == null) return
        user = bundle.getParcelable("USER")
        if (user != null) {
            if (user != AccountManager.getInstance().currentUser) {
                resultType = Show.RESULT_TYPE_TOP
            }
        }
    }

    fun loadHistory(refresh: Boolean) {
        if (refresh) {
            page = 0
        } else {
            page++
        }
        if (user == null) return
        // Requests one page for this user's uid with the current filter.
        DokiApi.getUserShowHistory(user!!.uid, resultType, page, object : ApiCallback<HistoryShowList>() {
            override fun onSuccess(response: HistoryShowList) {
                // A missing list becomes empty so the rest of the method still updates the view
                // and can show the empty state.
                if (response.histories == null) {
                    response.histories = ArrayList()
                }
                if (refresh) {
                    mHistoryList.clear()
                }
                // Invalid shows are removed from the response in place, so both mHistoryList and
                // the adapter get the same filtered page; kept shows get type 1.
                val iterator = response.histories!!.iterator()
                while (iterator.hasNext()) {
                    val show = iterator.next()
                    if (!Show.isValid(show)) {
                        iterator.remove()
                    } else {
                        show.type = 1
                    }
                }
                mHistoryList.addAll(response.histories!!)
                // A refresh replaces the adapter's content, while load-more appends only this
                // page.
                if (refresh) {
                    mHistoryAdapter.refreshList(ItemHelper.createHistoryItemList(response.histories))
                } else {
                    mHistoryAdapter.onLoadMoreComplete(ItemHelper.createHistoryItemList(response.histories))
                }
                // Counts only this page after filtering: 20 returned with 2 invalid gives 18.
                mView.updateCount(response.histories!!.size)
                if (mHistoryList.isEmpty()) {
                    mView.showEmptyView()
                } else {
                    mView.showLoadSuccessView()
                }
                // Load-more is enabled only when the server reports more pages.
                if (response.hasMore) {
                    mHistoryAdapter.canLoadMore()
                }
            }

            override fun allowResponse(): Boolean {
                return mView != null
            }

            // Nothing on screen means a full failure view; otherwise only the load-more footer
            // offers a retry.
            override fun onFail(throwable: Throwable) {
                if (mHistoryList.isEmpty()) {
                    mView.showLoadFailView()
                } else {
                    mHistoryAdapter.retryOnLoadMore()
                }
            }
        })
    }

    // 只有自己的历史能够被删除
    fun deleteHistory(position: Int) {
        // Deletion goes ahead only for the logged-in owner, an index inside mHistoryList and a
        // valid show.
        if (!AccountManager.getInstance().isLogin) return
        if (AccountManager.getInstance().currentUser != user) return
        if (position < 0) return
        if (position >= mHistoryList.size) return
        val show = mHistoryList[position]
        if (!Show.isValid(show)) {
            return
        }
        actionSheet = ShowActionSheet()
        actionSheet!!.bind(mContext as Activity, show)
        actionSheet!!.show()
        // The sheet's type picks the effect on success: 1 removes the entry, and any other value
        // keeps it but clears its recording URL. The position captured when the sheet opened is
        // used.
        actionSheet!!.setOnConfirmListener { type ->
            DokiApi.deleteShowHistory(type, show.showId, object : ApiCallback<Any>() {
                override fun onSuccess(o: Any) {
                    if (type == 1) {
                        mHistoryList.removeAt(position)
                    } else {
                        mHistoryList[position].mRecordUrlInfo.defaultUrl = null
                    }
                    // The whole adapter is rebuilt from mHistoryList, so positions match the list
                    // again.
                    mHistoryAdapter.refreshList(ItemHelper.createHistoryItemList(mHistoryList))
                    ToastHelper.show(ResUtils.getString(2131822136))
                    actionSheet?.dismiss()
                }

                override fun onFail(throwable: Throwable?) {
                    actionSheet?.dismiss()
                }

                override fun allowResponse(): Boolean {
                    return mView != null
                }
            })
        }
    }

    /**
     * recordStatus 3 shows one message and 0 does nothing. Status 2, an invalid show or an empty
     * playUrl show another message. Anything else opens playback with the full list and this
     * position.
     */
    fun onItemClick(position: Int) {
        if (position < 0 || position >= mHistoryList.size) return
        val show = mHistoryList[position]
        if (show.recordStatus == 3) {
            ToastUtils.showToast(ResUtils.getString(2131822174))
        } else if (show.recordStatus != 0) {
            if (!Show.isValid(show) || StringUtils.isEmpty(show.playUrl) || show.recordStatus == 2) {
                ToastUtils.showToast(ResUtils.getString(2131822344))
            } else {
                BaseLiveActivity.launchPlayback(mContext, mHistoryList, position)
            }
        }
    }
}
