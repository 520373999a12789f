/*
 * Shows a list of newbie tasks on a screen whose loading state is driven by a NewbieTaskPresenter.
 * The fragment creates that presenter, inflates its layout, finds the back button and the recycler
 * view, and binds a LoadViewHelper to the recycler view. The presenter calls back through the
 * NewbieTaskView methods: the four show methods switch the helper between loading, empty, failed
 * and success states, and setTaskList installs the items. Back clicks, and retry clicks on the
 * empty or failed state, go back to the presenter.
 */
package net.fenberen.android.dokidoki.page.child.level.newbie;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.item.NewbieTaskItem;
import net.fenberen.android.dokidoki.newbietask.ui.NewbieTaskPresenter;
import net.fenberen.android.dokidoki.newbietask.ui.NewbieTaskView;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewbieFragment extends DokiBaseFragment implements NewbieTaskView {

    private ImageButton backButton;

    private RecyclerView recyclerView;
    private LoadViewHelper loadViewHelper;


    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Creating the presenter through createNewbiePresenter keeps mPresenter a
        // NewbieTaskPresenter, which the casts in bindListeners depend on.
        return createNewbiePresenter(savedInstanceState);
    }

    public static NewbieFragment newInstance() {
        return new NewbieFragment();
    }

    protected NewbieTaskPresenter createNewbiePresenter(Bundle savedInstanceState) {
        return new NewbieTaskPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_newbie;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.toolbar_back_btn);

        recyclerView = findViewById(R.id.rv_newbie);
        // bindListeners and the show methods use this field and backButton, so they need bindViews
        // to have run first.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewbieTaskPresenter) mPresenter).closePage();
            }
        });

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((NewbieTaskPresenter) mPresenter).reloadTasks();
            }

            @Override
            public void onClickEmptyView() {
                ((NewbieTaskPresenter) mPresenter).reloadTasks();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public BaseRecyclerAdapter setTaskList(List<NewbieTaskItem> itemList) {
        // Builds a vertical list for the given items, attaches it to the recycler view and returns
        // the adapter to the caller; the item click handler only returns true.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(itemList,
                new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int i) {
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);

        // Each divider is 1 px high, inset 12 dp on the left and 0 on the right, and
        // showLastDivider also draws one below the final row.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(_mActivity).
                        color(ResUtils.getColor(R.color.a08)).margin(
                                DisplayUtils.dpToPx(12.0F),0).size(1).showLastDivider().build()
        );

        return adapter;

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled here after the page is finished.
        finish();
        return true;
    }

    @Override
    public void showEmptyView() { loadViewHelper.showEmptyView(); }

    @Override
    public void showLoadingView() { loadViewHelper.showLoadingView(); }

    @Override
    public void showLoadFailView() { loadViewHelper.showLoadFailView(); }

    @Override
    public void showLoadSuccessView() { loadViewHelper.showLoadSuccessView(); }

}
