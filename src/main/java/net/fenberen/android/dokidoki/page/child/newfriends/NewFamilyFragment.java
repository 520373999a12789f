/*
 * Hosts a two-page pager of family notices, with join requests at page 0 and friend invites at
 * page 1. A tab layout is kept in step with the pager by a pair of listeners. The presenter pushes
 * badge counts through showInviteBadge and showFriendBadge, and a starting page through selectTab.
 * Those methods read viewPager, tabLayout and pagerAdapter, so they need bindViews and initViews
 * to have run first. Selecting a tab clears that tab's badge.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.widget.ProTabLayout;

public class NewFamilyFragment extends DokiBaseFragment implements NewFriendsTabView {

    protected ViewPager viewPager;
    protected ProTabLayout tabLayout;
    protected FamilyPagerAdapter pagerAdapter;

    @Override
    protected BasePresenter createPresenter(Bundle state) {
        return createFamilyPresenter(state);
    }

    public static NewFamilyFragment newInstance() {
        return new NewFamilyFragment();
    }

    /**
     * Carries the starting tab index in the fragment arguments under the key "tab".
     */
    public static NewFamilyFragment newInstanceWithTab(int tab) {
        NewFamilyFragment fragment = new NewFamilyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is a hook so a subclass can supply its own tab presenter while createPresenter stays
     * fixed.
     */
    protected NewFriendsTabPresenter createFamilyPresenter(Bundle state) {
        return new NewFriendsTabPresenter();
    }

    @Override
    protected int createContentView(Bundle state) {
        return R.layout.fragment_new_family;
    }

    @Override
    protected void bindViews(Bundle state) {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (ProTabLayout) findViewById(R.id.tab);
    }

    @Override
    protected void bindListeners(Bundle state) {

    }

    @Override
    protected void initViews(Bundle state) {
        // The child fragment manager ties both page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new FamilyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Both tabs inflate layout_new_family_tab, whose txt_notice_count view is looked up by the
        // badge methods and the selection listener. Tab order must match adapter positions 0 and
        // 1, because the badge code addresses tabs by index.
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.layout_new_family_tab).setText(R.string.Family_JoinRequest));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.layout_new_family_tab).setText(R.string.Family_InviteFromFriend));

        // The two listeners sync in both directions: swiping the pager moves the tab indicator,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Hides and empties the badge of the newly selected tab, so a count gathered while that
        // page was in the background disappears once the user opens it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.txt_notice_count);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                    textView.setText("");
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
    public void showInviteBadge(int count) {
        // Only badges tab 0 while another page is showing; if page 0 is current, the call leaves
        // the badge as it is. For example, a count of 150 shows "99+", 7 shows "7", and 0 or a
        // negative count hides the badge.
        if (viewPager.getCurrentItem() != 0) {
            TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.txt_notice_count);
            if (textView != null) {
                if (count > 0) {
                    String text = count > 99 ? "99+" : "" + count;
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same rule as showInviteBadge, for tab 1: badge only when the invite page is not current.
     */
    @Override
    public void showFriendBadge(int count) {
        if (viewPager.getCurrentItem() != 1) {
            TextView textView = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.txt_notice_count);
            if (textView != null) {
                if (count > 0) {
                    // The same cap applies here: 100 shows "99+" and 99 shows "99".
                    String text = count > 99 ? "99+" : "" + count;
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void selectTab(int tabIndex) {
        // getCount always returns 2, so an index of 1 opens the invite page. Any other index,
        // including negative or out-of-range values, falls back to page 0.
        if (tabIndex == 1 && pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Pages are created on first demand by position: position 0 gives the join-request list and
     * any other position gives the invite list.
     */
    class FamilyPagerAdapter extends FragmentPagerAdapter {

        public FamilyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = NewFamilyApplyJoinListFragment.newInstance();
            } else {
                fragment = NewFamilyInviteListFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
