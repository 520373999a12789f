/*
 * Fetches the newbie task list in one request and keeps it in tasks, from which adapter items are
 * built. tasks is created in onCreate and the adapter in onViewCreated; onEnterAnimationEnd and
 * reloadTasks then request a refresh, so both of those must already have run.
 */
package net.fenberen.android.dokidoki.newbietask.ui;

import android.os.Bundle;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.NewbieTask;
import net.fenberen.android.dokidoki.bean.NewbieTaskList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class NewbieTaskPresenter extends AppPresenter<NewbieTaskView> {
    /**
     * Created in onCreate; onViewCreated builds the first, empty item list from it.
     */
    private ArrayList<NewbieTask> tasks;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tasks = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        this.loadTasks(true);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        adapter = this.mView.setTaskList(ItemListFactory.toNewbieTaskItems(tasks));
        mView.showLoadingView();
    }

    /**
     * 重新加载
     */
    public void reloadTasks() {
        mView.showLoadingView();
        this.loadTasks(true);
    }

    /**
     * 加载任务列表
     *
     * @param needRefresh 是否是刷新
     */
    private void loadTasks(final boolean needRefresh) {
        DokiApi.getNewbieTasks(new ApiCallback<NewbieTaskList>() {
            @Override
            public void onSuccess(NewbieTaskList list) {

                // A refresh clears the old tasks only once a response arrives, so on failure the
                // previous tasks stay and the adapter is asked to retry instead.
                if (needRefresh) {
                    tasks.clear();
                }
                // A missing task list is treated as empty, so addAll and the item factory get a
                // list; an empty refresh then shows the empty view.
                if (list.newbieTasks == null) {
                    list.newbieTasks = new ArrayList<>();
                }
                tasks.addAll(list.newbieTasks);
                // 刷新列表或者加载更多
                if (needRefresh) {
                    // A refresh rebuilds items from all tasks, while the other branch hands the
                    // adapter only the new page; the calls that appear here always pass true.
                    adapter.refreshList(ItemListFactory.toNewbieTaskItems(tasks));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toNewbieTaskItems(list.newbieTasks));
                }

                if (tasks.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                if (tasks.isEmpty()) {
                    mView.showLoadFailView();
                }else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    /**
     * 关闭页面
     */
    public void closePage() {
        mView.finish();
    }
}
