/*
 * Hosts the new family friend list inside a titled frame. initViews loads NewFamilyJoinFragment as
 * the root child of the content area, and that child supplies the list itself. The toolbar's help
 * icon asks FamilyContainerPresenter to open the family invite page. The back button and the
 * system back action both finish this page.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyJoinFragment;

public class FamilyContainerFragment extends AppFragment<FamilyContainerPresenter> implements FamilyContainerView {
    protected TextView mTxtTitle;
    protected ImageButton mBtnBack;
    protected Button mBtnEdit;
    protected ImageView mBtnQuestionImageView;

    public static FamilyContainerFragment newInstance() {
        return new FamilyContainerFragment();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnQuestionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter may stop before navigating, depending on its login check.
                mPresenter.openFamilyPage();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mTxtTitle = findViewById(R.id.txt_title);
        mBtnBack = findViewById(R.id.btn_close_imageview);
        mBtnEdit = findViewById(R.id.btn_edit);
        mBtnQuestionImageView = findViewById(R.id.iv_right_icon);

        // The help icon is made visible as soon as it is found, before initViews sets its image.
        mBtnQuestionImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTxtTitle.setText(R.string.Family_New_Friend_List);
        // This screen shows no edit button.
        mBtnEdit.setVisibility(View.GONE);
        mBtnQuestionImageView.setImageResource(R.drawable.ryg_icn_problem_24x24);

        // The child is loaded once, as root, into content_layout.
        loadRootFragment(net.fenberen.android.lib_core.R.id.content_layout, NewFamilyJoinFragment.newInstance());
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        // Back always closes this page and reports the event as consumed.
        return true;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_container;
    }

    @Override
    protected FamilyContainerPresenter createPresenter(Bundle savedInstanceState) {
        return new FamilyContainerPresenter();
    }
}
