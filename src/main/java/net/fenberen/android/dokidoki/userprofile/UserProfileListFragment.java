/*
 * Shows a user's videos in a two-column grid as the view side of a UserVideoFragment presenter,
 * either as a page with its own title bar or embedded in a profile page. initViews looks up the
 * list and title views. createMergedAdapter then builds the adapter, binds it to the list,
 * installs the grid and starts exposure tracking. createFirstAdapter and createSecondAdapter both
 * hand back that same adapter. Until resetState marks the list loaded, a back press closes the
 * page, and the parent fragment decides both isOtherUserPage and the presenter's source value.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfileFragment;
import net.fenberen.android.dokidoki.userprofile.profile.self.ProfileSelfFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListFragment;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class UserProfileListFragment extends BaseVideoListFragment<UserVideoFragment> implements UserProfileListView {
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter adapter;
    protected TextView titleText;
    protected View emptyView;
    protected View loadingView;
    /**
     * Set by resetState; it decides who handles a back press.
     */
    protected boolean loaded = false;
    protected View backButton;
    /**
     * True only when the parent fragment is an OtherProfileFragment, and false until onViewCreated
     * runs.
     */
    boolean fromHost;
    public static UserProfileListFragment newInstance(User user){
        // Defaults to showing the title bar.
        return newInstanceWithTitle(user,true);
    }

    public static UserProfileListFragment newInstanceWithTitle(User user, boolean shouldShowTitle){

        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        bundle.putBoolean("show_title", shouldShowTitle);
        UserProfileListFragment fragment = new UserProfileListFragment();
        fragment.setArguments(bundle);
        return fragment;

    }
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        loadingView=findViewById(R.id.include_loading_view_loading_view);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_user_profile_video_list;
    }

    @Override
    public void setupRecyclerView() {
        // No span lookup is set, so each item takes one of the two cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
    }
    @Override
    public boolean isOtherUserPage() {
        return fromHost;
    }

    @Override
    public BaseRecyclerAdapter createFirstAdapter() {
        // Both adapter hooks return the single adapter built in createMergedAdapter, which is null
        // before that method has run.
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter createSecondAdapter() {
        return adapter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // recyclerView is found here, so createMergedAdapter, which sets the adapter on it, needs
        // initViews to have run first.
        super.initViews(savedInstanceState);
        recyclerView=findViewById(R.id.user_list_reclistview);
        titleText=findViewById(R.id.include_layout_titlebar_textview_title);
        emptyView=findViewById(R.id.include_layout_empty_view);
        backButton=findViewById(R.id.include_layout_titlebar_imgview_back);
        titleText.setText(R.string.DOKI_Mine_Video);
        // The empty view starts hidden.
        emptyView.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Used when the list is embedded with show_title false: the host page shows its own title.
     */
    @Override
    public void hideTitleBar() {
        findViewById(R.id.include_layout_titlebar).setVisibility(View.GONE);
    }

    @Override
    public void resetState() {
        loadingView.setVisibility(View.GONE);
        loaded=true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Once loaded, returning false leaves the back press to the default handling; before that,
        // the page closes itself and consumes the press.
        if(loaded){
            return false;
        }else{
            finish();
            return true;
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Slides in and out from the right; the two pop animations use slide_none.
        return new FragmentAnimator(R.anim.slide_from_right_in,R.anim.slide_from_right_out,R.anim.slide_none,R.anim.slide_none);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fromHost = getParentFragment() instanceof OtherProfileFragment;
    }

    @Override
    public void showEmptyView(){
        super.showEmptyView();
        // The retry button is hidden and only a text remains, chosen by whether the presenter's
        // user is the logged-in user.
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.setEmptyRetryText(CommonUtils.isLoginUser(mPresenter.user) ? ResUtils.getString(R.string.DOKI_100_TEST): ResUtils.getString(R.string.DOKI_Post_Dynamic_Placeholder_Others));

    }

    @Override
    protected UserVideoFragment createPresenter(Bundle savedInstanceState) {
        // 100 when shown inside the own profile page, otherwise 200
        int uiSource = 200;
        if (getParentFragment() instanceof  ProfileSelfFragment) {
            uiSource = 100;
        }

        UserVideoFragment presenter = new UserVideoFragment(uiSource);

        return presenter;
    }

    @Override
    public BaseRecyclerAdapter createMergedAdapter(List<BaseItem> items, List<BaseItem> items2) {
        // The adapter is built from items2 only; items is not placed in it.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter(items2, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // Every item click is passed to the presenter and reported as handled.
                mPresenter.onItemClicked(position);

                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Only taps on the video cover reach the presenter; taps on other child views are
                // ignored.
                if(view.getId() == R.id.video_cover) {
                    mPresenter.onItemViewClicked(position);
                }
            }

            @Override
            public void onUpdateEmptyView(int size) {

            }

            @Override
            public void onLoadMore() {
                // Paging asks the presenter for the next data with both flags false.
                mPresenter.loadData(false, false);
            }
        });
        baseRecyclerAdapter.setSupportsChangeAnimations(false);
        // Kept in the field so the first and second adapter hooks return it.
        adapter = baseRecyclerAdapter;
        recyclerView.setAdapter(baseRecyclerAdapter);
        // The grid manager is installed after the adapter is attached, and exposure tracking
        // starts last.
        setupRecyclerView();
        setupExposureTracking();
        return baseRecyclerAdapter;
    }

    @Override
    public void setupAdapter(BaseRecyclerAdapter baseRecyclerAdapter) {
        super.setupAdapter(baseRecyclerAdapter);

    }
}
