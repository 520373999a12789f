/*
 * Lists a family's members in a vertical, paged list under a title that can show the member count.
 * The load states, the item list (through setupAdapter) and the count (through showMemberCount)
 * arrive as FamilyMemberListView calls. Reaching the end of the list asks
 * FamilyMemberListPresenter for the next page. When ActivityUtils.isSelf holds for the presenter's
 * family uid, the title uses the Family_ManageMember text and an add button that opens
 * FamilyInviteFragment is shown.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.detail.FamilyMemberListPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyMemberListView;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

public class FamilyMemberFragment extends DokiBaseFragment implements FamilyMemberListView {

    private View backButton;
    private RecyclerView memberList;
    private TextView titleText;
    private LoadViewHelper loadViewHelper;
    private View addButton;

    public static FamilyMemberFragment newInstance(String familyUid) {
        // 0 means the count is unknown; showMemberCount shows no bracket for 0.
        return newInstance(familyUid, 0);
    }

    /**
     * Arguments use the keys "family_uid" and "family_member_count". This class reads neither
     * directly; it asks the presenter for the uid.
     */
    public static FamilyMemberFragment newInstance(String familyUid, int familyMemberCount) {
        Bundle bundle = new Bundle();
        bundle.putString("family_uid", familyUid);
        bundle.putInt("family_member_count", familyMemberCount);
        FamilyMemberFragment fragment = new FamilyMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FamilyMemberListPresenter createPresenter(Bundle savedInstanceState) {
        return createMemberPresenter(savedInstanceState);
    }

    protected FamilyMemberListPresenter createMemberPresenter(Bundle savedInstanceState) {
        return new FamilyMemberListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_member;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.title_item_back);
        memberList = (RecyclerView) findViewById(R.id.rv_main);
        // The load helper is bound to the list view itself, not to a separate container.
        loadViewHelper = LoadViewHelper.bind(memberList);
        titleText = (TextView) findViewById(R.id.txt_title);
        addButton = findViewById(R.id.right_img);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FamilyInviteFragment.newInstance());
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Reads the uid from the presenter, so the presenter must already exist when initViews
        // runs.
        addButton.setVisibility(ActivityUtils.isSelf(((FamilyMemberListPresenter) mPresenter).getFamilyUid()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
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
    public BaseRecyclerAdapter setupAdapter(List<BaseItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onLoadMore() {
                // The base listener's behaviour runs first. The next page is then requested only
                // while a presenter exists.
                super.onLoadMore();
                if (mPresenter != null) {
                    ((FamilyMemberListPresenter) mPresenter).loadNextPage();
                }
            }
        });
        memberList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(linearLayoutManager);
        return adapter;
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns null when the host context is not a BaseActivity, so callers must handle null.
        return getContext() instanceof BaseActivity ? (BaseActivity) getContext() : null;
    }

    @Override
    public void openMemberProfile(User user) {
        start(ProfileFragment.newProfileFragment(user));
    }

    @Override
    public void showMemberCount(int memberCount) {
        titleText.setText(memberCount > 0 ?
                new StringBuilder().append(getString(ActivityUtils.isSelf(((FamilyMemberListPresenter) mPresenter).getFamilyUid()) ? R.string.Family_ManageMember : R.string.Family_Member)).append('(').append(String.valueOf(memberCount)).append(')').toString() :
                getString(ActivityUtils.isSelf(((FamilyMemberListPresenter) mPresenter).getFamilyUid()) ? R.string.Family_ManageMember : R.string.Family_Member)
        );
    }
}
