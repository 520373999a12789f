/*
 * Shows the users blocked by a given account as a scrolling list, with a back button and empty,
 * failed, loading and loaded states. The fragment only renders and forwards. Clicks, retries,
 * load-more requests and unblock taps all go to BlockListPresenter, which calls back through
 * BlockListView to build the adapter, switch load states and open a profile. The User passed to
 * newInstance travels in the arguments under the "USER" key, and the presenter reads it back from
 * there.
 */
package net.fenberen.android.dokidoki.blocklist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.BlockItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class BlockListFragment extends AppFragment<BlockListPresenter> implements BlockListView {

    private ImageButton backButton;
    private RecyclerView recyclerView;

    private LoadViewHelper loadViewHelper;

    public static BlockListFragment newInstance(User user) {
        BlockListFragment fragment = new BlockListFragment();
        Bundle bundle = new Bundle();
        // The "USER" key must match the one the presenter reads in onExtras; without a user there,
        // the presenter finishes the screen.
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BlockListPresenter createPresenter(Bundle savedInstanceState) {
        return new BlockListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_block_list;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_block_list);
        // bindListeners and the show*View methods all go through this helper, so it has to be
        // bound here before they run.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPresenter.onBackClick();
            }
        });
        // Tapping either the empty view or the failure view reloads from the first page through
        // onRetry.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {mPresenter.onRetry();}

            @Override
            public void onClickLoadFailView() {mPresenter.onRetry();}
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true after finishing, which reports the back press as handled.
        finish();
        return true;
    }

    // // //////////////////////////////////////////////////////////////////////
    //
    // LoadStateView.
    //
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void openUserProfile(User user) {
        // When AccountManager's loginDefault() returns true, no profile is opened.
        if(AccountManager.getInstance().loginDefault()){
            return;
        }
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    // // //////////////////////////////////////////////////////////////////////
    //
    // RecyclerView.
    //
    // /////////////////////////////////////////////////////////////////////////

    @Override public BaseRecyclerAdapter createAdapter(List<BlockItem> blockItems) {
        // The item list goes straight to the adapter, and positions reported below index the
        // presenter's users list in the same order.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(blockItems, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // Passing false makes the presenter request the next page and append it instead of
                // replacing the rows.
                mPresenter.loadBlockList(false);
            }

            @Override
            public boolean onItemClick(final int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View v, final int position) {
                // Only taps on the cancel view unblock; clicks on any other child view of a row
                // are ignored.
                if (v.getId() == R.id.tv_block_cancel){
                    mPresenter.unblockUser(position);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        // Divider between the rows
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder dividerBuilder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(_mActivity);
        // Draws a one-pixel gray line with no side margins, including one under the last row.
        dividerBuilder.color(ResUtils.getColor(R.color.gray));
        dividerBuilder.margin(0, 0);
        dividerBuilder.size(1);
        dividerBuilder.showLastDivider();
        recyclerView.addItemDecoration(dividerBuilder.build());

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Whenever the adapter reports a whole-data change and holds no rows, the empty
                // view is shown; the null check skips this while the helper is unbound.
                if (adapter.getItemCount() == 0 && loadViewHelper != null) {
                    loadViewHelper.showEmptyView();
                }
            }
        });

        return adapter;
    }
}
