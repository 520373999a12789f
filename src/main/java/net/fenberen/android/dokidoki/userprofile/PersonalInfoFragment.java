/*
 * Shows a profile page as a single-column RecyclerView whose adapter is handed in through
 * bindAdapter, with PersonalInfoPresenter attached. It uses the user_profile_info_page layout and
 * the same structure as OwnFragment, but it reads isOtherProfile from the parent in onCreate, so
 * the value is known before the view is built. bindViews must find the list before bindAdapter is
 * called. No transition animation plays on page changes.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class PersonalInfoFragment extends DokiBaseFragment<PersonalInfoPresenter> implements PersonalInfoView{

    RecyclerView recyclerView;
    boolean isOtherProfile;

    @Override
    protected PersonalInfoPresenter createPresenter(Bundle savedInstanceState) {
        return providePresenter(savedInstanceState);
    }

    /**
     * Stores the user under "USER" only; whether this is another user's profile is taken from the
     * parent fragment, not from the arguments.
     */
    public static PersonalInfoFragment newInstance(User user) {
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any view callback, so anything reading isOtherProfile during
        // view setup already sees the parent-based value.
        isOtherProfile = getParentFragment() instanceof OtherProfileFragment;
    }

    protected PersonalInfoPresenter providePresenter(Bundle savedInstanceState) {
        return new PersonalInfoPresenter();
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

    @Override
    public void bindAdapter(BaseRecyclerAdapter recyclerAdapter) {
        // Each call makes a new vertical LinearLayoutManager and replaces any adapter attached
        // before.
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
