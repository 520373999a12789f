/*
 * Hosts the home screen's channel tabs: a ViewPager of channel pages bound to a tab strip, plus a
 * floating button, a loading, empty and fail container, and toolbar hints. The presenter supplies
 * channels through showChannels, which selects the initial page without animation. Two page-change
 * listeners then react to each selection: one cancels the previous channel's prompt and may show a
 * new prompt dialog, and the other clears tab icons, logs the visit and applies the login rule.
 * Tip sets become bitmap icons on a tab, set on the main thread once the image loads.
 */
package net.fenberen.android.dokidoki.page.main.tabs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.AlertDialogs;
import net.fenberen.android.dokidoki.dialog.BindPromptDialog;
import net.fenberen.android.dokidoki.recommend.RecommendFragment;
import net.fenberen.android.dokidoki.page.guide.HintView;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPagerAdapter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTip;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.dokidoki.page.main.home.rank.NewRankActivity;
import net.fenberen.android.dokidoki.page.main.tabs.search.SearchFragment;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.skin.host.SkinApplyListener;
import net.fenberen.android.dokidoki.util.NewUserDialog;
import net.fenberen.android.dokidoki.video.entrance.LiveCreateEvent;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class ChannelTabsFragment extends AppFragment<ChannelTabsPresenter> implements ChannelTabsView, SkinApplyListener {

    private HintView hintView;
    protected ImageView floatingButton;
    private MyViewPager viewPager;
    private ProImageButton rankButton;
    private ViewGroup loadingContainer;
    private PagerSlidingTabStrip tabStrip;

    private ProImageButton moreButton;

    private LoadViewHelper loadViewHelper;
    /**
     * Index of the last page handled by the first page listener. A value of -1 means no page has
     * been handled yet, so no previous channel's prompt is cancelled.
     */
    private int selectedPosition = -1;
    private List<ChannelInfo> channels;

    /**
     * The first handled selection shows no prompt dialog; later selections do.
     */
    private boolean firstSelection = true;

    /**
     * Channel of the selected page, read by updateFloatingButton.
     */
    private ChannelInfo currentChannel;

    /**
     * Returns the position of the channel whose tag name equals channelName, or -1 for an empty
     * name, no channels or no match. The counter starts at -1 and steps before the compare, so a
     * match on the first channel returns 0.
     */
    private int indexOfChannel(final String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return -1;
        }
        if (channels == null || channels.size() == 0) {
            return -1;
        }
        int index = -1;
        for (ChannelInfo channelInfo : channels) {
            index++;
            if (channelName.equals(channelInfo.channeTaglName)) {
                return index;
            }
        }
        return -1;
    }

    private boolean isVideosChannel() {
        return currentChannel != null && "videos".equals(currentChannel.channeTaglName);
    }

    /**
     * On the videos channel the button is shown and its icon loaded at 70dp. On any other channel
     * it is hidden, and both its Glide request and its image are cleared.
     */
    private void updateFloatingButton() {
        if (isVideosChannel()) {
            floatingButton.setVisibility(View.VISIBLE);
            AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(R.drawable.live_icon_start_channels);
            request.override(DisplayUtils.dpToPx(70));
            request.into(floatingButton);
        } else {

            floatingButton.setVisibility(View.INVISIBLE);
            GlideHelper.with(this).clear(floatingButton);
            floatingButton.setImageResource(0);
        }
    }

    public static ChannelTabsFragment newInstance() {
        return new ChannelTabsFragment();
    }

    @Override
    public void openSearchPage() {
        startFromRoot(SearchFragment.newInstance());
    }

    /**
     * A null or empty list leaves the current pages untouched. selectedPosition is reset so the
     * first listener treats the next selection as new, and the tab strip is bound only after the
     * adapter and current item are set.
     */
    @Override
    public void showChannels(List<ChannelInfo> channelList) {
        if (channelList != null && !channelList.isEmpty()) {
            channels = channelList;
            selectedPosition = -1;
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(), channelList));
            viewPager.setCurrentItem(mPresenter.findSelectedIndex(channelList), false);
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public void refreshSkin() {
        updateContent();
    }

    public void refreshTabStrip() {
        tabStrip.notifyDataSetChanged();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    protected ChannelTabsPresenter createPresenter(Bundle savedInstanceState) {
        return new ChannelTabsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.channels_fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // 添加悬浮按钮的监听
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.postDefaultEvent(new LiveCreateEvent());
            }
        });

        // First listener: cancels the outgoing channel's runtime prompt and may show a prompt
        // dialog for the new channel.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // The floating button changes only once a swipe settles, not while pages are
                // moving.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateFloatingButton();
                }
            }

            @Override
            public void onPageSelected(int pos) {
                // A repeat selection of the same page is ignored.
                if (selectedPosition == pos) {
                    return;
                }
                if (channels == null || channels.size() <= pos) {
                    //channels数据未初始化完成
                    return;
                }
                if (selectedPosition != -1) {
                    ChannelInfo oldChannelInfo = channels.get(selectedPosition);
                    if (oldChannelInfo != null) {
                        RuntimePromptManager.getInstance().cancelChannelSituation(oldChannelInfo.channeTaglName);
                    }
                }
                selectedPosition = pos;
                currentChannel = channels.get(pos);
                if (currentChannel == null) {
                    return;
                }
                // On topshows, a logged-out user with login_force == 1 gets no prompt, and
                // firstSelection is left unchanged.
                if ("topshows".equalsIgnoreCase(currentChannel.channeTaglName)) {
                    if (!AccountManager.getInstance().isLogin()
                            && ClientConfigManager.getInstance().getConfig().login_force == 1) {
                        return;
                    }
                }

                if (!firstSelection) {
                    RuntimePromptManager.getInstance().tryShowPromptDialog((BaseActivity) getActivity(), 2, currentChannel.channeTaglName);
                } else {
                    firstSelection = false;
                }
            }
        });

        // Calls to setCurrentItem also refresh the floating button through this callback.
        viewPager.setSetCurrentItemLisetener(new MyViewPager.OnSetCurrentItemListener() {
            @Override
            public void onSetCurrentItem(int position) {
                updateFloatingButton();
            }
        });

        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.openSearch();
                }
            }
        });

        // Tapping the empty view or the fail view asks the presenter to reload the channels.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                if (mPresenter != null) {
                    mPresenter.reloadChannels();
                }
            }

            @Override
            public void onClickLoadFailView() {
                if (mPresenter != null) {
                    mPresenter.reloadChannels();
                }
            }
        });

        // Second listener, which has no repeat check: sends the tab icon's channel name and tip id
        // to the presenter and removes the icon, logs the visit, then applies the channel's login
        // rule.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (channels == null || position >= channels.size()) return;

                if (tabStrip.hasTabIcon(position)) {
                    PagerSlidingTabStrip.TabIcon tab = tabStrip.getTabIcon(position);
                    mPresenter.updateFollow(tab.channelName, tab.tipId);
                    tabStrip.clearTabIcon(position);
                }

                ChannelInfo channel = channels.get(position);
                if (!ChannelInfo.isValid(channel)) {
                    return;
                }

                // Three tags map to fixed event names (followslist to home_followed, topshows to
                // home_hot, latestshows to home_new); any other tag is logged under its own name.
                String trachName = channel.channeTaglName;
                if ("followslist".equals(trachName)) {
                    trachName = "home_followed";
                } else if ("topshows".equals(trachName)) {
                    trachName = "home_hot";
                } else if ("latestshows".equals(trachName)) {
                    trachName = "home_new";
                }
                if (trachName != null) {
                    Logger.onEvent(trachName, "enter");
                }
                checkLoginForChannel(channel);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.restoreView();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        floatingButton = (ImageView) findViewById(R.id.channels_float_action_btn);
        viewPager = (MyViewPager) findViewById(R.id.channels_pager);
        rankButton = (ProImageButton) findViewById(R.id.channels_rank);
        loadingContainer = (ViewGroup) findViewById(R.id.layout_loading_container);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.channels_tabs_strip);
        moreButton = (ProImageButton) findViewById(R.id.channels_more);

        loadViewHelper = LoadViewHelper.bind(loadingContainer);

        // Keeps one page on each side of the current page; showChannels sets the same limit again.
        viewPager.setOffscreenPageLimit(1);

        updateContent();

    }

    public void setCurrentTab(int tab) {
        viewPager.setCurrentItem(tab);
    }

    /**
     * After a logout the tabs go back to the default channel.
     */
    @Override
    public void showLoggedOut() {
        if (channels != null && !channels.isEmpty()) {
            viewPager.setCurrentItem(mPresenter.findSelectedIndex(channels), false);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so skin changes are delivered only
        // while the view exists.
        SkinManager.getInstance().register(this);
    }

    /**
     * All four animation resources are 0, so the fragment transitions run without animation.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateContent();
        }
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showContentView() {
        // Opens the rank activity, passing 1.
        NewRankActivity.start(_mActivity, 1);
    }

    @Override
    public void showFirstLaunchGuide() {
        NewUserDialog.showNewUserDialog(_mActivity);
    }

    @Override
    public void showHotAnchorGuide() {
        // The recommend page opens only when neither the bind prompt nor an alert dialog is
        // showing.
        if (!BindPromptDialog.Companion.isShowing() && !AlertDialogs.Companion.isShowing()) {
            this.startFromRoot(RecommendFragment.newInstance());
        }
    }

    private void updateContent() {

    }

    // 检查该Channel是否需要登录，需要时要求登录
    private void checkLoginForChannel(ChannelInfo channel) {
        // The result of loginIfNeeded is ignored; the page stays selected either way.
        if (channel.needLogin == 1) {
            AccountManager.getInstance().loginIfNeeded("feed");
        }
    }

    /**
     * One HintView is created on first use and reused afterwards. Each call re-targets it to the
     * toolbar with new text and a new image and sets its duration to 7 * 1000 = 7000.
     */
    @Override
    public void showTipWithAvatar(String tipContent, ImageInfo avatarUrl) {
        if (hintView == null) {
            hintView = new HintView(getActivity());
        }

        hintView.setTargetView(findViewById(R.id.toolbar));
        hintView.setText(tipContent);
        hintView.setImage(avatarUrl);
        hintView.setDuration(7 * 1000);
        hintView.reattachToParent();
    }

    @Override
    public void showTipSet(final String channelName, ChannelTipSet tipSet) {
        // Nothing happens for an empty channel name, a missing or empty tip list, or a channel
        // that is not in the current list.
        if (TextUtils.isEmpty(channelName) || tipSet == null) {
            return;
        }
        if (tipSet.tips == null || tipSet.tips.size() == 0) {
            return;
        }

        final int index = indexOfChannel(channelName);
        if (index == -1) {
            return;
        }
        // Keeps the tip with the highest priority. Because the compare is a strict <, the earliest
        // tip wins a tie: priorities 2, 5, 5 pick the first 5.
        ChannelTip channelTip = null;
        for (ChannelTip ct : tipSet.tips) {
            if (channelTip == null) {
                channelTip = ct;
                continue;
            }
            if (channelTip.priority < ct.priority) {
                channelTip = ct;
            }
        }
        // Only the first image URL is used, fetched at the tip's width and height converted from
        // dp to pixels.
        if (channelTip == null || channelTip.image_url == null || channelTip.image_url.urls == null || channelTip.image_url.urls.size() <= 0) {
            return;
        }
        final ChannelTip tip = channelTip;
        FrescoUtils.getBitmap(channelTip.image_url.urls.get(0), getActivity(), DisplayUtils.dpToPx(channelTip.image_url.width), DisplayUtils.dpToPx(channelTip.image_url.height), new FrescoUtils.BitmapListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                //图片下载完成后切换到主线程
                final PagerSlidingTabStrip.TabIcon iconInfo = new PagerSlidingTabStrip.TabIcon();
                // Stores a mutable copy of the loaded bitmap. Width, height and margins are copied
                // from the tip as given, and index is the channel position computed before the
                // fetch.
                iconInfo.bitmap = bitmap.copy(bitmap.getConfig(), true);
                iconInfo.width = tip.image_url.width;
                iconInfo.height = tip.image_url.height;
                iconInfo.bottomMargin = tip.bottom_margin;
                iconInfo.rightMargin = tip.right_margin;
                iconInfo.tipId = tip.id;
                iconInfo.channelName = channelName;
                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabStrip.setTabIcon(index, iconInfo);
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

}
