/*
 * Supplies the tabs of a user profile pager: a feed tab, a personal info tab and, for userType
 * 100, a third tab, each built from the user field. Whenever a page becomes primary and is a
 * ProfileTab, its RecyclerView becomes the StickyHeaderLayout's current list and gets the layout's
 * scroll listener. The owner sets user, userType and stickyHeaderLayout directly, and they are
 * read only when pages are created or made primary.
 */
package net.fenberen.android.dokidoki.userprofile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.util.ResUtils;

public class ProfileViewPagerAdapter extends FragmentPagerAdapter {
    User user;
    int userType;
    RecyclerView currentRecyclerView;
    StickyHeaderLayout stickyHeaderLayout;

    /**
     * The pages are added through the given FragmentManager.
     */
    protected ProfileViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 yield null, but getCount never reports more than three pages.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = DynamicFragment.newInstance(user);
                break;

            case 1:
                fragment = PersonalInfoFragment.newInstance(user);
                break;

            case 2:
                fragment = OwnFragment.newInstance(user);
                break;

            default:
                break;
        }
        return fragment;
    }

    // User type 100 gets the third tab.
    @Override
    public int getCount() {
        // Any other userType, including the default 0, gives only the first two tabs.
        return userType == 100 ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = ResUtils.getString(R.string.Video_TimeLine) + "     ";
                break;

            case 1:
                title = ResUtils.getString(R.string.Profile_Data);
                break;

            case 2:
                title = ResUtils.getString(R.string.Profile_Myself);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof ProfileTab) {
            currentRecyclerView = ((ProfileTab)object).getRecyclerView();
            if (currentRecyclerView != null && stickyHeaderLayout != null) {
                stickyHeaderLayout.setCurrentRecyclerView(currentRecyclerView);
                // setPrimaryItem runs repeatedly for the same page, so the listener is removed
                // before it is added to avoid registering it twice on one list.
                currentRecyclerView.removeOnScrollListener(stickyHeaderLayout.getOnScrollListener());
                currentRecyclerView.addOnScrollListener(stickyHeaderLayout.getOnScrollListener());
            }
        }
    }
}
