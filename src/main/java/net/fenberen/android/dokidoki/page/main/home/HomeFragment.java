/*
 * Shows the home screen's swipeable channel pages, together with their tab strip, upload icon,
 * search button and rank button. The presenter delivers the channel list through setChannels,
 * which installs a ChannelPagerAdapter, jumps to the presenter's default index and binds the tab
 * strip to the pager. Two separate page-change listeners react to each selection. The first tracks
 * currentPosition and currentChannel, tells PromptManager about the channel being left and shows
 * channel prompts. The second reports and clears tab hints, logs an entry event and checks login.
 * Channel tips arrive through showChannelTip, are decoded to bitmaps and are posted to the main
 * thread as hints on the matching tab.
 */
package net.fenberen.android.dokidoki.page.main.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.config.AppConfigManager;
import net.fenberen.android.dokidoki.page.child.recommend.RecommendFragment;
import net.fenberen.android.dokidoki.page.guide.HintView;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPagerAdapter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTip;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.dokidoki.page.main.home.rank.NewRankActivity;
import net.fenberen.android.dokidoki.page.main.home.search.SearchFragment;
import net.fenberen.android.dokidoki.alert.PromptManager;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.skin.observer.SkinObserver;
import net.fenberen.android.dokidoki.util.UploadUtils;
import net.fenberen.android.dokidoki.video.entrance.VideoEntranceEvent;
import net.fenberen.android.dokidoki.widget.MyViewPager;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProImageButton;

public class HomeFragment extends DokiBaseFragment implements HomeView, SkinObserver {

    private MyViewPager viewPager;
    protected View uploadVideoIcon;
    private ProImageButton searchButton;
    private ViewGroup loadingContainer;
    private PagerSlidingTabStrip tabStrip;

    // Rank
    private ProImageButton rankButton;

    private LoadViewHelper loadViewHelper;
    /**
     * Null until setChannels receives a non-empty list; the listeners and indexOfChannel treat
     * null as having no channels.
     */
    private List<ChannelInfo> channelInfos;
    /**
     * The value -1 means no page has been selected yet, so onPageSelected skips the leave
     * notification for a previous channel.
     */
    private int currentPosition = -1;
    /**
     * The first selection that passes the channel check only clears this flag instead of showing a
     * prompt.
     */
    private boolean firstSelection = true;
    /**
     * Read by isVideosChannel to decide whether the upload icon is visible.
     */
    private ChannelInfo currentChannel;

    private HintView hintView;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Subclasses can override this hook to supply their own HomePresenter; savedInstanceState is
     * ignored here.
     */
    protected HomePresenter newPresenter(Bundle savedInstanceState) {
        return new HomePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        uploadVideoIcon = findViewById(R.id.upload_video_icon);
        viewPager = (MyViewPager) findViewById(R.id.nested_scroll_viewPager);
        searchButton = (ProImageButton) findViewById(R.id.image_search);
        loadingContainer = (ViewGroup) findViewById(R.id.loading_view_container);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);

        // Rank
        rankButton = (ProImageButton) findViewById(R.id.btn_rank);

