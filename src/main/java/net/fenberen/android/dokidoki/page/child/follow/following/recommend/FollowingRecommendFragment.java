/*
 * Shows the following-recommendation list on top of the shared follow base. It supplies a
 * FollowingRecommendPresenter and inflates the following layout. It uses the no_anim resource for
 * both transition animations and does not consume back presses.
 */
package net.fenberen.android.dokidoki.page.child.follow.following.recommend;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.BaseFollowFragment;
import net.fenberen.android.lib_core.base.BasePresenter;

public class FollowingRecommendFragment extends BaseFollowFragment implements FollowingRecommendView {

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Goes through the typed createRecommendPresenter hook, so a subclass can supply a
        // different presenter by overriding that one method.
        return createRecommendPresenter(savedInstanceState);
    }

    public static FollowingRecommendFragment newInstance(User user) {
        FollowingRecommendFragment fragment = new FollowingRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        // The user travels in the arguments under the "USER" key, and any reader of these
        // arguments must use the same key.
        fragment.setArguments(bundle);
        return fragment;
    }

    protected FollowingRecommendPresenter createRecommendPresenter(Bundle savedInstanceState) {
        return new FollowingRecommendPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_following;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim);
    }

    @Override public boolean onBackPressedSupport() {
        // Returning false leaves the back press unhandled, so the Fragmentation library passes it
        // on instead of stopping here.
        return false;
    }

}
