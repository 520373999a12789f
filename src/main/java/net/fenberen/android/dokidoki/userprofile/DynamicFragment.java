/*
 * Shows a user's video timeline as a two-column grid on top of BaseVideoListFragment, with
 * DynamicPresenter loading the items and handling taps. newInstance packs the user and a flag into
 * the arguments. providePresenter tags the presenter with the kind of parent hosting the fragment,
 * and createAdapter routes item clicks, avatar clicks and load-more back to that presenter. The
 * titleHidden flag is set only by hideTitle and decides whether a back press closes this fragment
 * or is left to the host. isOtherProfile is read from the parent fragment in onViewCreated, so it
 * reads false before then.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.my.MyProfileFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class DynamicFragment extends BaseVideoListFragment<DynamicPresenter> implements DynamicView {

    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected View manageButton;
    protected View backButton;

    protected BaseRecyclerAdapter adapter;

    protected boolean titleHidden = false;
    boolean isOtherProfile;
    protected View titleLayout;

    @Override
    protected DynamicPresenter createPresenter(Bundle savedInstanceState) {
        return providePresenter(savedInstanceState);
    }

    /**
     * Delegates with isOtherProfile set to true.
     */
    public static DynamicFragment newInstance(User user) {
        return newInstance(user, true);
    }

    /**
     * The user is stored under the "USER" key and the flag under "show_title"; anything reading
     * these arguments must use these exact keys.
     */
    public static DynamicFragment newInstance(User user, boolean isOtherProfile) {
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        args.putBoolean("show_title", isOtherProfile);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.dynamic_layout;
    }

    /**
     * Chooses the number handed to DynamicPresenter from the parent fragment: 100 when hosted in
     * MyProfileFragment, and 200 for any other parent or for no parent. For example, inside
     * OtherProfileFragment the presenter gets 200.
     */
    protected DynamicPresenter providePresenter(Bundle savedInstanceState) {
        int from;
        if (getParentFragment() instanceof MyProfileFragment) {
            from = 100;
        } else {
            from = 200;
        }
        return new DynamicPresenter(from);
    }

    /**
     * The base setup runs first, then the views are looked up; the manage button is always hidden
     * and the back button closes this fragment.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.rv_video_small);
        titleView = (TextView) findViewById(R.id.txt_title);
        manageButton = findViewById(R.id.btn_manage);
        backButton = findViewById(R.id.btn_back);

        titleView.setText(R.string.Video_Video);
        manageButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the actual parent rather than from the "show_title" argument, and only once
        // the view exists.
        isOtherProfile = getParentFragment() instanceof OtherProfileFragment;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setupLayoutManager() {
        // Two spans per row, so items fill the grid in pairs: five videos take three rows, with
        // the last row half filled.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setupAdapter(BaseRecyclerAdapter recyclerAdapter) {
        super.setupAdapter(recyclerAdapter);
    }

    /**
     * Builds the adapter over videoItems and keeps it in the adapter field that getAdapter and
     * getRecyclerAdapter return; both give null until this has run.
     */
    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> items, List<BaseItem> videoItems) {
        adapter = new BaseRecyclerAdapter<BaseItem>(videoItems, new BaseRecyclerAdapter.FlexibleListener() {

            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                switch (view.getId()) {
                    // Only the avatar view is routed to the presenter; taps on any other child id
                    // do nothing.
                    case R.id.img_avatar:
                        mPresenter.onAvatarClick(position);
                        break;
                }
            }

            @Override
            public void onUpdateEmptyView(int i) {

            }

            @Override
            public void onLoadMore() {
                // Asks the presenter for the next page when the adapter signals load-more.
                mPresenter.loadData(false, false);
            }
        });

        // Change animations are turned off, and the adapter is attached before the grid layout and
        // exposure tracking are set up on the same RecyclerView.
        adapter.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        setupLayoutManager();
        setupExposureTracking();
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public BaseRecyclerAdapter getRecyclerAdapter() {
        return this.adapter;
    }

    @Override
    public boolean isOtherProfile() {
        return isOtherProfile;
    }

    /**
     * While the title bar shows, back closes this fragment and is consumed; after hideTitle it
     * returns false so the host handles the press.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!titleHidden) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_no_anim, R.anim.slide_no_anim);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        loadViewHelper.hideEmptyRetryBtn();
        // The retry button is hidden, so the empty state offers no retry. The message depends on
        // ActivityUtils.isMe for the presenter's user: the own-timeline text when it accepts that
        // user, the other-user text otherwise.
        loadViewHelper.setEmptyRetryText(ActivityUtils.isMe(mPresenter.user) ? ResUtils.getString(R.string.Video_NoTimelineMyself) : ResUtils.getString(R.string.Video_NoTimelineOther));
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        // titleLayout is assigned only here, so hideTitle must not run before bindViews.
        titleLayout = findViewById(R.id.dynamic_title_layout);
    }

    @Override
    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
        titleHidden = true;
    }
}
