/*
 * Requests the backpack item history once, when the view is created, and passes either the list or
 * a load error to the view.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.BackpackItemList;

public class BackpackListPresenter2 extends AppPresenter<BackpackListView3> {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadBackpackItems();
    }

    protected void loadBackpackItems() {

        DokiApi.getBagHistory(new ApiCallback<BackpackItemList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(BackpackItemList response) {
                // A null response shows neither the list nor an error.
                if (response != null && mView != null) {
                    mView.showItems(response);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failure shows a toast only while the view exists.
                if (mView != null) {
                    mView.showLoadError();
                }
            }
        });
    }

}