        // bindListeners attaches a retry listener to this helper, so bindViews must have run
        // first.
        loadViewHelper = LoadViewHelper.bind(loadingContainer);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        refresh();
    }

    @Override
    public void showHint(String content, ImageInfo image) {
        // The HintView is created once and then reused: each call re-targets it at the app bar,
        // replaces its text and image, and reattaches it.
        if (hintView == null) {
            hintView = new HintView(getActivity());
        }
        hintView.setTargetView(findViewById(R.id.appbar_layout));
        hintView.setText(content);
        hintView.setImage(image);
        hintView.setDuration(7000);
        hintView.reattachToParent();
    }

    @Override
    public void showChannelTip(final String channelTag, final ChannelTipSet tipSet) {
        if (TextUtils.isEmpty(channelTag) || tipSet == null || tipSet.tips == null || tipSet.tips.size() == 0) {
            return;
        }
        // Tips for a tag not in the current list are dropped. This includes the time before
        // channels are set, because indexOfChannel returns -1 when channelInfos is null.
        final int index = indexOfChannel(channelTag);
        if (index == -1) {
            return;
        }
        // Pick the tip with the highest priority; the first one wins on ties
        ChannelTip tip = null;
        for (ChannelTip temp : tipSet.tips) {
            if (tip == null || tip.priority < temp.priority) {
                tip = temp;
            }
        }

        // Only the first URL is loaded. Width and height are dp values converted to pixels for
        // decoding, while the hint itself stores the raw dp values.
        if (tip != null && tip.image_url != null && tip.image_url.urls != null && tip.image_url.urls.size() > 0) {
            final ChannelTip finalTip = tip;
            FrescoUtils.getBitmap(tip.image_url.urls.get(0), getActivity(), DisplayUtils.dpToPx(tip.image_url.width), DisplayUtils.dpToPx(tip.image_url.height), new FrescoUtils.BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    final PagerSlidingTabStrip.TabHint hint = new PagerSlidingTabStrip.TabHint();
                    // Bitmap.copy with isMutable true gives the tab strip its own new mutable
                    // bitmap rather than the one handed to the listener.
                    hint.bitmap = bitmap.copy(bitmap.getConfig(), true);
                    hint.width = finalTip.image_url.width;
                    hint.height = finalTip.image_url.height;
                    hint.bottomMargin = finalTip.bottom_margin;
                    hint.rightMargin = finalTip.right_margin;
                    hint.tipId = finalTip.id;
                    hint.channelTag = channelTag;
                    // Posting to the main handler makes the tab strip update run on the main
                    // thread, whichever thread delivers the bitmap callback.
                    Framework.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            tabStrip.setTabHint(index, hint);
                        }
                    });
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public void refreshTabs() {
        tabStrip.refreshTabs();
    }

    @Override
    public void openRank() {
        NewRankActivity.start(_mActivity, 1);
    }

    @Override
    public void login(String entrance) {
        AccountManager.getInstance().startLoginFlow((BaseActivity) _mActivity, entrance);
    }

    private void refresh() {
    }

    private boolean isVideosChannel() {
        // The tag match is exact and case-sensitive, unlike the case-insensitive topshows check in
        // onPageSelected.
        return currentChannel != null ? "videos".equals(currentChannel.channeTaglName) : false;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        uploadVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.postDefaultEvent(new VideoEntranceEvent());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Prevent re-select the same page repeatedly
                if (currentPosition == position || channelInfos == null || channelInfos.size() <= position) {
                    return;
                }
                // The previous channel is reported as left before the fields switch to the new
                // page.
                if (currentPosition != -1) {
                    ChannelInfo channelInfo = channelInfos.get(currentPosition);
                    if (channelInfo != null) {
                        PromptManager.getInstance().onChannelLeave(channelInfo.channeTaglName);
                    }
                }
                currentPosition = position;
                currentChannel = channelInfos.get(currentPosition);
                // A prompt is skipped only when the channel is topshows (ignoring case), the user
                // is logged out and the config sets topShowsNeedLogin to 1. For example, a
                // logged-out user selecting "TopShows" under that config gets no prompt, and
                // firstSelection stays true.
                if (currentChannel != null && (!"topshows".equalsIgnoreCase(currentChannel.channeTaglName) || AccountManager.getInstance().isLogin() || AppConfigManager.getInstance().getConfig().topShowsNeedLogin != 1)) {
                    if (!firstSelection) {
                        PromptManager.getInstance().showPrompt((BaseActivity) getActivity(), 2, currentChannel.channeTaglName);
                    } else {
                        firstSelection = false;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Visibility is updated only once scrolling settles, by which point onPageSelected
                // has set currentChannel.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    uploadVideoIcon.setVisibility(isVideosChannel() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // Also updates the icon when MyViewPager reports a setCurrentItem call.
        viewPager.setSetCurrentItemLisetener(new MyViewPager.OnSetCurrentItemListener() {
            @Override
            public void onSetCurrentItem(int position) {
                uploadVideoIcon.setVisibility(isVideosChannel() ? View.VISIBLE : View.INVISIBLE);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    ((HomePresenter) mPresenter).onSearchClick();
                }
            }
        });

        // Tapping either the failure view or the empty view reloads the channel list through the
        // presenter.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                if (mPresenter != null) {
                    ((HomePresenter) mPresenter).loadChannels();
                }
            }

            @Override
            public void onClickEmptyView() {
                if (mPresenter != null) {
                    ((HomePresenter) mPresenter).loadChannels();
                }
            }
        });

        // Unlike the first listener, this one has no guard against reselecting the same position,
        // so it runs on every selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ChannelInfo info = null;
                if (channelInfos != null && position < channelInfos.size()) {
                    // A hint on the selected tab counts as read: it is reported to the presenter
                    // by channel tag and tip id, then removed from the strip.
                    if (tabStrip.hasTabHint(position)) {
                        PagerSlidingTabStrip.TabHint hint = tabStrip.getTabHint(position);
                        ((HomePresenter) mPresenter).reportTipRead(hint.channelTag, hint.tipId);
                        tabStrip.removeTabHint(position);
                    }
                    info = channelInfos.get(position);
                    if (ChannelInfo.isValid(info)) {
                        // Three tags are mapped to analytics keys. Any other tag is logged under
                        // its own name, and a null tag logs nothing.
                        String key = info.channeTaglName;
                        if ("followslist".equals(key)) {
                            key = "home_followed";
                        } else if ("topshows".equals(key)) {
                            key = "home_hot";
                        } else if ("latestshows".equals(key)) {
                            key = "home_new";
                        }
                        if (key != null) {
                            Logger.onEvent(key, "enter");
                        }
                        checkLogin(info);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePresenter) mPresenter).onRankClick();
            }
        });

    }

    private void checkLogin(ChannelInfo info) {
        // needLogin is an int flag, and only the value 1 starts loginIfNeeded, with "feed" as the
        // entrance.
        if (info.needLogin == 1) {
            AccountManager.getInstance().loginIfNeeded("feed");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The observer registered here is unregistered in onDestroyView, which ties skin updates
        // to the view's lifetime.
        SkinManager.getInstance().register(this);
        // The icon stays hidden until a scroll-idle or setCurrentItem event finds the videos
        // channel selected.
        uploadVideoIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setChannels(List<ChannelInfo> channelInfoList) {
        // A null or empty list is ignored, which leaves any earlier adapter and channelInfos in
        // place.
        if (channelInfoList != null && !channelInfoList.isEmpty()) {
            this.channelInfos = channelInfoList;
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(), channelInfoList));
            // Passing smoothScroll false jumps straight to the default page without animating.
            viewPager.setCurrentItem(((HomePresenter) mPresenter).getDefaultIndex(channelInfoList), false);
            // The tab strip is bound only after the adapter and the starting item are set.
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void openSearch() {
        startFromRoot(SearchFragment.newInstance());
    }

    @Override
    public void openRecommend() {
        startFromRoot(RecommendFragment.newInstance());
    }

    @Override
    public void openUpload() {
        UploadUtils.startUpload(_mActivity);
    }

    /**
     * Uses ViewPager's default setCurrentItem, which smooth-scrolls to the page.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageShown() {
        refresh();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    private int indexOfChannel(String channelTag) {
        if (TextUtils.isEmpty(channelTag) || channelInfos == null || channelInfos.size() == 0) {
            return -1;
        }
        // The counter starts at -1 and is incremented before each comparison, so it equals the
        // element's position. For example, a match on the third channel returns 2, and the first
        // match wins.
        int index = -1;
        for (ChannelInfo tempChannel : channelInfos) {
            index++;
            if (channelTag.equals(tempChannel.channeTaglName)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().unregister(this);
    }
}
