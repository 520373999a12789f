package net.fenberen.android.dokidoki.userprofile;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The profile's pager adapter: set on a pager, it adds and shows the first tab, the user's
 * timeline.
 */
@RunWith(StandInTestRunner.class)
public class ProfileViewPagerAdapterTest {

    @Test
    public void pagerShowsTheUsersTimelineTab() {
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        ProfileViewPagerAdapter adapter = new ProfileViewPagerAdapter(activity.getSupportFragmentManager());
        adapter.user = AccountManager.getInstance().getCurrentUser();

        pager.setAdapter(adapter);
        AppDriver.await("my timeline", () -> {
            DynamicFragment timeline = AppDriver.find(activity.getSupportFragmentManager(), DynamicFragment.class);
            return timeline != null && timeline.getView() != null && timeline.getView().getParent() == pager
                    && timeline.getView().isShown();
        });
    }
}
