/*
 * Followers list screen: it reuses the base list fragment's list and state views, adds a back
 * button and a title, and is backed by a FollowerPresenter. newInstance stores the given user in
 * the arguments under the "USER" key.
 */
package net.fenberen.android.dokidoki.page.child.follow.follower;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.BaseFollowFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

public class FollowerFragment extends BaseFollowFragment implements FollowerView {

    private ImageButton backButton;
    private TextView titleText;

    public static FollowerFragment newInstance(User user) {
        FollowerFragment fragment = new FollowerFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Goes through a protected factory so a subclass can supply its own FollowerPresenter
        // without overriding createPresenter.
        return createFollowerPresenter(savedInstanceState);
    }

    protected FollowerPresenter createFollowerPresenter(Bundle savedInstanceState) {
        return new FollowerPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The base call has to come first, so that the list and loadHelper are bound before the
        // header views are looked up.
        super.bindViews(savedInstanceState);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.txt_title);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        // The cast holds only while createFollowerPresenter returns a FollowerPresenter, because
        // mPresenter is declared through the raw base type.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FollowerPresenter) mPresenter).onBackClick();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleText.setText(ResUtils.getString(R.string.Common_Followers));
        // The empty view shows only a message and no retry button, so a user with no followers is
        // shown as a final state rather than as an error.
        loadHelper.hideEmptyRetryBtn();
        loadHelper.setEmptyRetryText(getString(R.string.Tip_NoFollowers));
    }
}
