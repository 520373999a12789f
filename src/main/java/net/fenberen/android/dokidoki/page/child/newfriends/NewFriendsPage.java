/*
 * Host fragment for the new-friends screen. createWithTabs stores the starting tab and inner tab
 * as arguments. NewFriendsPresenter reads them and calls initFragments, which places a
 * NewFriendsFragment in the container. Tab clicks go through the presenter, back finishes the
 * page, and the presenter sets the badge through setBadgeCount.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BaseFragment;

public class NewFriendsPage extends DokiBaseFragment<NewFriendsPresenter> implements NewFriendsView {

    protected TextView friendsTab;
    protected TextView invitesTab;
    protected TextView badgeView;
    protected View backView;
    /**
     * Slot 0 holds the NewFriendsFragment placed by initFragments.
     */
    protected BaseFragment[] fragments = new BaseFragment[2];

    public static NewFriendsPage createWithTabs(int tab, int innerTab) {
        NewFriendsPage newFriendsPage = new NewFriendsPage();

        Bundle bundle = new Bundle();
        // These keys must match the ones read in NewFriendsPresenter.onExtras.
        bundle.putInt("tab", tab);
        bundle.putInt("innerTab", innerTab);
        newFriendsPage.setArguments(bundle);

        return newFriendsPage;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        friendsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the friends tab also clears the badge through the presenter.
                mPresenter.showFriendsTab();
            }
        });
        invitesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showInvitesTab();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        friendsTab = (TextView) findViewById(R.id.text_view1);
        invitesTab = (TextView) findViewById(R.id.text_view2);

        badgeView = (TextView)findViewById(R.id.badge_view);
        TextView titleView = (TextView)findViewById(R.id.action_bar_title);
        backView = findViewById(R.id.back_view);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        friendsTab.setSelected(true);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void initFragments(Bundle savedInstanceState, int tab, int innerTab) {

        // A fresh start adds the child fragment. After a restore the fragment already exists, so
        // it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            // Only tab 0 forwards innerTab to the child; any other tab starts it with defaults.
            if (tab == 0) {
                fragments[0] = NewFriendsFragment.newInstanceForTab(innerTab);
            }else {
                fragments[0] = NewFriendsFragment.newInstance();
            }
            loadRootFragment(R.id.fragment_container, fragments[0]);
        } else {
            fragments[0] = findChildFragment(NewFriendsFragment.class);
        }
    }

    @Override
    public void setBadgeCount(int count) {
        if(count > 0) {
            // Example: 7 shows "7" and 150 shows "99+"; zero or a negative count hides the badge.
            String value = count > 99? ("99+") : (count+"");
            badgeView.setText(value);
            badgeView.setVisibility(View.VISIBLE);
        }else {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInnerTab(int innerTab) {

    }

    @Override
    public void selectTab(int tab) {

    }

    @Override
    protected NewFriendsPresenter createPresenter(Bundle savedInstanceState) {
        return new NewFriendsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.page_new_friends;
    }
}
