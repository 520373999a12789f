/*
 * Shows a list of recommended users in a panel that slides up from the bottom once the fragment's
 * enter animation has ended. initViews hides the panel and disables its buttons.
 * onEnterAnimationEnd plays the slide, reveals the panel when it starts, and when it ends enables
 * the buttons and notifies the presenter. setupList takes the items, wires up the list and returns
 * the adapter. Follow, select-all, load state and profile opening are then driven through the view
 * methods. Clicks on skip, all, follow, rows, avatars and the retry views are all forwarded to
 * RecommendPresenter.
 */
package net.fenberen.android.dokidoki.page.child.recommend;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class RecommendFragment extends DokiBaseFragment implements RecommendView {

    private RelativeLayout recommendRoot;
    private RelativeLayout recommendLayout;
    private View skipButton;
    private Button allButton;
    private Button followButton;
    private RecyclerView recyclerView;

    private LoadViewHelper loadViewHelper;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    protected RecommendPresenter newPresenter(Bundle savedInstanceState) {
        return new RecommendPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recommendRoot = (RelativeLayout) findViewById(R.id.layout_root);
        recommendLayout = (RelativeLayout) findViewById(R.id.layout_recommend);
        skipButton = findViewById(R.id.btn_skip);
        allButton = (Button) findViewById(R.id.btn_all);
        followButton = (Button) findViewById(R.id.btn_follow);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recommend);

        // The load helper wraps the list, so it must be bound after recyclerView is found and
        // before bindListeners attaches its retry listener.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RecommendPresenter) mPresenter).onSkipClick();
            }
        });
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RecommendPresenter) mPresenter).onAllClick();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RecommendPresenter) mPresenter).onFollowClick();
            }
        });
        // Both the failure view and the empty view lead to the same onRetry call.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((RecommendPresenter) mPresenter).onRetry();
            }

            @Override
            public void onClickEmptyView() {
                ((RecommendPresenter) mPresenter).onRetry();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // INVISIBLE keeps the panel's layout space, so the slide has a laid-out view to move.
        // setOnClickListener makes a view clickable, so these disables hold only if initViews runs
        // after bindListeners.
        recommendLayout.setVisibility(View.INVISIBLE);
        skipButton.setClickable(false);
        followButton.setClickable(false);
        allButton.setClickable(false);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loaded with the application context from Framework rather than the activity.
        Animation slideInAnimation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.slide_in_bottom);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is revealed only as the slide starts, so it does not appear in its
                // final spot before moving.
                recommendLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                skipButton.setClickable(true);
                followButton.setClickable(true);
                allButton.setClickable(true);
                // Clearing drops the finished animation from the panel.
                recommendLayout.clearAnimation();

                // The presenter is notified after the buttons are enabled, so any follow state it
                // sets from here is applied last; the null check skips the call when no presenter
                // is attached.
                if (mPresenter != null) {
                    ((RecommendPresenter) mPresenter).onShowAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        recommendLayout.startAnimation(slideInAnimation);
    }

    @Override
    public BaseRecyclerAdapter setupList(List<RecommendItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items,
                new BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        ((RecommendPresenter) mPresenter).onItemClick(position);
                        // Returning true reports the row click as handled.
                        return true;
                    }

                    @Override
                    public void onItemViewClick(View view, int position) {
                        // Only the avatar frame is handled; clicks on other child views are
                        // ignored.
                        switch (view.getId()) {
                            case R.id.fl_avatar:
                                ((RecommendPresenter) mPresenter).onAvatarClick(position);
                                break;
                        }
                    }

                    @Override
                    public void onUpdateEmptyView(int size) {

                    }
                });

        // A vertical list, not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setSupportsChangeAnimations(false);

        // Each row gets a 1-pixel transparent divider with no side margins, also after the last
        // row, so it acts only as spacing. Each call to setupList adds another decoration.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(_mActivity)
                .color(ResUtils.getColor(R.color.transparent))
                .margin(0, 0)
                .size(1)
                .showLastDivider()
                .build());

        // Returned so the caller works with the same adapter the list displays.
        return adapter;
    }

    @Override
    public void setAllSelected(boolean selected) {
        allButton.setSelected(selected);
    }

    @Override
    public void setFollowEnabled(boolean disabled) {
        // A true argument makes follow unclickable and drawn at alpha 0.5; false restores clicks
        // and alpha 1.
        followButton.setClickable(!disabled);
        followButton.setAlpha(disabled ? 0.5f : 1f);
    }

    @Override
    public void setFollowText(String followText) {
        followButton.setText(followText);
    }

    @Override
    public void openProfile(User user) {
        // The profile opens only when loginDefault() returns false; otherwise the tap does nothing
        // here.
        if (!AccountManager.getInstance().loginDefault()) {
            start(OtherProfileFragment.newInstance(user));
        }
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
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
    public FragmentAnimator onCreateFragmentAnimator() {
        // Supplies the enter and exit animations for this fragment's transitions.
        return new FragmentAnimator(R.anim.fade_in_recommend, R.anim.fade_out_recommend);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stops any slide still running on the panel before the fragment finishes.
        recommendLayout.clearAnimation();
        finish();
        return true;
    }

    @Override
    protected boolean isPreFragmentVisible() {
        // Returns true in every case.
        return true;
    }
}
