/*
 * Feeds the backpack list view with the decoration bag, taking it from BackpackManager's cache
 * when present and otherwise fetching it and filling the cache. useItem and discardItem send the
 * item id to the disable and enable endpoints and push the returned list straight to the view.
 * Reloads also happen on a BackpackUpdateEvent of TYPE_ALL, received on the main thread from
 * registration in onViewCreated until onDestroy, and on the next visibility after
 * markPendingRefresh.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class BackpackListPresenter extends AppPresenter<BackpackListView2> {

    /**
     * Set by markPendingRefresh and consumed by onSupportVisible.
     */
    private boolean pendingRefresh;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads once after a URL was opened from the list, then clears the flag.
        if (pendingRefresh) {
            loadGifts();
            pendingRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGiftsEvent(BackpackUpdateEvent event) {
        // Update events of any other type are ignored.
        if (event != null && event.type == BackpackUpdateEvent.TYPE_ALL) {
            loadGifts();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Loads before registering, so an update event posted before this point is not received.
        loadGifts();
        EventManager.registerDefaultEvent(this);
    }

    /**
     * On success the returned list is shown first. For type 1 a SocketDataEvent whose message has
     * bgType 0 is also posted on the live bus.
     */
    protected void useItem(final int type, String mid) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        DokiApi.disableBagItem(mid, new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper backpackItemWrapper) {
                if (backpackItemWrapper != null && mView != null) {
                    mView.showGifts(backpackItemWrapper.items);
                }
                if (type == 1) {
                    SocketMessageData messageData = new SocketMessageData();
                    messageData.bgType = 0;
                    EventManager.postLiveEvent(new SocketDataEvent(messageData));
                }
            }

            // Reports whether a view is still attached; each callback also null-checks mView
            // itself.
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.showUseFailed();
                }
            }
        });
    }

    protected void discardItem(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        // Shows the list returned by the enable call in place of what was displayed.
        DokiApi.enableBagItem(mid, new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper backpackItemWrapper) {
                if (backpackItemWrapper != null && mView != null) {
                    mView.showGifts(backpackItemWrapper.items);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.showDiscardFailed();
                }
            }
        });
    }

    protected void markPendingRefresh() {
        pendingRefresh = true;
    }

    protected void loadGifts() {
        // A null or empty cached list counts as a miss, so an empty bag is fetched from the API on
        // every load.
        List<BackpackItemList> itemList = BackpackManager.getInstance().itemsByBagType.get("decoration");

        if (itemList == null || itemList.size() == 0) {
            DokiApi.getBagItemsInfo("decoration", new ApiCallback<BackpackItemWrapper>() {
                @Override
                public void onSuccess(BackpackItemWrapper backpackItemWrapper) {
                    if (backpackItemWrapper != null && mView != null) {
                        if (backpackItemWrapper.items != null) {
                            // Caches the fetched sections, recomputes the new flags on a worker
                            // thread, then shows the list. A response with null items leaves the
                            // view unchanged.
                            BackpackManager.getInstance().itemsByBagType.put("decoration", backpackItemWrapper.items);
                            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().updateNewFlags());
                            mView.showGifts(backpackItemWrapper.items);
                        }
                    }
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onFail(Throwable t) {
                    if (mView != null) {
                        mView.showLoadFailed();
                    }
                }
            });
        } else if (mView != null) {
            mView.showGifts(itemList);
        }
    }
}
