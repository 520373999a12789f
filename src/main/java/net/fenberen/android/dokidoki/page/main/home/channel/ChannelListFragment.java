/*
 * Base fragment for channel lists. It finds the content container and RecyclerView, wraps the
 * container in a LoadViewHelper, and forwards the presenter's load-state calls to that helper. The
 * empty view and the failure view both retry through the presenter's reload. The fragment also
 * opens a user's profile after a login check, and opens a live room from a list of shows. Here
 * createContentView returns 0 and createPresenter returns null, leaving the layout and presenter
 * to subclasses.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.CollectionUtils;

import java.util.List;

public class ChannelListFragment<P extends ChannelListPresenter> extends AppFragment<P> implements ChannelListView, ChannelMarker {
    protected View contentView;
    protected LoadViewHelper loadViewHelper;
    protected RecyclerView recyclerView;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Expects the layout to contain R.id.content_ll and R.id.recyclerView. bindListeners uses
        // loadViewHelper, so it relies on this method having run first.
        contentView = findViewById(R.id.content_ll);
        loadViewHelper = LoadViewHelper.bind(contentView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Tapping either the empty view or the failure view calls reload, which switches to the
        // loading view and loads the data again.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.reload();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reload();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected P createPresenter(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Passes 0 for all four animation resources.
        return new FragmentAnimator(0, 0, 0, 0);
    }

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
        // When loginIfNeeded returns true, the method stops without opening the profile. Otherwise
        // the profile fragment is started from the root.
        if (AccountManager.getInstance().loginIfNeeded("feed")) {
            return;
        }
        BaseProfileFragment profile = BaseProfileFragment.newInstanceForUser(user);
        startFromRoot(profile);
    }

    /** Opens the room of the show at position, or lets LoopRequestManager handle a show that is not valid. */
    public void openShowDetail(List<Show> showList, int position) {

        // Launches only for a non-empty list and a position from 0 to size-1; every other case
        // goes to handleInvalidShow. For example, position 3 in a 3-item list fails this check.
        if (!CollectionUtils.isEmpty(showList) && position >= 0 && position < showList.size()) {
            if (Show.isValid(showList.get(position))) {
                // The whole list is passed along with the position, so the live activity receives
                // every show, not just the tapped one.
                BaseLiveActivity.launch(_mActivity, showList, position);
            } else {
                LoopRequestManager.getInstance().handleInvalidShow();
            }
        } else {
            LoopRequestManager.getInstance().handleInvalidShow();
        }
    }
}
