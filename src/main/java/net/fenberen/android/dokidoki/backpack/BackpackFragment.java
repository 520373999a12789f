/*
 * Backpack screen with three tabs (gifts, special effects and props) shown in a ViewPager paired
 * with a tab strip, plus a back button and a link to the history page. The factory methods pack a
 * tab index, two usage flags and a guest uid into the arguments. The gifts page takes canGiftUse
 * and guestUid from the BackpackPresenter fields. The fragment registers on the default event bus
 * in bindViews and unregisters in onDestroy. It posts a BackpackTabEvent on each page change and
 * adds a red-dot hint when a LiveBackpackEvent names a tab that is not showing.
 */
package net.fenberen.android.dokidoki.backpack;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackDecorationsFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackGiftsFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackHistoryFragment;
import net.fenberen.android.dokidoki.backpack.list.BackpackPropsFragment;
import net.fenberen.android.dokidoki.live.event.BackpackTabEvent;
import net.fenberen.android.dokidoki.live.event.LiveBackpackEvent;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.widget.ProImageButton;
import net.fenberen.android.lib_core.widget.ProTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackpackFragment extends DokiBaseFragment implements BackpackView {
    ProTextView titleView;
    ProImageButton backButton;
    PagerSlidingTabStrip tabStrip;
    MyViewPager viewPager;
    ProTextView historyText;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    protected BackpackPresenter newPresenter(Bundle savedInstanceState) {
        return new BackpackPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.txt_title);
        backButton = findViewById(R.id.bt_back);
        tabStrip = findViewById(R.id.backpack_tab);
        viewPager = findViewById(R.id.backpack_pager);
        historyText = findViewById(R.id.tv_backpack_history);
        // Registration happens here after the views are bound and is paired with
        // unregisterDefaultEvent in onDestroy; from here on onRedIconEvent receives
        // LiveBackpackEvent on the main thread.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the history page onto the fragment stack on top of this one.
                start(BackpackHistoryFragment.newInstance());
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewPager.setAdapter(new BackpackPagerAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild a page.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineColorResource(R.color.video_common_bg_color);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each of the three positions selects its matching tab if that tab exists and
                // broadcasts a BackpackTabEvent with the same index; any other position does
                // nothing. For example, swiping to page 2 selects tab 2 and posts
                // BackpackTabEvent(2).
                if (position == 1) {
                    if (tabStrip != null && tabStrip.hasTab(1)) {
                        tabStrip.selectTab(1);
                    }
                    EventManager.postDefaultEvent(new BackpackTabEvent(1));

                } else if (position == 2) {
                    if (tabStrip != null && tabStrip.hasTab(2)) {
                        tabStrip.selectTab(2);
                    }
                    EventManager.postDefaultEvent(new BackpackTabEvent(2));
                }else if(position == 0){
                    if (tabStrip != null && tabStrip.hasTab(0)) {
                        tabStrip.selectTab(0);
                    }
                    EventManager.postDefaultEvent(new BackpackTabEvent(0));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the three pages by index; FragmentPagerAdapter only calls getItem when the child
     * fragment manager holds no page for that position.
     */
    class BackpackPagerAdapter extends FragmentPagerAdapter {

        BackpackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The cast holds because newPresenter is declared to return a BackpackPresenter.
                return BackpackGiftsFragment.newInstance(((BackpackPresenter) mPresenter).canGiftUse,
                        ((BackpackPresenter) mPresenter).guestUid);
            } else if (position == 1) {
                // The decorations page is always created with a fixed argument of 1.
                return BackpackDecorationsFragment.newInstance(1);
            } else if (position == 2) {
                return BackpackPropsFragment.newInstance();
            }
            // Not reached while getCount returns 3.
            return null;
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.Backpack_TypeGift);
            } else if (position == 1) {
                return getString(R.string.Backpack_SpecialEffects);
            } else if (position == 2) {
                return getString(R.string.Backpack_Props);
            }

            return super.getPageTitle(position);
        }
    }

    /**
     * Stores the tab index with both usage flags false and an empty guest uid.
     */
    public static BackpackFragment newInstanceAtTab(int tabIndex) {
        return newInstanceWithArgs(tabIndex, false, false, "");
    }

    /**
     * Defaults to tab 0, the gifts page.
     */
    public static BackpackFragment newInstance() {
        return newInstanceAtTab(0);
    }

    public static BackpackFragment newInstanceWithArgs(int tabIndex, boolean canGiftUse, boolean canDecorationUse, String guestUid) {
        BackpackFragment fragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        // These keys are what the arguments carry; the tab index, the two flags and the guest uid
        // are all stored even when they hold default values.
        bundle.putInt("backpack_tab", tabIndex);
        bundle.putBoolean("can_gift_use", canGiftUse);
        bundle.putBoolean("can_decoration_use", canDecorationUse);
        bundle.putString("guestUid", guestUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Goes through finish(), which also closes a CommonActivity host, and reports the back
        // press as handled.
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedIconEvent(LiveBackpackEvent event) {
        // A hint is added only for a tab other than the current page. For example, an event for
        // tab 2 while page 0 shows puts a red dot on tab 2, and an event for the visible tab is
        // ignored. The bitmap is decoded again on each event.
        if (tabStrip != null && event != null) {
            if (viewPager.getCurrentItem() != event.tab) {
                PagerSlidingTabStrip.TabHint hint = new PagerSlidingTabStrip.TabHint();
                hint.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.channel_red_point);
                tabStrip.setTabHint(event.tab, hint);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in bindViews, so no more events reach this fragment after it is
        // destroyed.
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    public void onTabChanged(int tab) {
    }
}
