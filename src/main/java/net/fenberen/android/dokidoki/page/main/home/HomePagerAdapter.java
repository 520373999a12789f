/*
 * Pager adapter reporting zero pages and returning null for every index, built with a null
 * fragment manager passed to its superclass.
 */
package net.fenberen.android.dokidoki.page.main.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {

    protected HomePagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int i) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

}
