/*
 * A RelativeLayout that shows one floating activity entrance as a carousel of pages built from an
 * ActivityEntranceInfo, with a dot indicator when there is more than one page and a small centred
 * spinner. init places the view through FrameLayout params, builds or rebinds the pager, then adds
 * the spinner. update keeps the existing pager when the id and page count match, and otherwise
 * falls back to init. A tap on a page takes the current item's URL or action. For alert-style URLs
 * it shows the spinner and blocks taps until stopLoading runs or five seconds pass. It then
 * records the click time in ActivityEntranceManager and opens the URL with the show and room ids
 * appended.
 */
package net.fenberen.android.dokidoki.page.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.family.SolidCircleNavigator;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignment;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignmentDetail;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.SingleActivityEntrance;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.AutoScrollViewPager;
import net.fenberen.android.dokidoki.widget.CircularProgressBar;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class ActivityEntranceLayout extends RelativeLayout {
    Activity activity;

    CircularProgressBar progressBar;
    /**
     * Starts as 20 dp and is converted to pixels once in the constructor; it is then used as both
     * the spinner's width and height.
     */
    int progressSize = 20;

    AutoScrollViewPager viewPager;
    ActivityEntranceAdapter adapter;
    MagicIndicator indicator;
    ActivityEntranceInfo entranceInfo;
    /**
     * The info whose position was last applied to the layout params. It is set only when
     * updatePosition runs to completion, so skipped calls leave it unchanged.
     */
    ActivityEntranceInfo lastEntranceInfo;
    /**
     * In dp, like indicatorMargin. Their sum (16) is added to the view height only when there is
     * more than one page.
     */
    int indicatorSize = 8;

    int indicatorMargin = 8;

    private OnClickListener clickListener;

    /**
     * 设置点击的监听
     */
    public void setEntranceClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Its only posted task is the five-second spinner timeout, and stopLoading clears every
     * pending callback on it.
     */
    private Handler handler = new Handler();

    public ActivityEntranceLayout(Activity activity) {
        super(activity);
        this.activity = activity;

        progressSize = DisplayUtils.dpToPx(progressSize);
    }

    /**
     * 更新位置
     */
    private void updatePosition(ActivityEntranceInfo entranceInfo) {
        // 如果开了弹幕，直接不显示活动
        if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn()) {
            // Bails out before lastEntranceInfo is touched, so the next call with chat and danmaku
            // not both on still applies the position.
            return;
        }
        // Converts the alignment in the info into FrameLayout gravity and margins on this view,
        // and returns early when nothing would change.
        if (!ActivityEntranceInfo.isValid(entranceInfo)) {
            return;
        }

        ActivityEntranceAlignment alignment = entranceInfo.alignment;
        if (alignment.horizontal == null || alignment.vertical == null) {
            return;
        }
        // 如果位置没有变化，直接返回
        if (lastEntranceInfo != null && lastEntranceInfo.isSamePosition(entranceInfo)) {
            return;
        }

        // Extra height in dp reserved below the pages for the dots. For example, size [60, 80]
        // with three items gives a 60 x 96 dp view, while a single item gives 60 x 80 dp.
        int indicatorHeight = 0;
        if (entranceInfo.items.size() > 1) {
            indicatorHeight = indicatorSize + indicatorMargin;
        }
        // size holds the width first and then the height, both in dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(entranceInfo.size.get(0)),
                DisplayUtils.dpToPx(entranceInfo.size.get(1) + indicatorHeight));

        float leftMargin = 0;
        float topMargin = 0;
        float rightMargin = 0;
        float bottomMargin = 0;
        // Falls back to the screen size when there is no parent. A parent that has not been laid
        // out yet reports 0, so ratio margins then come out as 0.
        float screenWidth = DisplayUtils.getScreenWidth();
        float screenHeight = DisplayUtils.getScreenHeight();
        // 有父布局时使用父布局的尺寸
        ViewGroup viewParent = ((ViewGroup) getParent());
        if (viewParent != null) {
            screenWidth = viewParent.getWidth();
            screenHeight = viewParent.getHeight();
        }

        ActivityEntranceAlignmentDetail horizontal = entranceInfo.alignment.horizontal;
        // Type 1 anchors to the end edge and any other value anchors to the start. With isRatio ==
        // 1 the value is a fraction of the parent width, for example 0.05 on a 1080 px parent
        // gives a 54 px margin. Otherwise the value is in dp.
        if (horizontal.type == 1) {
            layoutParams.gravity = Gravity.END;
            // 1 则是相对值
            if (horizontal.isRatio == 1) {
                rightMargin = horizontal.value * screenWidth;
            } else {
                rightMargin = DisplayUtils.dpToPx(horizontal.value);
            }
        } else {
            layoutParams.gravity = Gravity.START;
            if (horizontal.isRatio == 1) {
                leftMargin = horizontal.value * screenWidth;
            } else {
                leftMargin = DisplayUtils.dpToPx(horizontal.value);
            }
        }

        ActivityEntranceAlignmentDetail vertical = entranceInfo.alignment.vertical;
        if (vertical.type == 1) {
            layoutParams.gravity |= Gravity.BOTTOM;
            if (vertical.isRatio == 1) {
                // Subtracting the indicator height keeps the pages, not the dots, at the requested
                // offset from the bottom. With a value of 20 dp and three items, the margin
                // becomes dpToPx(4).
                bottomMargin = vertical.value * screenHeight - DisplayUtils.dpToPx(indicatorHeight);
            } else {
                bottomMargin = DisplayUtils.dpToPx(vertical.value - indicatorHeight);
            }
        } else {
            layoutParams.gravity |= Gravity.TOP;
            if (vertical.isRatio == 1) {
                topMargin = vertical.value * screenHeight;
            } else {
                topMargin = DisplayUtils.dpToPx(vertical.value);
            }
        }

        // Fractional pixel margins are truncated toward zero.
        layoutParams.setMargins((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
        setLayoutParams(layoutParams);

        lastEntranceInfo = entranceInfo;
    }

    private void setupPager(ActivityEntranceInfo entranceInfo) {
        if (!ActivityEntranceInfo.isValid(entranceInfo)) {
            return;
        }

        // A new adapter is made on every call. The pager and indicator are created and added only
        // once, so a repeated init rebinds them instead of stacking views.
        int itemCount = entranceInfo.items.size();
        adapter = new ActivityEntranceAdapter(getContext(), entranceInfo);

        if (viewPager == null) {
            viewPager = new AutoScrollViewPager(getContext());
            viewPager.setId(entranceInfo.id);
            indicator = new MagicIndicator(getContext());

            LayoutParams pagerParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPager.setLayoutParams(pagerParams);

            LayoutParams indicatorParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicator.setLayoutParams(indicatorParams);

            addView(viewPager);
            addView(indicator);
        }

        viewPager.setAdapter(adapter);

        // The navigator is rebuilt on each call so that its circle count matches the current item
        // count.
        SolidCircleNavigator navigator = new SolidCircleNavigator(getContext());
        navigator.setCircleCount(entranceInfo.items.size());
        navigator.setRadius(DisplayUtils.dpToPx(3.0F));
        navigator.setBackgroundColor(Color.parseColor("#33000000"));
        navigator.setForegroundColor(Color.parseColor("#ffffff"));
        navigator.setColors(Color.parseColor("#33000000"), Color.parseColor("#33ffffff"));
        navigator.setCircleBorderWidth(DisplayUtils.dpToPx(1.0F));
        indicator.setNavigator(navigator);

        ViewPagerHelper.bind(indicator, viewPager);

        if (entranceInfo.displayInterval > 0) {
            // displayInterval is in seconds, so a value of 3 gives a 3000 ms auto-play period.
            viewPager.setAutoPlayTime(entranceInfo.displayInterval * 1000);
            viewPager.startAutoPlay();
        } else {
            viewPager.stopAutoPlay();
        }

        viewPager.setScrollSpeed(400);
        viewPager.setMinimumVelocity(DisplayUtils.dpToPx(8.0F));
        viewPager.setNestedScrollingEnabledForRecyclerView(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Positions outside the item list are not forwarded, which keeps the indicator
                // within its circle count.
                if (position >= 0 && position < entranceInfo.items.size()) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (position >= 0 && position < entranceInfo.items.size()) {
                        indicator.onPageSelected(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 如果轮播图只有一页则指示器消失，这种情况下应该是0宽，中间也不要有空白。
        if (itemCount > 1)
            indicator.setVisibility(VISIBLE);
        else {
            // Runs after the auto-play start above, so a single page never auto-scrolls even when
            // an interval is set.
            indicator.setVisibility(GONE);
            viewPager.stopAutoPlay();
        }

        // Taps on any page go to the shared listener below, which reads the pager's current item
        // rather than the tapped position.
        adapter.setOnPageClickListener(pageClickListener);
    }

    /**
     * Reads the entranceInfo and viewPager fields at tap time, so it follows whatever info the
     * latest init or update stored.
     */
    BasePagerAdapter.OnPageClickListener pageClickListener = new BasePagerAdapter.OnPageClickListener() {

        @Override
        public void onPageClick(int position) {
            // A visible spinner means an alert page is still loading, so further taps are ignored
            // until stopLoading hides it.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!ActivityEntranceInfo.isValid(entranceInfo)) {
                return;
            }

            int index = viewPager.getCurrentItem();
            if (index < 0 || index >= entranceInfo.items.size()) {
                return;
            }

            SingleActivityEntrance singleActivityEntrance = entranceInfo.items.get(index);
            String openUrl = singleActivityEntrance.openUrl;

            // With no URL, a non-empty action is posted as an ActivityEntranceEvent and nothing is
            // opened.
            if (TextUtils.isEmpty(openUrl)) {
                if (!TextUtils.isEmpty(singleActivityEntrance.action)) {
                    EventManager.postDefaultEvent(new ActivityEntranceEvent(singleActivityEntrance.action));
                }
                return;
            }

            Uri uri = Uri.parse(openUrl);
            // Android's getQueryParameter throws on opaque URIs such as "mailto:x", so those are
            // dropped here.
            if (!uri.isHierarchical()) {
                return;
            }

            String msg = uri.getQueryParameter("msg");
            String transparent = uri.getQueryParameter("transparent");
            String host = uri.getHost();

            boolean isAlert = false;
            // msg=1 or transparent=1 marks an alert-style page, as does the host
            // live_alert_webview in the check below.
            if ("1".equals(msg) || "1".equals(transparent)) {
                isAlert = true;
            }

            if (isAlert || "live_alert_webview".equals(host)) {
                // Blocks taps and shows the spinner. The five-second task then calls stopLoading
                // in case nothing else does first.
                setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                }, 5000);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }

            Show show = LiveManager.getInstance().getCurrentShow();
            HashMap<String, String> params = new HashMap<>();
            // The show and room ids are appended only when the current show is valid, and
            // otherwise the URL is opened without them.
            if (Show.isValid(show)) {
                params.put("show_id", show.showId);
                params.put("room_id", show.roomId);
            }

            // 记录点击时间
            String path = uri.getPath();
            // Keyed by the URL path, valued in epoch milliseconds. ActivityEntranceManager clears
            // this map in clearEntrances.
            ActivityEntranceManager.getInstance().pathClickTimes.put(path, System.currentTimeMillis());

            String finalUrl = URLCreator.createUrl(openUrl, null, params);
            // isAlert is passed through so alert-style URLs open with the matching option, on top
            // of the most recently created base activity.
            OpenUrlHandler.openUrlWithOptions(finalUrl,
                    false, isAlert, Framework.getApp().getLastCreatedBaseActivity(), null);

            // The external listener is told about the tap only after the URL has been handed off.
            if (clickListener != null) {
                clickListener.onClick(ActivityEntranceLayout.this);
            }
        }
    };

    private Activity getActivity() {
        // Unwraps ContextWrapper layers until an Activity is found, and returns null when the
        // chain ends without one.
        for (Context context = getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context)
                .getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * 用于init
     */
    public void init(ActivityEntranceInfo entranceInfo) {
        Logger2.log("init");

        if (!ActivityEntranceInfo.isValid(entranceInfo)) {
            return;
        }

        // The Activity given to the constructor is required, so nothing is built without it.
        if (activity == null) {
            return;
        }

        // Stored before positioning and pager setup because the tap listener reads this field. The
        // spinner is added last so it draws above the pager and indicator.
        this.entranceInfo = entranceInfo;

        updatePosition(entranceInfo);

        setupPager(entranceInfo);

        ensureProgressBar();
    }

    /**
     * 用于update
     */
    public void update(ActivityEntranceInfo entranceInfo) {
        Logger2.log("update");

        if (!ActivityEntranceInfo.isValid(entranceInfo)) {
            return;
        }

        // The adapter and indicator are sized to the page count, so a first call or a changed
        // count needs a full init.
        if (!ActivityEntranceInfo.isValid(this.entranceInfo) || this.entranceInfo.items.size() != entranceInfo.items.size()) {
            init(entranceInfo);
            return;
        }

        // id 不同则直接返回
        if (this.entranceInfo.id != entranceInfo.id) {
            // Info for a different id is ignored and the current content stays.
            return;
        }

        this.entranceInfo = entranceInfo;

        updatePosition(entranceInfo);

        // 只更新，不需要重复setupPager
        if (entranceInfo.displayInterval > 0) {
            viewPager.setAutoPlayTime(entranceInfo.displayInterval * 1000);
        } else {
            viewPager.stopAutoPlay();
        }
        // Refreshes the pages in place, keeping the current pager, indicator and listeners.
        adapter.setEntranceInfo(entranceInfo);
        adapter.notifyDataSetChanged();
    }

    public void stopLoading() {
        // Called by the tap timeout and by ActivityEntranceManager.stopAllLoading. It cancels the
        // pending timeout so it cannot fire later.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Clicks are re-enabled only when a spinner exists, which is the case after init.
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
            setClickable(true);
        }
    }

    private void ensureProgressBar() {
        // Created once, centred, and hidden until an alert-style tap shows it.
        if (progressBar != null) {
            return;
        }
        progressBar = new CircularProgressBar(getContext());
        progressBar.setSize(progressSize, progressSize);

        LayoutParams params = new LayoutParams(progressSize, progressSize);
        params.addRule(CENTER_IN_PARENT);
        addView(progressBar, params);

        progressBar.setVisibility(INVISIBLE);
    }
}
