/*
 * Hosts two tabs over a view pager: position 0 shows the join-request list and position 1 the
 * invitation list. The tab layout and the pager are linked both ways. A further tab listener
 * clears a tab's badge whenever that tab is selected. The presenter calls showInviteBadge,
 * showFriendBadge and selectTab. These need bindViews and initViews to have run first, so that the
 * pager, its adapter and the custom tab views exist.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.widget.ProTabLayout;

public class NewFriendsFragment extends DokiBaseFragment<NewFriendsTabPresenter>
        implements NewFriendsTabView {

    protected ViewPager viewPager;
    protected ProTabLayout tabLayout;

    protected FriendsPagerAdapter pagerAdapter;

    /**
     * Stores the wanted tab index in the arguments under the key tab.
     */
    public static NewFriendsFragment newInstanceForTab(int selectedTabIndex) {
        NewFriendsFragment fragment = new NewFriendsFragment();
        Bundle args = new Bundle();
        args.putInt("tab", selectedTabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public static NewFriendsFragment newInstance() {
        return new NewFriendsFragment();
    }

    @Override
    public void showInviteBadge(int count) {
        // No badge is shown on tab 0 while it is the current page. Counts above 99 read 99+, so
        // 150 shows 99+ and 7 shows 7; zero or less hides the badge.
        if (viewPager.getCurrentItem() == 0) return;
        TabLayout.Tab inviteTab = tabLayout.getTabAt(0);
        // The null check covers a custom tab view that has no unread_tv child.
        TextView badgeView = (TextView) inviteTab.getCustomView().findViewById(R.id.unread_tv);
        if (badgeView != null) {
            if (count > 0) {
                String text = (count > 99) ? "99+" : "" + count;
                badgeView.setText(text);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void selectTab(int index) {


        // Only index 1 selects the second page, and only while the adapter has pages; any other
        // index falls back to page 0.
        if (index == 1 && pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void showFriendBadge(int count) {
        // Same rules as showInviteBadge, applied to tab 1: hidden while current, capped at 99+,
        // and gone at zero or less.
        if (viewPager.getCurrentItem() == 1) return;
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        TextView badgeView = (TextView) tab.getCustomView().findViewById(R.id.unread_tv);
        if (badgeView != null) {
            if (count > 0) {
                String text = (count > 99) ? "99+" : "" + count;
                badgeView.setText(text);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (ProTabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Setup view pager.
        pagerAdapter = new FriendsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Tabs are added in pager order, so the first tab faces the join list and the second the
        // invite list.
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.item_tab_new_friends). setText(R.string.customer_received));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.item_tab_new_friends). setText(R.string.customer_invite));
        // Swiping pages moves the tab indicator, and tapping tabs moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab hides its badge and empties its text, which matches the badge
                // methods skipping the current page.
                TextView badgeView = (TextView) tab.getCustomView().findViewById(R.id.unread_tv);
                if (badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                    badgeView.setText("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_new_friends;
    }

    @Override
    protected NewFriendsTabPresenter createPresenter(Bundle savedInstanceState) {
        return new NewFriendsTabPresenter();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position in the
     * child fragment manager, so each page is created once.
     */
    class FriendsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getItem maps 0 to the join list and every other position to the
            // invite list.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return NewFamilyJoinFragment.newInstance();
            } else {
                return NewFamilyInviteFragment.newInstance();
            }
        }
    }
}
