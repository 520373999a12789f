/*
 * Hosts the family join-application list: a title bar with back and an add icon, plus the list
 * itself, which is loaded as a child fragment into content_layout. Taps on the add icon are
 * forwarded to NewFamilyApplyJoinPresenter.onAddClick. The back button and the system back press
 * both close the screen.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyApplyJoinListFragment;
import net.fenberen.android.lib_core.base.BasePresenter;

public class NewFamilyApplyJoinFragment extends DokiBaseFragment implements NewFamilyApplyJoinView {

    protected TextView titleView;
    protected ImageButton backButton;
    protected Button manageButton;
    protected ImageView rightImage;

    /**
     * Delegates to newPresenter so the returned type is NewFamilyApplyJoinPresenter, which the
     * add-icon listener casts mPresenter to.
     */
    @Override
    protected NewFamilyApplyJoinPresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static NewFamilyApplyJoinFragment newInstance() {
        return new NewFamilyApplyJoinFragment();
    }

    protected NewFamilyApplyJoinPresenter newPresenter(Bundle savedInstanceState) {
        return new NewFamilyApplyJoinPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_new_family_apply_join;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        manageButton = (Button) findViewById(R.id.btn_manage);
        rightImage = (ImageView) findViewById(R.id.right_img);
        // The right image is made visible here and given its add icon in initViews, so it is
        // already shown when listeners are bound.
        rightImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast assumes mPresenter is the NewFamilyApplyJoinPresenter made by newPresenter.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFamilyApplyJoinPresenter) mPresenter).onAddClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView.setText(R.string.Family_ApplyJoin);
        // This screen has no manage action, so the shared title bar's manage button is hidden.
        manageButton.setVisibility(View.GONE);
        rightImage.setImageResource(R.drawable.prenotice_add);

        // The list content lives entirely in NewFamilyApplyJoinListFragment; this fragment
        // supplies only the title bar around it.
        loadRootFragment(R.id.content_layout, NewFamilyApplyJoinListFragment.newInstance());
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
