/*
 * Shows the backpack as three pages (gifts, items, decorations) under a tab strip. The factory
 * methods pack the options into the arguments bundle, BackpackPresenter reads them, and the gift
 * page is built from the presenter's canGiftUse and guestUid. The fragment registers with the
 * default event bus in bindViews and unregisters in onDestroy. While registered, CountLiveEvent
 * puts a badge on a tab, and selecting a page removes that page's badge. On destroy, a PromptEvent
 * is posted when the presenter's from value is one of two known sources.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackGiftFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment2;
import net.fenberen.android.dokidoki.backpack.list.BackpackListFragment3;
import net.fenberen.android.dokidoki.live.event.CountLiveEvent;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackpackFragment extends AppFragment<BackpackPresenter> implements BackpackView {

    MyViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ProImageButton closeButton;
    ProTextView backpackButton;

    /**
     * Opens on the given tab with gift and decoration use off and an empty guest uid, by going
     * through the longer factories.
     */
    public static BackpackFragment newInstanceForTab(int selectTab) {
        return newInstanceWithOptions(selectTab, false, false, "");
    }

    /**
     * Same as newInstanceForTab with tab 0, the gift page.
     */
    public static BackpackFragment newInstance() {
        return newInstanceForTab(0);
    }

    public static BackpackFragment newInstanceWithOptions(int selectTab, boolean canGiftUse, boolean canDecorationUse, String guestUid) {
        return newInstanceWithFrom("", selectTab, canGiftUse, canDecorationUse, guestUid);
    }

    /**
     * The bundle keys must match those read in BackpackPresenter.onExtras, or the presenter falls
     * back to its defaults.
     */
    public static BackpackFragment newInstanceWithFrom(String from, int selectTab, boolean canGiftUse, boolean canDecorationUse, String guestUid) {
        BackpackFragment fragment = new BackpackFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("backpack_tab", selectTab);
        bundle.putBoolean("can_gift_use", canGiftUse);
        bundle.putBoolean("can_decoration_use", canDecorationUse);
        bundle.putString("guestUid", guestUid);
        bundle.putString("from", from);

        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Closes this screen and returns true, so the back press is consumed here and not passed on.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    protected BackpackPresenter createPresenter(Bundle savedInstanceState) {
        return new BackpackPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack;
    }

    /**
     * Registering here pairs with the unregister in onDestroy, so CountLiveEvent badges reach the
     * tab strip only while the views exist.
     */
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ProTextView view = (ProTextView) findViewById(2131299049);
        closeButton = (ProImageButton) findViewById(R.id.backpack_btn_close);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        backpackButton = (ProTextView) findViewById(R.id.backpack_btn_backpack);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(v -> finish());
        // The backpack button opens a separate list screen on top of this one instead of switching
        // pages.
        backpackButton.setOnClickListener(v -> start(BackpackListFragment2.newInstance()));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Child fragment manager because the pages are nested in this fragment. An offscreen limit
        // of 2 with 3 pages keeps every page alive: from page 0, pages 1 and 2 are both within 2.
        viewPager.setAdapter(new BackpackPagerAdapter(getChildFragmentManager()));
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineColorResource(R.color.line);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 选中标签时去掉该标签的红点
                if (position == 2) {
                    if (tabStrip != null && tabStrip.hasTabIcon(2)) {
                        tabStrip.hideTabIcon(2);
                    }
                } else if (position == 1) {
                    if (tabStrip != null && tabStrip.hasTabIcon(1)) {
                        tabStrip.hideTabIcon(1);
                    }
                } else if (position == 0) {
                    if (tabStrip != null && tabStrip.hasTabIcon(0)) {
                        tabStrip.hideTabIcon(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called by BackpackPresenter.onViewCreated with the tab from the arguments; as written it
     * leaves the pager's current page unchanged.
     */
    @Override
    public void selectTab(int backpackTab) {
    }

    @Override
    public void onDestroy() {
        // The from value comes from the presenter, which parsed it from the arguments:
        // "refer_giftboard" posts PromptEvent(0), and "refer_giftboard_turntable" adds
        // "refer_turntable"; any other value posts nothing.
        if (mPresenter != null) {
            if ("refer_giftboard".equals(mPresenter.from)) {
                EventManager.postDefaultEvent(new PromptEvent(0));
            } else if ("refer_giftboard_turntable".equals(mPresenter.from)) {
                EventManager.postDefaultEvent(new PromptEvent(0, "refer_turntable"));
            }
        }
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * event.count is used as a tab index. The badge is shown only when that tab is not the one on
     * screen: with page 0 current and count 2, tab 2 gets a badge; with count 0, nothing happens.
     * onPageSelected later removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedIconEvent(CountLiveEvent event) {
        if (tabStrip != null && event != null) {
            if (viewPager.getCurrentItem() != event.count) {
                PagerSlidingTabStrip.TabIcon tabIcon = new PagerSlidingTabStrip.TabIcon();
                // The badge bitmap is decoded again on each event.
                tabIcon.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_badge);
                tabStrip.showTabIcon(event.count, tabIcon);
            }
        }
    }

    /**
     * Maps pager positions to the three backpack pages and their titles.
     */
    class BackpackPagerAdapter extends FragmentPagerAdapter {

        BackpackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the gift page takes options, read from the presenter. Positions outside 0 to 2
            // return null, but getCount keeps the pager within that range.
            if (position == 0) {
                return BackpackGiftFragment.newInstance(mPresenter.canGiftUse, mPresenter.guestUid);
            } else if (position == 1) {
                return BackpackListFragment.newInstance();
            } else if (position == 2) {
                return BackpackListFragment3.newInstance();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem; other positions use the base class title.
            if (position == 0) {
                return getString(R.string.backpack_gift_title);
            } else if (position == 1) {
                return getString(R.string.backpack_item_title);
            } else if (position == 2) {
                return getString(R.string.backpack_decoration_title);
            }
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem, getPageTitle and the positions checked in
            // onPageSelected.
            return 3;
        }
    }
}
