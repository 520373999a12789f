/*
 * Following list tab inside the following page's pager. It reuses the base list fragment with its
 * own layout and a FollowingListPresenter, shows an empty message without a retry button, and
 * disables fragment transition animations. Unlike the base, it does not consume back presses.
 */
package net.fenberen.android.dokidoki.page.child.follow.following.following;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.BaseFollowFragment;
import net.fenberen.android.lib_core.base.BasePresenter;

public class FollowingFragment extends BaseFollowFragment implements FollowingListView {

    public static FollowingFragment newInstance(User user) {
        FollowingFragment fragment = new FollowingFragment();

        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_following;
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to a protected factory so a subclass can swap in another
        // FollowingListPresenter.
        return createFollowingListPresenter(savedInstanceState);
    }

    protected FollowingListPresenter createFollowingListPresenter(Bundle savedInstanceState) {
        return new FollowingListPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base call has to run first because it configures the list that the empty view then
        // replaces.
        super.initViews(savedInstanceState);
        loadHelper.hideEmptyRetryBtn();
        loadHelper.setEmptyRetryText(getString(R.string.Tip_NoFollowing));
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter and exit both use the no_anim resource, so this tab appears without a transition.
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onBackPressedSupport() {
        // This overrides the base behaviour, which would finish only this tab.
        return false;  // 不消费返回事件，交由上层处理
    }
}
