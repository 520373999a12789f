/*
 * Hosts the fan list inside a pager with a sliding tab strip. The adapter has a single page: a
 * follower list for the account's current user, titled with the family string. initViews attaches
 * the adapter to the pager and then hands the pager to the tab strip.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFunsFragment extends DokiBaseFragment implements NewFunsView {

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;

    @Override
    protected BasePresenter createPresenter(Bundle state) {
        return createFunsPresenter(state);
    }

    protected NewFunsPresenter createFunsPresenter(Bundle state) {
        return new NewFunsPresenter();
    }

    @Override
    protected int createContentView(Bundle state) {
        return R.layout.fragment_new_funs;
    }

    @Override
    protected void bindViews(Bundle state) {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
    }

    @Override
    protected void bindListeners(Bundle state) {

    }

    @Override
    protected void initViews(Bundle state) {
        // The child fragment manager ties the page fragment to this fragment's lifecycle.
        FunsPagerAdapter adapter = new FunsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }

    class FunsPagerAdapter extends FragmentPagerAdapter {

        public FunsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                // The current user is read when the page fragment is first created, not when this
                // fragment is built. getCount is 1, so the pager only ever requests position 0.
                fragment = NewFunsListFragment.newInstanceForUser(AccountManager.getInstance().getCurrentUser());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With a single page, only position 0 is asked for a title.
            if (position == 0) {
                return ResUtils.getString(R.string.Family_Family);
            } else {
                return "Fun";
            }
        }
    }
}
