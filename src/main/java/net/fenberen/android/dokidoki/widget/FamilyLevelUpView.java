/*
 * Shows a banner announcing a user's family level, with the user's avatar and a colored line of
 * scrolling text, inside a container the caller supplies, one banner at a time. The static show()
 * builds and adds a view when none is showing; otherwise it adds the request to the pending list.
 * The static showing flag and that list are shared by all instances. Attaching a view positions
 * it, runs the enter animation and schedules the exit animation; when the exit ends, the view
 * removes itself, clears showing and shows the head of the queue. dismissAll() empties the queue
 * and resets the flag.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.AnimatorFactory;
import net.fenberen.android.dokidoki.orientation.Orientation;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyLevelUpView extends LinearLayout {
    private SimpleDraweeView avatar;
    private ScrollTextView scrollText;
    private int steadyDuration;
    private User user;
    /**
     * Shared by every instance: true from the moment show() adds a view until its exit animation
     * ends or dismissAll() runs; while it is true, show() only queues requests.
     */
    private static boolean showing;
    /**
     * FIFO queue of requests that arrived while a banner was showing; show() skips a request equal
     * to one already queued, which by PendingLevelUp.equals means one with the same trackId.
     */
    private final static List<PendingLevelUp> pending = new LinkedList<>();
    AnimatorSet enterAnimator;
    AnimatorSet exitAnimator;
    /**
     * Top margin applied in onAttachedToWindow; it is only set when the parent uses RelativeLayout
     * params.
     */
    int topOffset;
    private Runnable exitRunnable;

    public FamilyLevelUpView(Context context) {
        this(context, null);
    }

    public FamilyLevelUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyLevelUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_family_level_up, this);
        findViews();
        initAnimators();
        // start the exit animation after the display time
        exitRunnable = new Runnable() {
            @Override
            public void run() {
                // Posted on attach, after the scroll has had time to finish, and removed on detach.
                exitAnimator.start();
            }
        };
    }

    private void findViews() {
        LinearLayout container = (LinearLayout) findViewById(R.id.llContainer);
        avatar = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        scrollText = (ScrollTextView) findViewById(R.id.sctv);
    }

    private void initAnimators() {
        // Enter: fade from transparent to opaque while sliding up from 30dp below the resting
        // position to it, both over 1000 ms.
        Animator fadeInViewAnim = AnimatorFactory.createAlphaAnimator(this, 1000, 0, 0f, 1f);
        ObjectAnimator animator1Y = AnimatorFactory.createPropertyAnimator(this, "TranslationY", 1000, 0, DisplayUtils.dpToPx(30f), 0f);
        enterAnimator = new AnimatorSet();
        enterAnimator.playTogether(fadeInViewAnim, animator1Y);

        // Exit mirrors the enter: fade out while moving from the resting position to 30dp above
        // it.
        Animator fadeOutViewAnim = AnimatorFactory.createAlphaAnimator(this, 1000, 0, 1f, 0f);
        ObjectAnimator animator2Y = AnimatorFactory.createPropertyAnimator(this, "TranslationY", 1000, 0, 0f, DisplayUtils.dpToPx(-30f));
        exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(fadeOutViewAnim, animator2Y);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the view triggers onDetachedFromWindow, which cancels the exit post if
                // it is still pending and unregisters the event subscriber.
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(FamilyLevelUpView.this);
                }
                // The flag must be cleared before showNextPending; otherwise show() would return
                // false and leave the head in the queue.
                showing = false;
                showNextPending();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The base offset is 130dp; 70dp more is added only when both the gift user info view and
        // the global message view report showing, so 130dp becomes 200dp.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            topOffset = DisplayUtils.dpToPx(130);
            if (GiftUserInfoView.isShowing) {
                if (GlobalMsgView.isShowing) {
                    topOffset += DisplayUtils.dpToPx(70);
                }
            }

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();
            p.topMargin = topOffset;
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            setLayoutParams(p);
        }

        // The enter animation starts when the view is added; its text was already configured by
        // show() before addView.
        enterAnimator.start();
        // The text starts scrolling scrollStartDelay ms after attach and scrolls for steadyDuration
        // ms; short banners keep the 4000 ms display time.
        handler.postDelayed(exitRunnable, Math.max(4000L, scrollText.scrollStartDelay + steadyDuration));
        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the post here means that a banner removed early, by dismissAll or by show
        // replacing it, never runs its exit animation, so its end listener and showNextPending are
        // not triggered from this view.
        handler.removeCallbacks(exitRunnable);
        EventManager.unregisterLiveEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEvent(OrientationEvent event) {
        // Acts only on valid events while the view is shown; portrait makes it visible, and any
        // other orientation hides it with INVISIBLE so it keeps its layout space.
        if (event.isValid() && isShown()) {
            if (event.orientation == Orientation.PORTRAIT) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

    public void setBg(int res) {
        setBackgroundResource(res);
    }

    public void setSteadyDuration(int steadyDuration) {
        // Values under 10 ms fall back to 4000 ms, so 0 becomes 4000 while 10 is kept.
        if (steadyDuration < 10) {
            steadyDuration = 4000;
        }
        this.steadyDuration = steadyDuration;
    }

    public void setUrl(final ImageInfo url) {
        // The avatar is requested at 25dp by 25dp.
        ImageManager.loadImageToView(url, avatar, DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));
    }

    /**
     * Used only to post and cancel exitRunnable; it is bound to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler();

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * setUser and setSteadyDuration must be called first, since this reads the user's screen name
     * and passes steadyDuration as the scroll duration.
     */
    public void showFormattedLevel(int value) {
        String content = String.format(ResUtils.getString(R.string.Live_Family_HitEgg_NotificationFamilyLevel), "$", "$");
        // 用$占位后按$分割
        String[] contents = content.split("\\$");
        // Two placeholders should give three pieces; split drops trailing empty strings, so a
        // template ending in the second placeholder gives two pieces and nothing is shown.
        if (contents.length != 3) {
            return;
        }

        String level = String.valueOf(value);
        String angel = " " + contents[1];
        String angelLevel = contents[2];

        scrollText.setRepeatCount(1);
        scrollText.setDuration(steadyDuration);
        // The piece before the first placeholder is not displayed; the segments are the screen
        // name in yellow, the middle piece in white, the level in teal and the tail in white, at
        // size 13.
        scrollText.setTextParamsAndScroll(13, user.getScreenName(),
                Color.parseColor("#fff115"),
                angel,
                Color.parseColor("#ffffff"),
                level,
                Color.parseColor("#28d5b9"),
                angelLevel,
                Color.parseColor("#ffffff"));
    }

    public void showPlainLevel(int value) {
        String content = String.format(ResUtils.getString(R.string.Live_Family_HitEgg_ToolTipsFamilyCash), "$");
        // 用$占位后按$分割
        String[] contents = content.split("\\$");
        // One placeholder gives two pieces, the text before it and the text after it, which frame
        // the level; any further pieces are ignored.
        if (contents == null || contents.length < 2) {
            return;
        }

        try {
            String level = String.valueOf(value);
            scrollText.setRepeatCount(1);
            scrollText.setDuration(steadyDuration);
            scrollText.setTextParamsAndScroll(13, user.getScreenName(),
                    Color.parseColor("#fff115"),
                    contents[0],
                    Color.parseColor("#ffffff"),
                    level,
                    Color.parseColor("#28d5b9"),
                    contents[1],
                    Color.parseColor("#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showForType(int value, int type) {
        // Types other than 10000 and 10001 leave the text unset.
        if (10000 == type) {
            showPlainLevel(value);
        } else if (10001 == type) {
            showFormattedLevel(value);
        }
    }

    /**
     * 显示
     *
     * @param steadyDuration 文字滚动时长
     * @return 是否已显示
     */
    public synchronized static boolean show(ViewGroup container, SocketMessageData data, int value, int steadyDuration, int type, OnClickListener listener) {
        if (container == null || !SocketMessageData.isValid(data)) {
            return false;
        }

        // Checked before the queue branch, so a message without a user is never queued.
        if (data.user == null) {
            return false;
        }

        // 有在显示的不展示新的，加入待展示列表中
        if (showing) {
            // The container and listener are kept with the request so that the end of the current
            // banner's exit can replay it through show().
            PendingLevelUp levelUp = new PendingLevelUp(container, data, value, listener, type, steadyDuration);
            if (!pending.contains(levelUp)) {
                pending.add(levelUp);
            }
            return false;
        }

        // Set before the view is built, so any later call queues its request instead of adding a
        // second banner; the method is synchronized on the class.
        showing = true;
        FamilyLevelUpView itemView = new FamilyLevelUpView(container.getContext());
        itemView.setUser(data.user);
        // Order matters: the user and the duration must be set before showForType, which reads
        // both.
        itemView.setSteadyDuration(steadyDuration);
        itemView.setType(type);
        if (data.user != null && data.user.avatarUrl != null) {
            itemView.setUrl(data.user.avatarUrl);
        }

        // Type 10000 displays the caller's value and type 10001 the message's family user level;
        // any other type adds a banner without text.
        if (10000 == type) {
            itemView.showForType(value, type);
        } else if (10001 == type) {
            itemView.showForType(data.familyUserLevel, type);
        }

        itemView.setId(R.id.viewFamilyLevelUp);
        itemView.setContainer(container);
        itemView.setOnClickListener(listener);

        // 防止重复添加
        View existedView = container.findViewById(R.id.viewFamilyLevelUp);
        if (existedView != null) {
            container.removeView(existedView);
        }

        container.addView(itemView);
        return true;
    }

    public void setType(int type) {
    }

    public void setContainer(ViewGroup container) {
    }

    private void showNextPending() {
        if (pending == null || pending.isEmpty()) {
            return;
        }

        // Called from the exit listener after showing has been cleared, so show() displays the
        // head at once unless its arguments are rejected.
        PendingLevelUp levelUp = pending.get(0);
        // The head stays queued if show fails; entries that show would reject are not queued.
        if (show(levelUp.container, levelUp.data, levelUp.value, levelUp.duration, levelUp.type, levelUp.listener)) {
            pending.remove(levelUp);
        }
    }

    /**
     * 清除所有
     */
    public static void dismissAll(ViewGroup container) {
        pending.clear();
        // 将之前的也reset
        View existedView = container.findViewById(R.id.viewFamilyLevelUp);
        if (existedView != null) {
            container.removeView(existedView);
        }
        // Clearing the flag lets the next show() display at once, because the removed view's exit
        // listener will not run to do it.
        showing = false;
    }

    /**
     * Arguments of one queued show() call, replayed later by showNextPending.
     */
    public static class PendingLevelUp {
        public SocketMessageData data;
        public OnClickListener listener;
        public ViewGroup container;
        public int duration;
        public int type;
        public int value;

        public PendingLevelUp(ViewGroup container, SocketMessageData data, int value, OnClickListener listener, int type, int duration) {
            this.container = container;
            this.data = data;
            this.listener = listener;
            this.type = type;
            this.duration = duration;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PendingLevelUp)) {
                return false;
            }

            PendingLevelUp levelUp = (PendingLevelUp) obj;
            boolean equal = false;
            // Two entries are equal only when both messages are valid and share a trackId.
            if (SocketMessageData.isValid(this.data) && SocketMessageData.isValid(levelUp.data)) {
                equal = this.data.trackId.equals(levelUp.data.trackId);
            }
            return equal;
        }
    }
}
