/*
 * Shows a family's members in a paged vertical list, under a title that carries the member count.
 * The fragment builds its arguments, binds its views and passes row clicks and load-more requests
 * to FamilyMemberListPresenter. The presenter loads the pages and calls back through
 * FamilyMemberListView to install the adapter, set the title and switch the load state. Because
 * setupAdapter runs whenever the presenter receives a first page, the list must be bound before
 * any page arrives.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.family.main.FamilyInviteFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class FamilyMemberListFragment extends AppFragment<FamilyMemberListPresenter> implements FamilyMemberListView {

    private View backButton;
    private TextView memberCountText;
    private RecyclerView recyclerView;

    private LoadViewHelper loadViewHelper;
    private View manageButton;

    /**
     * Android needs a public no-argument constructor to recreate the fragment, so data travels in
     * the arguments bundle instead.
     */
    public FamilyMemberListFragment(){
    }

    @Override
    protected int createContentView(@Nullable Bundle bundle) {
        return R.layout.fragment_family_member_list;
    }

    /**
     * A count of 0 makes the presenter fetch the member count from the family profile before it
     * shows the count in the title.
     */
    public static FamilyMemberListFragment newInstance(String familyUid){
    	return newInstanceWithCount(familyUid, 0);
    }
    
    /**
     * These bundle keys must match the keys that FamilyMemberListPresenter.onExtras reads. A
     * positive count is shown at once and skips the separate count request.
     */
    public static FamilyMemberListFragment newInstanceWithCount(String familyUid, int count){
        Bundle bundle = new Bundle();
        bundle.putString("family_uid", familyUid);
        bundle.putInt("family_member_count", count);
        FamilyMemberListFragment fragment = new FamilyMemberListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FamilyMemberListPresenter createPresenter(@Nullable Bundle bundle) {
        return new FamilyMemberListPresenter();
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached, because getContext is then null, or when the
        // context is not a BaseActivity; callers must handle that null.
        if(getContext() instanceof BaseActivity){
            return (BaseActivity)getContext();
        }else{
            return null;
        }
    }

    @Override
    protected void bindViews(Bundle bundle) {
        backButton = findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        loadViewHelper = LoadViewHelper.bind(recyclerView);
        memberCountText = (TextView) findViewById(R.id.tv_title);
        
        manageButton = findViewById(R.id.tv_manage);
    }

    @Override
    protected void bindListeners(Bundle bundle) {
    	backButton.setOnClickListener((v) -> finish());
    	manageButton.setOnClickListener(v -> start(FamilyInviteFragment.newInstance()));
    }

    @Override
    protected void initViews(Bundle bundle) {

    	// The manage button, which opens the invite screen, is shown only when the family uid
    	// equals the logged-in user's id.
    	manageButton.setVisibility(
    			CommonUtils.isLoginUserId(mPresenter.getFamilyUid())? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after this fragment closes itself.
        finish();
        return true;
    }

    @Override
    public void showMemberCount(int count) {
        // Picks one of two labels, using the group-member label when the family uid is the
        // logged-in user's id. A positive count is appended in parentheses, so 12 gives
        // "label(12)". A count of 0 or less shows the bare label, which is what appears while the
        // count is still being fetched.
        memberCountText.setText(count > 0
                ? (getString(CommonUtils.isLoginUserId(mPresenter.getFamilyUid()) ?
        		R.string.chat_settings_group_member
                : R.string.family_all_members) + "(" + count + ")")
                : getString(CommonUtils.isLoginUserId(mPresenter.getFamilyUid()) ?
    			R.string.chat_settings_group_member : R.string.family_all_members ));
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
	public void showEmptyView() {
		loadViewHelper.showEmptyView();
	}
    
	@Override
	public void showLoadSuccessView() {
		loadViewHelper.showLoadSuccessView();
	}

	@Override
    public void openMemberProfile(User user){
    	start(BaseProfileFragment.newInstanceForUser(user));
    }

    @Override
    public BaseRecyclerAdapter setupAdapter(List<BaseItem> items) {
        // Each call replaces the list's adapter and layout manager, because the presenter calls
        // this for every freshly loaded first page. The presenter keeps the returned adapter for
        // later pages and refreshes.
        BaseRecyclerAdapter<BaseItem> adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Only clicks on a row's content open a profile; the position indexes the
                // presenter's members list.
                if(view.getId() == R.id.user_content && mPresenter != null){
                    mPresenter.openMemberProfile(position);
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // The presenter either fetches the next page or, when none is left, ends the
                // pending load-more.
                if(mPresenter != null){
                    mPresenter.loadNextPage();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        return adapter;
    }
}
