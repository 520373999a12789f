/*
 * Overlays a single shared preview player on a scrolling list of shows. It picks the most visible
 * item, moves itself to that row's Y position, fills its own avatar, cover, location, viewer
 * count, title, live or replay marker, badge and topic views from that item's Show, and starts a
 * LivePreview on the show's play URL. The scroll listener shifts the overlay by each scroll delta
 * and re-picks an item when scrolling stops on a different position; the adapter observer re-picks
 * on data changes. Binding, starting, stopping, the observer and the render callback all do
 * nothing while active is false. The cover stays up until the player reports its first rendered
 * frame and returns when the preview stops.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.config.AppConfigManager;
import net.fenberen.android.dokidoki.live.LivePreview;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import logging.log.Logger2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * 首页直播视频预览图
 */

public class ShowItemPlayer extends FrameLayout implements IjkVideoView.IjkVideoViewListener {
    /**
     * Created on the first getInstance call with the application context, then returned by every
     * later call.
     */
    private static ShowItemPlayer instance;
    private LivePreview livePreview;


    /**
     * Inflation must come before bindViews because the lookups need the inflated children, and
     * bindViews must come before initialize because LivePreview renders into playerContainer; the
     * overlay then stays hidden until an item is jumped to.
     */
    public ShowItemPlayer(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_show_player, this);
        bindViews();
        initialize();
    }

    public ShowItemPlayer(Context context) {
        this(context, null);
    }

    public ShowItemPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static ShowItemPlayer getInstance() {
        if (instance == null) {
            synchronized (ShowItemPlayer.class) {
                if (instance == null) {
                    instance = new ShowItemPlayer(Framework.getApp());
                }
            }
        }

        return instance;
    }

    private FrameLayout playerContainer;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView coverView;
    private TextView userNameView;
    private TextView locationView;
    private TextView watchCountView;
    private TextView titleView;
    private View liveView;
    private ImageView replayView;
    private LinearLayout topicLayout;
    private HorizontalScrollView topicScrollView;
    private ImageView badgeView;

    private void bindViews() {
        playerContainer = (FrameLayout) findViewById(R.id.layout_ijkplayer);
        avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar);
        coverView = (SimpleDraweeView) findViewById(R.id.img_cover);
        userNameView = (TextView) findViewById(R.id.txt_user_name);
        locationView = (TextView) findViewById(R.id.txt_user_location);
        watchCountView = (TextView) findViewById(R.id.txt_user_watch);
        titleView = (TextView) findViewById(R.id.txt_title);
        liveView = findViewById(R.id.view_live);
        replayView = (ImageView) findViewById(R.id.img_replay);
        badgeView = (ImageView) findViewById(R.id.image_badge);
        topicScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll_topic);
        topicLayout = (LinearLayout) findViewById(R.id.layout_linear_topic);
    }

    private void initialize() {
        setupLivePreview();
        setVisibility(GONE);
    }

    private void setupLivePreview() {
        // When the remote switch is 0 no LivePreview is created, so livePreview stays null;
        // startPreview then returns without playing.
        if (AppConfigManager.getInstance().getConfig().livePreviewSwitch == 0) {
            Logger2.debug("Live preview is not enabled.");
        } else {
            // The preview draws into playerContainer and reports playback events back through this
            // view's listener methods.
            synchronized (this) {
                livePreview = new LivePreview();
                livePreview.init(Framework.getApp(), playerContainer);
                livePreview.setListener(this);
                livePreview.setPreviewMode(true);
            }
        }
    }

    /**
     * Starts false; bindShow, startPreview, stopPreview, the adapter observer and onRenderingStart
     * all return without effect while it is false.
     */
    private boolean active = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // scrolling has stopped
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isPositionChanged()) {
                    jumpToFirstValidItem();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The overlay follows the list on every scroll step; it only re-picks an item once the
            // list is idle.
            scrollVertically(dx, dy);
        }
    };

    /**
     * A data change can shift positions, so while active the first valid item is picked and bound
     * again.
     */
    RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (active) {
                super.onChanged();
                jumpToFirstValidItem();
            }
        }
    };

    private RecyclerView recyclerView;
    private Show show;

    /**
     * A null show or an inactive overlay leaves the previous binding in place; the stored show is
     * what startPreview later plays.
     */
    public void bindShow(Show show) {
        if (!active || show == null) {
            return;
        }

        this.show = show;

        if (User.isAvatarValid(this.show.user)) {
            ImageManager.loadImageToView(this.show.user.avatarUrl, avatarView, DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40));
        } else {
            ImageManager.loadImageToView(R.drawable.default_avatar, avatarView);
        }

        // 设置预览图
        if (ImageInfo.isValid(this.show.coverUrl)) {
            // Without a valid cover, the user's avatar is used at the same 356dp size, then the
            // default drawable.
            ImageManager.loadImageToView(this.show.coverUrl, coverView, DisplayUtils.dpToPx(356), DisplayUtils.dpToPx(356));
        } else {
            if (User.isAvatarValid(this.show.user)) {
                ImageManager.loadImageToView(this.show.user.avatarUrl, coverView, DisplayUtils.dpToPx(356), DisplayUtils.dpToPx(356));
            } else {
                ImageManager.loadImageToView(R.drawable.default_avatar, coverView);
            }
        }

        // 设置地区和观众人数、
        if (TextUtils.isEmpty(this.show.location) || "null".equals(this.show.location)) {
            locationView.setText(R.string.Common_DefaultLocation);
        } else {
            locationView.setText(this.show.location);
        }

        if (this.show.user != null) {
            userNameView.setText(this.show.user.getScreenName());
        }

        watchCountView.setText(String.valueOf(this.show.viewerCount));

        if (TextUtils.isEmpty(this.show.name)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(ShowItem.formatTitle(this.show.name));
        }

        if (this.show.isRecord()) {
            replayView.setVisibility(VISIBLE);
            liveView.setVisibility(GONE);
        } else {
            replayView.setVisibility(GONE);
            liveView.setVisibility(VISIBLE);
            // Live shows get a pulsing marker: the alpha animation repeats forever and reverses
            // each cycle.
            Animation animation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.show_alpha_change);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            liveView.startAnimation(animation);
        }

        FamilyUtils.showBadge(this.show.user, badgeView);

        // Old topic chips are cleared because the overlay is reused across items. The row hides
        // when there are no topics or none produced a child view.
        topicLayout.removeAllViews();
        ShowItem.addTopicViews(topicLayout, this.show.topics);
        if (this.show.topics == null || this.show.topics.isEmpty() || topicLayout.getChildCount() == 0) {
            topicScrollView.setVisibility(View.GONE);
        } else {
            topicScrollView.setVisibility(View.VISIBLE);
        }
    }

    private Runnable jumpTask = new Runnable() {
        @Override
        public void run() {
            jumpToFirstValidItem();
        }
    };

    private Runnable stopPreviewTask = new Runnable() {
        @Override
        public void run() {
            stopPreview();
        }
    };

    /**
     * Set through setPlayRecord; while false, recorded shows are still bound but never played.
     */
    private boolean playRecord;

    public synchronized void startPreview() {
        if (!active) {
            return;
        }

        // 容错
        if (show == null) {
            return;
        }

        Logger2.debug("startPreview url %s", show.getPlayUrl());

        // Recorded shows are only previewed when playRecord is enabled
        if (!playRecord && show.isRecord()) {
            return;
        }

        // An existing player is stopped and released first, because stopPreview sets livePreview to
        // null and setupLivePreview builds a fresh one.
        if (livePreview != null) {
            stopPreview();
        }

        // setupLivePreview leaves livePreview null when the remote switch is 0, so playback is
        // skipped then.
        setupLivePreview();
        if (livePreview == null) {
            return;
        }
        livePreview.setPlayUrl(show.getPlayUrl());
        livePreview.start();
    }

    public synchronized void stopPreview() {
        if (!active) {
            return;
        }

        Logger2.debug("stopPreview");
        if (livePreview != null) {
            livePreview.stop();
            livePreview.release();
            livePreview = null;
            // The cover comes back while no player runs; onRenderingStart hides it again once the
            // next preview renders.
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false without dispatching means neither the overlay nor its children ever handle a
     * touch, so the touch can go on to views beneath it, such as the list rows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止深触
        return false;
    }

    /**
     * Adapter position of the bound item. findItemAt writes it, including the shift past a banner;
     * isPositionChanged and jumpToItem read it.
     */
    private int lastPosition;

    private boolean isPositionChanged() {
        int newPosition = getFirstValidItem();

        Logger2.debug("position new %s, old %s", newPosition, lastPosition);

        // A result of -1 from getFirstValidItem never counts as a change.
        return newPosition >= 0 && newPosition != lastPosition;
    }

    private boolean jumpToFirstValidItem() {
        return jumpToItem(getFirstValidItem());
    }

    /**
     * Returns true only when an item was found and its row view is laid out. The row is looked up
     * by lastPosition, not position, because findItemAt may have stepped past a banner. Example:
     * if position 0 is a banner, item 1 is bound and the overlay aligns with row 1.
     */
    private boolean jumpToItem(int position) {
        boolean flag = false;
        ShowItem item = findItemAt(position);
        Logger2.debug("jump to position %s, item %s", lastPosition, item);
        if (item != null) {
            stopPreview();

            View firstItem = recyclerView.getLayoutManager().findViewByPosition(lastPosition);
            if (firstItem != null) {
                setY(firstItem.getY());
                bindShow(item.getShow());
                setVisibility(VISIBLE);
                startPreview();
                flag = true;
            }
        }

        return flag;
    }

    private int getFirstValidItem() {
        if (recyclerView == null) {
            return -1;
        }

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) {
            return -1;
        }

        // When no row is fully visible, for example a row taller than the viewport, the partly
        // visible rows are compared instead.
        int position = manager.findFirstCompletelyVisibleItemPosition();
        if (position < 0) {
            position = manager.findFirstVisibleItemPosition();
            // The last item has no successor to compare, so it is returned directly; a negative
            // value means nothing is visible.
            if (position < 0 || position == manager.getItemCount() - 1) {
                return position;
            }

            if (position >= manager.getItemCount()) {
                return -1;
            }

            View firstItem = manager.findViewByPosition(position);
            View secondItem = manager.findViewByPosition(position + 1);
            if (firstItem == null || secondItem == null) {
                return -1;
            }

            // Compare the first and second visible items and return the one with the larger visible height.
            Rect r1 = new Rect();
            Rect r2 = new Rect();
            manager.findViewByPosition(position).getLocalVisibleRect(r1);
            manager.findViewByPosition(position + 1).getLocalVisibleRect(r2);
            // Example: row 3 shows 120 px and row 4 shows 300 px, so row 4 is picked. On a tie the
            // earlier row is kept.
            if (r1.height() >= r2.height()) {
                return position;
            } else {
                return position + 1;
            }
        } else {
            return position;
        }
    }

    private void scrollVertically(int dx, int dy) {
        // Moving against the list's delta keeps the overlay over the same row: a dy of 30 moves it
        // 30 px up.
        setY(getY() - dy);
    }

    /**
     * Returns the ShowItem at position, or the item after it when position holds a banner. Returns
     * null for no list, no adapter, an empty adapter, a negative position, an adapter that is not
     * a BaseRecyclerAdapter, or any other item type.
     */
    private ShowItem findItemAt(int position) {
        if (recyclerView == null ||
                recyclerView.getAdapter() == null ||
                recyclerView.getAdapter().getItemCount() <= 0 ||
                position < 0) {
            return null;
        }

        ShowItem showItem = null;
        BaseRecyclerAdapter adapter = recyclerView.getAdapter() instanceof BaseRecyclerAdapter ?
                (BaseRecyclerAdapter) recyclerView.getAdapter() : null;
        if (adapter != null) {
            if (adapter.getItem(position) instanceof ShowItem) {
                showItem = (ShowItem) adapter.getItem(position);
            } else if (adapter.getItem(position) instanceof BannerItem) {
                // A banner takes the next item instead
                position++;
                if (position > 0 && position < adapter.getItemCount()) {
                    showItem = (ShowItem) adapter.getItem(position);
                }
            }

            // Updated even when no ShowItem was found, as long as the adapter is a
            // BaseRecyclerAdapter.
            this.lastPosition = position;
        }

        return showItem;
    }

    /**
     * Only its initial true value is set here, so onRenderingStart takes the branch that hides the
     * cover; false would stop the preview at first render.
     */
    private boolean showCoverOnRender = true;

    @Override
    public void onRenderingStart() {
        if (active) {
            Logger2.debug("onRenderStart");
            if (!showCoverOnRender) {
                stopPreview();
            } else {
                // Posting to the main handler makes the visibility change run on the main thread,
                // whatever thread calls this callback.
                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (coverView != null) {
                            coverView.setVisibility(View.GONE);
                        }
                    }
                });

                // The listener runs right after the hide is posted, possibly before the cover is
                // actually gone.
                if (renderingStartListener != null) {
                    renderingStartListener.onRenderingStart2();
                }
            }
        }
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    private OnRenderingStartListener renderingStartListener;

    public void setPlayRecord(boolean playRecord) {
        this.playRecord = playRecord;
    }

    public interface OnRenderingStartListener {
        void onRenderingStart2();
    }

    /**
     * This overlay ignores the remaining player callbacks.
     */
    @Override
    public void onVolumeChanged(int per) {

    }

    @Override
    public void onIjkplayerCompleted() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onIAEvent(String status) {

    }

    @Override
    public void onAudioRenderingStart() {

    }

    @Override
    public void onBufferingUpdate(int status) {

    }

    @Override
    public void onIJKNeedRetry(int status) {

    }

    @Override
    public void onViewChangeEnd(Integer result) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onBitRateChanged(String newbitRate) {
    }
}
