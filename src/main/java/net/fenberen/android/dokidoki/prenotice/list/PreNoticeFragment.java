/*
 * Builds a screen with a title bar, two swipeable list tabs and a "+" image that opens a pop menu.
 * The base fragment's hooks set it up: createContentView supplies the layout, bindViews looks up
 * the views, bindListeners wires the clicks, and initViews attaches the pager. bindListeners and
 * initViews use the view fields that bindViews sets, so they rely on it running first. Back clicks
 * and page changes go to the presenter through mPresenter cast to PreNoticePresenter.
 * refreshSchedule, part of PreNoticeView, starts a login when the user is signed out and the
 * second tab's fragment exists.
 */
package net.fenberen.android.dokidoki.prenotice.list;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.DokiPopMenuView;
import net.fenberen.android.dokidoki.widget.TopListMenuView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseTabPagerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class PreNoticeFragment extends DokiBaseFragment implements PreNoticeView {

    private ViewGroup rootLayout;
    private ImageButton backButton;
    private TabLayout tabLayout;
    private Button manageButton;
    private ImageView rightImage;
    private ViewPager viewPager;
    private TextView titleText;

    //默认显示第一个
    private int currentIndex = 0;

    /**
     * Each animation is built on first use in the click and dismiss handlers, then reused. Both
     * keep their final angle, so the icon stays turned until the other animation runs.
     */
    RotateAnimation openAnimation;
    RotateAnimation closeAnimation;

    /**
     * Gives the fragment an empty arguments bundle, so getArguments() returns a bundle rather than
     * null.
     */
    public static PreNoticeFragment newInstance() {
        PreNoticeFragment fragment = new PreNoticeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        // newPresenter ignores the bundle and returns a new PreNoticePresenter. The listeners cast
        // mPresenter to that type, so any override must return a PreNoticePresenter or a subclass
        // of it.
        return newPresenter(bundle);
    }

    protected PreNoticePresenter newPresenter(Bundle savedInstanceState) {
        return new PreNoticePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.prenotice_page;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        tabLayout = (TabLayout) findViewById(R.id.bar_tab);
        manageButton = (Button) findViewById(R.id.btn_manage);
        titleText = (TextView) findViewById(R.id.txt_title);
        rightImage = (ImageView) findViewById(R.id.right_img);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        manageButton.setText(R.string.Family_Description);

        setupTopBar();
    }

    private void setupTopBar() {
        titleText.setText(R.string.Calendar_Title);
        // 11 dp is converted to pixels for the right margin. It is applied only when the image's
        // layout params support margins; otherwise the margin from the layout stays.
        int rightMarin = DisplayUtils.dpToPx(11);

        rightImage.setImageResource(R.drawable.prenotice_add);
        rightImage.setVisibility(View.VISIBLE);
        if (rightImage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rightImage.getLayoutParams()).rightMargin = rightMarin;
        }
        manageButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreNoticePresenter) mPresenter).onBackClick();
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when loginIfNeeded("schedule") returns false. Otherwise the
                // click does nothing more here.
                if (!AccountManager.getInstance().loginIfNeeded("schedule")) {
                    if (openAnimation == null) {
                        openAnimation = createRotateAnimation(true);
                    }
                    rightImage.startAnimation(openAnimation);
                    // The menu anchors to rightImage inside rootLayout. Its callbacks handle item
                    // clicks and rotate the icon back when the menu closes.
                    DokiPopMenuView popMenu = DokiPopMenuView.show(rootLayout, rightImage, buildMenuItems(),
                            new DokiPopMenuView.MenuListener() {
                                @Override
                                public void onItemClick(int id) {
                                    // These ids must match those in buildMenuItems: 200 creates,
                                    // 201 opens the user's own profile, and 202 opens the
                                    // description page.
                                    switch (id) {
                                        case 200: {
                                            // Uses the app's most recently created BaseActivity,
                                            // not this fragment's host activity.
                                            PreNoticeHelper.showPreNoticeDialog(Framework.getApp().getLastCreatedBaseActivity());
                                            break;
                                        }

                                        case 201: {
                                            PreNoticeHelper.openOwnProfile();
                                            break;
                                        }
                                        case 202: {
                                            //指定地址跳转:  跳转到通告规则描述页面
                                            if (_mActivity instanceof BaseActivity) {
                                                UrlRouter.open("https://api.app.example/web/op/special/forecast_intro", (BaseActivity) _mActivity);
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                    // Turns the icon from 45 back to 0 degrees, undoing the
                                    // rotation started when the menu opened.
                                    if (closeAnimation == null) {
                                        closeAnimation = createRotateAnimation(false);
                                    }
                                    rightImage.startAnimation(closeAnimation);
                                }
                            }
                    );

                    // show may return null, so the offset is applied only when a menu was actually
                    // created.
                    if (popMenu != null) {
                        popMenu.setOffset(-1, 0);
                    }
                }
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((PreNoticePresenter) mPresenter).onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Returns three entries, each a localized label paired with the id that the switch in
     * onItemClick handles.
     */
    public ArrayList<DokiPopMenuView.MenuItemData> buildMenuItems() {
        ArrayList<DokiPopMenuView.MenuItemData> items = new ArrayList<>();
        items.add(new DokiPopMenuView.MenuItemData(ResUtils.getString(R.string.Calendar_CreateCalendar), 200));
        items.add(new DokiPopMenuView.MenuItemData(ResUtils.getString(R.string.Calendar_ProfileMyCalendar), 201));
        items.add(new DokiPopMenuView.MenuItemData(ResUtils.getString(R.string.Calendar_CalendarDescription), 202));

        return items;
    }

    /**
     * Points to the LIST_TYPE_2 fragment. It is assigned inside the array initializer in
     * createFragments, so each initViews call replaces it.
     */
    PreNoticeListFragment listFragment;

    /**
     * The order must match the tab titles in initViews: index 0 is LIST_TYPE_1 under the recommend
     * title, and index 1 is LIST_TYPE_2 under the following title.
     */
    private PreNoticeListFragment[] createFragments() {
        return new PreNoticeListFragment[]{
                PreNoticeListFragment.newInstance(PreNoticeListFragment.LIST_TYPE_1),
                listFragment = PreNoticeListFragment.newInstance(PreNoticeListFragment.LIST_TYPE_2),
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With two pages and a limit of 1, both list fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1);
        BaseTabPagerAdapter<PreNoticeListFragment> adapter = new BaseTabPagerAdapter<PreNoticeListFragment>(
                getChildFragmentManager(),
                new String[]{
                        getString(R.string.Calendar_TapRecommend),
                        getString(R.string.Calendar_TapMyFollowing)
                },

                createFragments());

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
        // Runs after setAdapter, so the tabs take their titles from the adapter's string array.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onBackPressedSupport() {
        // Finishes the screen and returns true so the back press goes no further.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener held through TopListMenuView's static setter when this fragment is
        // destroyed.
        TopListMenuView.setOnHideListener(null);
    }

    /**
     * Rotates about the view's center. With doOpen true it turns from 0 to 45 degrees; with false
     * it turns from 45 to 0. Each rotation runs 100 ms at a linear rate and holds its end angle.
     */
    private RotateAnimation createRotateAnimation(boolean doOpen) {
        int startDegree = doOpen ? 0 : 45;
        int endDegree = doOpen ? 45 : 0;
        RotateAnimation animation = new RotateAnimation(startDegree, endDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    public void refreshSchedule() {
        // listType stays 0 until the list fragment's onViewCreated runs, so this check passes only
        // after that fragment's view exists. For example, a signed-out user with the second list
        // built triggers loginIfNeeded("schedule").
        if (!AccountManager.getInstance().isLogin() && listFragment != null && listFragment.getListType() == PreNoticeListFragment.LIST_TYPE_2) {
            AccountManager.getInstance().loginIfNeeded("schedule");
        }
    }
}
