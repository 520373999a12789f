/*
 * Loads the consumables bag for BackpackListView and sends item actions to the server. loadGifts
 * shows the list from the BackpackManager cache when that list is non-empty, and otherwise fetches
 * it, stores it in the cache and shows it. It runs when the view is created, on a
 * BackpackUpdateEvent of TYPE_ALL, and when the view becomes visible after markNeedRefresh. The
 * exchange, equip and unequip calls each send one request and show the list from the response, and
 * event registration follows onViewCreated and onDestroy.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背包列表页presenter
 */
public class BackpackPresenter extends AppPresenter<BackpackListView> {

    /**
     * Set by markNeedRefresh after the fragment opens a URL, and cleared in onSupportVisible.
     */
    private boolean needsRefresh;

    /**
     * Rejects an empty id or a count below 1 before sending, and sends count as a decimal string,
     * so 3 becomes "3". PiecesExchangeDialog passes selectedPieces here, not selectedPieces times
     * needPiecesCount.
     */
    protected void exchangeGift(String itemId, int count) {
        if (TextUtils.isEmpty(itemId) || count < 1) {
            return;
        }

        DokiApi.useBagItem(itemId, String.valueOf(count), new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper content) {
                // Only the view is updated; the BackpackManager cache is left as it was.
                if (content != null && mView != null) {
                    mView.showBackpackItems(content.items);
                }
            }

            @Override
            public boolean allowResponse() {
                // Answers false once the view is detached, and each callback checks mView again as
                // well.
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.showEmptyView();
                }

            }
        });
    }

    protected void equipGift(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        DokiApi.disableBagItem(itemId, new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper content) {
                if (content != null && mView != null) {
                    mView.showBackpackItems(content.items);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.dismissLoading();
                }

            }
        });
    }

    protected void unequipGift(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        DokiApi.enableBagItem(itemId, new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper content) {
                if (content != null && mView != null) {
                    mView.showBackpackItems(content.items);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.showEmptyView();
                }
            }
        });
    }

    protected void markNeedRefresh() {
        this.needsRefresh = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads once after markNeedRefresh; with a non-empty cache this shows the cached list
        // again instead of fetching it.
        if (needsRefresh) {
            loadGifts();
            needsRefresh = false;
        }
    }

    protected void loadGifts() {
        // The cache is keyed by bag type; only a null or empty entry leads to a network fetch.
        List<BackpackItemList> gifts = BackpackManager.getInstance().itemsByBagType.get("consumables");
        if (gifts == null || gifts.size() == 0) {
            DokiApi.getBagItemsInfo("consumables",
                    new ApiCallback<BackpackItemWrapper>() {
                        @Override
                        public void onSuccess(BackpackItemWrapper content) {
                            if (content != null && mView != null && content.items != null) {
                                // The response is cached before it is shown, so later loads skip
                                // the request; updateNewFlags is handed to a worker thread.
                                BackpackManager.getInstance().itemsByBagType.put("consumables", content.items);
                                ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().updateNewFlags());
                                mView.showBackpackItems(content.items);
                            }
                        }

                        @Override
                        public boolean allowResponse() {
                            return mView != null;
                        }

                        @Override
                        public void onFail(Throwable t) {
                            if (mView != null) {
                                mView.showError();

                            }
                        }
                    }
            );
        } else if (mView != null) {
            mView.showBackpackItems(gifts);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        loadGifts();

        // Registered after the first load and undone in onDestroy; onUpdateGiftsEvent is delivered
        // on the main thread.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGiftsEvent(BackpackUpdateEvent event) {
        if (event == null) {
            return;
        }

        // Other event types are ignored.
        if (event.type == BackpackUpdateEvent.TYPE_ALL) {
            loadGifts();
        }
    }

}
