/*
 * Fetches one page of the song shop through DokiApi and reports it to BuyKaraokeView, showing the
 * loading state once the view is created. A refresh that returns nothing shows the empty view, and
 * a failed refresh shows the failure view. An empty or failed load-more leaves the screen as it
 * is. The presenter registers on the default event bus at creation; on destroy it unregisters and
 * hides any loading dialog.
 */
package net.fenberen.android.dokidoki.page.child.setting.buykaraoke;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.BuyKaraokeList;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BuyKaraokePresenter extends AppPresenter<BuyKaraokeView> {
    @Override
    protected void onViewCreated(Bundle args) {
        super.onViewCreated(args);
        EventManager.registerDefaultEvent(this);
        LoadStateView loadStateView = this.mView;
        if (loadStateView != null) {
            loadStateView.showLoadingView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogHelper.hide();
        EventManager.unregisterDefaultEvent(this);
    }

    public final void loadSongs(final boolean isRefresh, int page) {
        // allowResponse reports whether a view is still attached, and onSuccess checks again
        // before using it.
        DokiApi.getSongShop(page, new ApiCallback<BuyKaraokeList>() {
            @Override
            public void onSuccess(BuyKaraokeList list) {
                if (mView == null) {
                    return;
                }
                // A null response, a null list or an empty list counts as no data; a non-empty
                // list is shown, followed by the success state.
                if (list != null && list.getSongList() != null && !list.getSongList().isEmpty()) {
                    mView.showSongs(list, isRefresh);
                    mView.showLoadSuccessView();
                    return;
                }
                if (isRefresh) {
                    mView.showEmptyView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                if (isRefresh) {
                    BuyKaraokeView view = mView;
                    if (view != null) {
                        view.showLoadFailView();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLogoutEvent(LoginStateEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
    }
}
