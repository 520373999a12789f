package net.fenberen.android.dokidoki.page.child.level.newbie;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.NewbieTask;
import net.fenberen.android.dokidoki.bean.NewbieTaskList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the newbie task list.
 */
public class NewbiePresenter extends DokiBasePresenter<NewbieView> {

    private final List<NewbieTask> tasks = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.showTaskList(ItemListFactory.toNewbieTaskItems(tasks));
        reload();
    }

    public void onClickBack() {
        mView.finish();
    }

    public void reload() {
        mView.showLoadingView();
        DokiApi.getNewbieTasks(new ApiCallback<NewbieTaskList>() {
            @Override
            public void onSuccess(NewbieTaskList list) {
                tasks.clear();
                if (list != null && list.newbieTasks != null) {
                    tasks.addAll(list.newbieTasks);
                }
                adapter.refreshList(ItemListFactory.toNewbieTaskItems(tasks));
                if (tasks.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                mView.showLoadFailView();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
