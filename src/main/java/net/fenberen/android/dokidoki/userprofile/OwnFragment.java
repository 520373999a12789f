/*
 * Hosts one profile page as a single-column RecyclerView whose adapter is supplied from outside
 * through bindAdapter, with OwnPresenter attached. The fragment only finds the list in bindViews,
 * so bindAdapter must come after that, or recyclerView is still null. isOtherProfile is exposed
 * through OwnView and reports whether the parent is OtherProfileFragment; it is set only in
 * onViewCreated. Page changes run with no transition animation.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class OwnFragment extends DokiBaseFragment<OwnPresenter> implements OwnView {

    RecyclerView recyclerView;
    boolean isOtherProfile;

    @Override
    protected OwnPresenter createPresenter(Bundle savedInstanceState) {
        return providePresenter(savedInstanceState);
    }

    /**
     * Stores the user under "USER" and no flag, since the profile kind is taken from the parent
     * fragment instead.
     */
    public static OwnFragment newInstance(User user) {
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        OwnFragment fragment = new OwnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs the flag stays false, so any earlier call to isOtherProfile sees the
        // own-profile case.
        isOtherProfile = getParentFragment() instanceof OtherProfileFragment;
    }

    protected OwnPresenter providePresenter(Bundle savedInstanceState) {
        return new OwnPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.user_profile_info_page;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Each call makes a new vertical LinearLayoutManager and replaces any adapter set before.
     */
    @Override
    public void bindAdapter(BaseRecyclerAdapter recyclerAdapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean isOtherProfile() {
        return isOtherProfile;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are 0, so entering, leaving and popping this fragment play
        // no animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
