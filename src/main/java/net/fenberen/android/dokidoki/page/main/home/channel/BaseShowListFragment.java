/*
 * Base fragment for a list of shows, which keeps a loading-state helper, a recycler view and its
 * layout, and leaves the presenter and layout to subclasses. The empty, loading, fail and success
 * view calls all go to the helper bound in bindViews. Tapping the fail view or the empty view asks
 * the presenter to load data again, so bindListeners must run after bindViews.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class BaseShowListFragment<P extends ShowListPresenter> extends DokiBaseFragment implements ChannelListView {

    protected LoadViewHelper loadingViewHelper;
    protected View loadingViewContainer;
    protected ViewGroup recyclerLayout;
    protected RecyclerView recyclerView;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to newPresenter. This base returns null, so a subclass has to override one of
        // the two methods.
        return newPresenter(savedInstanceState);
    }

    @Override
    public void showEmptyView() {
        loadingViewHelper.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        loadingViewHelper.showLoadingView();

    }

    @Override
    public void showLoadFailView() {
        loadingViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadingViewHelper.showLoadSuccessView();
    }


    /**
     * Subclasses return their typed presenter here. The retry listener casts mPresenter to
     * ShowListPresenter, so it must be one.
     */
    protected P newPresenter(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        // Returns 0. Subclasses return a layout that contains the loading container and the
        // recycler ids looked up in bindViews.
        return 0;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        loadingViewContainer = findViewById(R.id.loading_view_container);
        // Every show*View method and the retry listener use this helper, so they fail until this
        // line has run.
        loadingViewHelper = LoadViewHelper.bind(loadingViewContainer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_show);
        recyclerLayout = (ViewGroup) findViewById(R.id.rv_layout);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        loadingViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((ShowListPresenter)mPresenter).loadData();
            }

            @Override
            public void onClickEmptyView() {
                ((ShowListPresenter)mPresenter).loadData();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void openUserProfile(User user) {
        // The profile opens only when loginIfNeeded returns false. The "feed" tag is passed
        // through unchanged.
        if (!AccountManager.getInstance().loginIfNeeded("feed")) {
            startFromRoot(OtherProfileFragment.newInstance(user));
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
