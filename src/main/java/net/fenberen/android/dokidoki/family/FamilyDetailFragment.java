/*
 * Hosts a two-tab family screen. A ViewPager holds two FamilyMemberListFragment pages and is bound
 * to a TabLayout whose tabs use FamilyDetailTabView custom views. The title can toggle a
 * TopListMenuView dropdown, and a help icon opens a fixed URL. The arguments supply viewType, the
 * user and whether the title menu is enabled, and viewType chooses the title text. Back and
 * tab-selection events go to the FamilyDetailPresenter, while the list pages call back here when
 * their data changes; the fragment then refreshes tab counts and the title from FamilyListInfo's
 * static totals.
 */
package net.fenberen.android.dokidoki.family;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyListInfo;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberList;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.dokidoki.util.MessageUtils;
import net.fenberen.android.dokidoki.widget.TopListMenuView;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseTabPagerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

public class FamilyDetailFragment extends DokiBaseFragment implements FamilyDetailView, FamilyMemberListPresenter.OnDataRefreshedListener {
    private int viewType;
    private User user;
    /**
     * Defaults to 0, the first page; initViews passes it to setCurrentItem.
     */
    private int selectedTab;

    private String title;

    private ImageButton backButton;

    private ImageView rightImage;
    private TabLayout tabLayout;
    private Button manageButton;
    private TextView titleView;

    private ViewPager viewPager;

    private TransparentFrameLayout menuContainer;

    // 是否有标题按钮
    private boolean hasTitleMenu = true;

