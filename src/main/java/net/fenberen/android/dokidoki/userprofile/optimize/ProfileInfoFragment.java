/*
 * The info page of the profile pager, created with the user under "USER". createPresenter
 * delegates to createInfoPresenter so subclasses can supply a different presenter. As a
 * ProfileInfoView, setupAdapter installs an empty vertical list adapter and returns it for the
 * caller to fill. The navigation callbacks cast mPresenter to ProfileInfoPresenter to read the
 * user.
 */
package net.fenberen.android.dokidoki.userprofile.optimize;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.main.FamilyMainFragment;
import net.fenberen.android.dokidoki.page.child.contribution.NewContributionFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class ProfileInfoFragment extends DokiBaseFragment implements ProfileInfoView {
    private RecyclerView recyclerView;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return createInfoPresenter(bundle);
    }

    /**
     * Can be overridden to swap the presenter; createPresenter returns whatever this gives.
     */
    protected ProfileInfoPresenter createInfoPresenter(Bundle bundle) {
        return new ProfileInfoPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_profile_info;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * The user is stored under "USER", the same key newMyProfileFragment uses.
     */
    public static ProfileInfoFragment newProfileInfoFragment(User user) {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list starts empty, and the adapter is returned so the caller can add items to it.
     * recyclerView is set in bindViews, so this must not run before the views are bound.
     */
    @Override
    public BaseRecyclerAdapter setupAdapter(User user) {
        ArrayList items = new ArrayList<>();
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void startFamily() {
        // Opens the family main page by uid, whereas ProfileFragment.startFamily opens the family
        // list.
        startFromRoot(FamilyMainFragment.newInstance(((ProfileInfoPresenter) mPresenter).getUser().uid));
    }

    @Override
    public void startContribution() {
        // Passes 0 as the second argument, whereas ProfileFragment.startContribution passes 1.
        startFromRoot(NewContributionFragment.newInstance(((ProfileInfoPresenter) mPresenter).getUser(), 0));
    }

    @Override
    public void startPreNotice() {
        // Same self check as ProfileFragment.startPreNotice, but reading the user through the info
        // presenter.
        if (ActivityUtils.isSelf(((ProfileInfoPresenter) mPresenter).getUser())) {
            PreNoticeHelper.openOwnProfile();
        } else {
            PreNoticeHelper.openProfile(((ProfileInfoPresenter) mPresenter).getUser().uid);
        }
    }
}
