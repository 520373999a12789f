/*
 * Shows a list of recommended users that slides up from the bottom, and passes every user action
 * to RecommendPresenter. The layout starts invisible with its close and next buttons unclickable.
 * When the fragment's enter transition ends, a second animation reveals the layout, and only when
 * that animation finishes are the buttons enabled and the presenter asked to fetch the list. From
 * then on the presenter drives the screen through the RecommendView callbacks: it supplies the
 * items for the adapter, toggles the next button with setLoading, switches between the loading,
 * empty, failure and content states, and asks for a profile to be opened.
 */
package net.fenberen.android.dokidoki.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class RecommendFragment extends AppFragment<RecommendPresenter> implements RecommendView {

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    private LoadViewHelper loadViewHelper;

    private RelativeLayout rootLayout;
    private View closeButton;
    private TextView nextButton;
    private RecyclerView recyclerView;

    @Override
    public BaseRecyclerAdapter setupRecommendAdapter(List<RecommendItem> itemList) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(itemList, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public void onItemViewClick(View view, final int position) {
                if (view.getId() == R.id.fl_avatar) {
                    mPresenter.onUserClicked(position);

                } else if (view.getId() == R.id.dt_follow_btn) {
                    mPresenter.toggleFollow(position);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.hotanchors_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.hot_anchors_rootLayout);
        closeButton = findViewById(R.id.hotanchor_close);
        nextButton = findViewById(R.id.hotanchor_next);
        recyclerView = findViewById(R.id.hotanchors_listview);
        // The helper wraps the list so that it can swap in loading, empty and failure views; the
        // retry listener below is registered on it.
        loadViewHelper = LoadViewHelper.bind(recyclerView);

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(v -> finish());
        nextButton.setOnClickListener(v -> mPresenter.onNextClick());
        // Tapping the empty view or the failure view reloads the list in the same way.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {

            @Override
            public void onClickEmptyView() {
                mPresenter.reloadAnchors();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.reloadAnchors();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Hidden and unclickable until the reveal animation in onEnterAnimationEnd starts and then
        // ends, so neither button can be pressed before the list is in place.
        rootLayout.setVisibility(View.INVISIBLE);
        closeButton.setClickable(false);
        nextButton.setClickable(false);
    }

    @Override
    protected RecommendPresenter createPresenter(Bundle savedInstanceState) {
        return new RecommendPresenter();
    }

    @Override
    protected boolean isPreFragmentVisible() {
        return true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stops any running reveal animation before the fragment closes; returning true means the
        // back press is always handled here.
        rootLayout.clearAnimation();
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        Animation slideAnim = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.the_best_track_out);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                rootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                closeButton.setClickable(true);
                nextButton.setClickable(true);
                rootLayout.clearAnimation();
                // The presenter may be null by the time the animation ends, and then no load is
                // started.
                if (mPresenter != null) {
                    mPresenter.refreshAnchors();
                }
            }
        });
        rootLayout.startAnimation(slideAnim);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // While loading, the next button is disabled and drawn at half opacity; when loading ends
        // it is clickable again at full opacity.
        nextButton.setClickable(!isLoading);
        nextButton.setAlpha(isLoading ? 0.5f : 1.0f);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void openProfile(User user) {
        // When AccountManager's loginDefault returns true, the profile is not opened.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        this.start(BaseProfileFragment.newInstanceForUser(user));
    }

}
