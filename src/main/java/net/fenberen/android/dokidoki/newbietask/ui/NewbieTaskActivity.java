/*
 * Fragment screen that lists newbie tasks in a vertical RecyclerView with divider lines, driven by
 * NewbieTaskPresenter. bindViews finds the back button and the list and binds a LoadViewHelper to
 * the list; bindListeners sends back taps and retry taps to the presenter. The presenter calls
 * setTaskList once and keeps the returned adapter, then uses the show* methods to switch between
 * loading, empty, failed and loaded states.
 */
package net.fenberen.android.dokidoki.newbietask.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.item.NewbieTaskItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewbieTaskActivity extends AppFragment<NewbieTaskPresenter> implements NewbieTaskView {
    public static NewbieTaskActivity newInstance() {
        return new NewbieTaskActivity();
    }

    private ImageButton backButton;
    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_newbie_task;
    }

    @Override
    protected NewbieTaskPresenter createPresenter(Bundle savedInstanceState) {
        return new NewbieTaskPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // initViews is empty, and bindListeners uses backButton and loadViewHelper, so bindViews
        // must run before it.
        this.loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through the presenter's closePage, while the system back
                // press finishes the screen directly.
                mPresenter.closePage();
            }
        });

        this.loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                // Both retry targets reload the task list from scratch.
                mPresenter.reloadTasks();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reloadTasks();
            }
        });
    }

    @Override
    public BaseRecyclerAdapter setTaskList(List<NewbieTaskItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // Item taps report as handled without taking any action.
                return true;
            }
        });

        // 配置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Change animations are turned off on the adapter rather than by removing the RecyclerView
        // item animator.
        adapter.setSupportsChangeAnimations(false);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(_mActivity);
        builder.color(ResUtils.getColor(R.color.divider_line_grey));
        // Dividers are 1 pixel tall, inset 12 dp on the left and 0 on the right, and are also
        // drawn after the last item.
        builder.margin(DisplayUtils.dpToPx(12), 0);
        builder.size(1);
        builder.showLastDivider();
        this.recyclerView.addItemDecoration(builder.build());
        return adapter;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Finishes immediately and returns true to mark the back press as consumed.
        finish();
        return true;
    }

    @Override
    public void showEmptyView() {
        this.loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        this.loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        this.loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        this.loadViewHelper.showLoadingView();
    }
}
