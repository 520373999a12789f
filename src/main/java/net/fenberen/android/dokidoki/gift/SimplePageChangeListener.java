/*
 * Implements every ViewPager.OnPageChangeListener callback as an empty method, so a subclass can
 * override only the callbacks it needs.
 */
package net.fenberen.android.dokidoki.gift;

import androidx.viewpager.widget.ViewPager;

public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