    // 两个tab的自定义视图
    private SparseArray<FamilyDetailTabView> tabViews = new SparseArray<>(2);

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required here. A missing viewType defaults to 257, and a missing menu flag
        // defaults to true.
        Bundle bundle = getArguments();
        viewType = bundle.getInt("bundle_family_view_type", 257);
        user = bundle.getParcelable("USER");
        hasTitleMenu = bundle.getBoolean("bundle_family_has_title_menu", true);
    }

    /**
     * Overridable factory that createPresenter delegates to; the click and tab listeners cast the
     * presenter to FamilyDetailPresenter.
     */
    protected FamilyDetailPresenter newPresenter(Bundle savedInstanceState) {
        return new FamilyDetailPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.back_button);
        tabLayout = findViewById(R.id.bar_tab);
        manageButton = findViewById(R.id.btn_manage);
        rightImage = findViewById(R.id.right_img);
        titleView = findViewById(R.id.txt_title);
        viewPager = findViewById(R.id.viewpager);
        menuContainer = findViewById(R.id.menu_container);
        manageButton.setText(R.string.Family_Description);
        updateTitle();
    }

    private void updateTitle() {
        // The open arrow is set first and removed again at the end when there is no title menu, so
        // only titles with a menu show it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.titlebar_family_open, 0);
        titleView.setCompoundDrawablePadding((int) com.mikepenz.materialize.util.UIUtils.convertDpToPixel(8.0F, getActivity()));
        setAlphaPressed(hasTitleMenu);
        title = getString(getTitleRes(viewType));
        titleView.setText(title);
        if (!hasTitleMenu) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void setAlphaPressed(boolean alphaPressed) {
        try {
            // Sets ProTextView's private mAlphaPressed field by reflection, which requires
            // titleView to be a ProTextView. Any failure, such as a missing field, is only printed
            // and leaves the field unchanged.
            Field declaredField = ProTextView.class.getDeclaredField("mAlphaPressed");
            declaredField.setAccessible(true);
            declaredField.setBoolean(titleView, alphaPressed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FamilyDetailPresenter) mPresenter).onBackClick();
            }
        });

        rightImage.setOnClickListener(view -> {
            if (_mActivity instanceof BaseActivity) {
                String url = "https://web.liveapp.example/static/app/dest/family_intro.html";
                MessageUtils.openUrl(url, (BaseActivity) _mActivity);
            }
        });

        // Clearing first stops repeated bindListeners calls from stacking duplicate tab listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((FamilyDetailPresenter) mPresenter).onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Without a title menu, the title gets no click handler and no hide listener is
        // registered.
        if (hasTitleMenu) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TopListMenuView keeps its showing state and hide listener statically. A tap
                    // while the menu is showing hides it and restores the open arrow; otherwise
                    // the menu is shown, flagged by whether user is the current user, and the
                    // arrow switches to close.
                    if (TopListMenuView.isShowing) {
                        TopListMenuView.hide();
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.titlebar_family_open, 0);
                        return;
                    }
                    TopListMenuView.show(menuContainer, ActivityUtils.isCurrentUser(user));
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.titlebar_family_close, 0);
                }
            });

            TopListMenuView.setOnHideListener(new TopListMenuView.OnHideListener() {
                @Override
                public void onHide() {
                    // Keeps the arrow in step when the menu is hidden by some path other than a
                    // tap on the title.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.titlebar_family_open, 0);
                }
            });

        }
    }

    private FamilyMemberListFragment[] createFragments() {
        FamilyMemberListFragment[] fragments = new FamilyMemberListFragment[2];
        if (viewType == 256) {
            fragments[0] = FamilyMemberListFragment.newInstance(user, 513, viewType);
            fragments[1] = FamilyMemberListFragment.newInstance(user, 512, viewType);
        } else {
            fragments[0] = FamilyMemberListFragment.newInstance(user, 513, viewType);
            fragments[1] = FamilyMemberListFragment.newInstance(user, 512, viewType);
        }
        // 监听
        fragments[0].setListener(this);
        // Both pages take this fragment as their listener, so their data refreshes reach
        // onDataRefreshed and update the tab counts and the title.
        fragments[1].setListener(this);
        return fragments;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A limit of 1 keeps the other of the two pages alive while one is shown.
        viewPager.setOffscreenPageLimit(1);
        BaseTabPagerAdapter adapter = new BaseTabPagerAdapter(getChildFragmentManager(),
                new String[]{ResUtils.getString(R.string.Family_Manager),
                        ResUtils.getString(R.string.Family_Family)},
                createFragments());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedTab, false);

        // setupWithViewPager creates the tabs from the adapter titles, so custom views can be
        // attached only after this call. The loop then marks tab 0 as selected.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            FamilyDetailTabView tabView = new FamilyDetailTabView(getActivity());
            tabLayout.getTabAt(i).setCustomView(tabView);
            tabViews.put(i, tabView);
            if (i == 0) {
                tabView.setSelected(true);
                tabView.setMainText(ResUtils.getString(R.string.Family_Manager));
            } else if (i == 1) {
                tabView.setSelected(false);
                tabView.setMainText(ResUtils.getString(R.string.Family_Family));
            }
        }
        // For every view type, the manage button is hidden and the help icon is shown.
        manageButton.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.family_question);


    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true reports the back press as handled after finishing.
        finish();
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hide listener is static on TopListMenuView and refers to this fragment's title view,
        // so it is cleared once the fragment is destroyed.
        TopListMenuView.setOnHideListener(null);
    }

    @Override
    public void onMemberListChanged(int tab, FamilyMemberList memberList) {
        // Both callbacks ignore the tab and list passed in and refresh from FamilyListInfo's
        // static totals.
        updateSubTexts();
        updateTitleWithCount();
    }

    @Override
    public void onDataRefreshed() {
        updateSubTexts();
        updateTitleWithCount();
    }

    @Override
    public void onTabChanged(int viewType) {
        // Stores the new type for later title and count updates but sets the plain title without
        // the count suffix.
        this.viewType = viewType;
        titleView.setText(getTitleRes(viewType));
    }

    public void updateSubTexts() {
        if (viewType == 256) {
            // Tab 0 shows the admin total and tab 1 the normal total.
            tabViews.get(0).setSubText(""+FamilyListInfo.sAdminFamilyTotal);
            tabViews.get(1).setSubText(""+FamilyListInfo.sNormalFamilyTotal);
        } else {
            tabViews.get(0).setSubText(""+FamilyListInfo.sAdminFamilyTotal);
            tabViews.get(1).setSubText(""+FamilyListInfo.sNormalFamilyTotal);
        }
    }

    private void updateTitleWithCount() {
        // With totals of 3 and 5, the title becomes the resolved string followed by (8).
        int total = FamilyListInfo.sAdminFamilyTotal + FamilyListInfo.sNormalFamilyTotal;
        title = getString(getTitleRes(viewType)) + "(" + total + ")";
        titleView.setText(title);
    }

    /**
     * Returns Family_OtherGet by default. viewType 256 picks MyGive when user is the current user
     * and OtherGive otherwise. Any other type gives MyGet when the user has a family and is the
     * current user.
     */
    int getTitleRes(int viewType) {
        int result = R.string.Family_OtherGet;
        if (viewType == 256) {
            result = ActivityUtils.isCurrentUser(user) ? R.string.Family_MyGive : R.string.Family_OtherGive;
        } else {
            if (FamilyUtils.hasFamily(user) && ActivityUtils.isCurrentUser(user)) {
                result = R.string.Family_MyGet;
            }
        }
        return result;
    }
}
