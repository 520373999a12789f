/*
 * Shows incoming gifts in two stacked slot views, each playing an in animation, a repeating count
 * animation and then an out animation. A background loop thread holds the GiftManager monitor,
 * pulls the next gift and picks a slot for it: a slot already showing that gift, then a free slot,
 * then a slot GiftManager lets the new gift take over. When no gift is left, the thread waits on
 * that same monitor. Slot work is posted as messages to a handler and runs on that handler's
 * thread, not on the loop thread. The isLocked flag makes dispatch and the start of in or out
 * animations return early while reset() tears the slots down.
 */
package net.fenberen.android.dokidoki.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import timber.log.Timber;

import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim.GiftCountAnimation;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gift Layout
 *
 */

public class GiftLayout extends LinearLayout {

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the two slots top to bottom; firstSlot is slot 1 and secondSlot is slot 2 in every
     * GiftManager slot number used below.
     */
    public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        firstSlot = new GiftItemView(context);
        secondSlot = new GiftItemView(context);
        addView(firstSlot);
        addView(secondSlot);
    }

    private GiftLoopThread loopThread;
    private GiftItemView firstSlot;
    private GiftItemView secondSlot;

    /**
     * True only while reset() runs; dispatchGift, playInAnimation and playOutThenNext return at
     * once while it is set.
     */
    private boolean isLocked = false;
    private OnSmallGiftClickListener smallGiftListener;

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the layout, never on the loop thread.
     */
    private GiftHandler handler = new GiftHandler();

    /**
     * Handle messages from the loop thread
     */
    private static class GiftHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message this class sends carries, as obj, the slot view it targets.
            final GiftItemView view = (GiftItemView) msg.obj;
            // 2: start in animation, 3: replace the gift shown in the slot
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    view.playInAnimation();
                    break;

                case 3:
                    view.playOutThenNext();
                    break;
            }
        }
    }

    /**
     * Start the loop thread
     */
    public void start() {

        // A call while the current loop thread is still running is ignored; after stop() the field
        // is null, so a fresh thread is built.
        if (loopThread != null && loopThread.isRunning()) {
            return;
        }

        loopThread = new GiftLoopThread();
        loopThread.start();
    }


    /**
     * Stop the loop thread
     */
    public void stop() {

        if (loopThread == null) {
            return;
        }
        // terminate() ends the loop at its next check, and interrupt() cuts short a wait on
        // GiftManager or the one-second sleep; the field is then cleared so start() can build a
        // new thread.
        loopThread.terminate();
        loopThread.interrupt();
        loopThread = null;
    }


    /**
     * Gift Loop Thread, continuously take gifts from gift manager, and dispatch them to slots.
     */
    private class GiftLoopThread extends Thread {

        private boolean running = true;

        private boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            while (running) {
                try {

                    // Holding GiftManager's monitor makes nextGift, the whole dispatch and the
                    // wait one step; wait() releases the monitor until another thread notifies on
                    // it or this thread is interrupted.
                    synchronized (GiftManager.getInstance()) {

                        // get gift from gift manager
                        GiftWrapper gw = GiftManager.getInstance().nextGift();

                        if (gw != null) {
                            dispatchGift(gw);

                        } else {
                            try {
                                Timber.d("LoopThread.getGift() result is null, going to wait", new Object[0]);
                                GiftManager.getInstance().wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // After each gift or wake-up the thread pauses one second outside the monitor,
                    // so at most one gift is dispatched per second.
                    Thread.sleep(1000L);

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void terminate() {
            running = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor the event bus is skipped; registration lasts exactly while the view
        // is attached, so count-down events only reach a layout that is on screen.
        if (isInEditMode()) {
            return;
        }
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownFinishEvent(CountDownFinishEvent event) {
        // Delivered on the main thread; nothing is released unless LiveManager reports isActive2.
        if (!LiveManager.getInstance().isActive2()) return;

        if (!event.isValid()) {
            return;
        }

        releaseFinishedGift(firstSlot);
        releaseFinishedGift(secondSlot);
    }


    /**
     * View of slot
     */
    private class GiftItemView extends RelativeLayout {

        /**
         * Gift's info
         */
        private GiftWrapper gift;

        private SimpleDraweeView avatarView;
        private ImageView badgeView;
        private TextView nameView;


        private TextView giftNameView;
        private SimpleDraweeView giftIconView;

        private TextView countView;

        /**
         * Animation player
         */
        private GiftCountAnimation animator;

        /**
         * Current state
         * 0 stands for idle 1 stands for playing in animation
         * 2 stands for playing count animation 3 stands for playing out animation
         */
        private int state;

        /**
         * Handler to hide a gift
         */
        Handler handler = new Handler();
        /**
         * Each scheduleHide call removes the pending copy of this runnable before posting it
         * again, so only the latest schedule fires.
         */
        Runnable hideRunnable;

        private Animation inAnimation;
        private Animation outAnimation;

        public GiftItemView(Context context) {
            super(context);

            inflate(context, 2131493302, this);
            initViews();

            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };

            inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_7f01004f);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_7f010050);

            // A new slot starts idle and invisible and only becomes visible when an in animation
            // starts; turning off clipping lets animated children draw past the slot's bounds.
            state = 0;
            setVisibility(View.INVISIBLE);
            setClipChildren(false);
            setClipToPadding(false);
        }

        private void initViews() {
            avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar);
            badgeView = (ImageView) findViewById(R.id.img_badge);
            nameView = (TextView) findViewById(R.id.txt_name);

            giftNameView = (TextView) findViewById(R.id.txt_gift_desc);
            giftIconView = (SimpleDraweeView) findViewById(R.id.img_gift);
            countView = (TextView) findViewById(R.id.txt_count);
        }

        public GiftWrapper getGift() {
            return gift;
        }

        /**
         * Schedule hiding
         */
        public void scheduleHide() {
            // Marks isOkToSetNull and runs the hide 2500 ms after the latest call, so count steps
            // ending at 0 s and 1 s give a hide at 3.5 s.
            if (gift == null) return;
            gift.isOkToSetNull = true;
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2500L);
        }

        /**
         * Hide gift
         */
        public void hide() {
            if (gift == null) return;
            // The view drops its gift only when GiftManager agrees to remove it from its slots;
            // otherwise the view keeps it.
            if (GiftManager.getInstance().removeFromSlots(gift)) {
                gift = null;
            }
        }

        public void resetState() {
            // Clears the gift and state only; reset() cancels animations and hides the view before
            // calling this.
            gift = null;
            state = 0;
        }

        /**
         * Bind data
         */
        public void bindGiftView() {
            // Nothing is bound for an invalid gift, so the views keep whatever they showed last.
            if (!GiftWrapper.isValid(gift)) return;


            nameView.setText(gift.user.getScreenName());

            // An empty display name leaves the previous gift's name on screen.
            if (!TextUtils.isEmpty(gift.gift.displayName)) {
                giftNameView.setText(gift.gift.displayName);
            }
            ImageManager.loadImageToView(gift.gift.iconUri, giftIconView, 174, 174);

            if (User.isAvatarValid(gift.user)) {
                // The avatar is requested at 33 dp square, or 16 in edit mode; the badge is
                // cleared first so an earlier gift's badge does not linger.
                ImageManager.loadImageToView(gift.user.avatarUrl, avatarView, isInEditMode() ? 16 : DisplayUtils.dpToPx(33.0F), !isInEditMode() ? DisplayUtils.dpToPx(33.0F) : 16);
                badgeView.setImageDrawable(null);
                UserBadgeUtils.setLevelIconByType(gift.user, badgeView, 10001);
            } else {
                ImageManager.loadImageToView(R.drawable.default_avatar, avatarView, isInEditMode() ? 16 : DisplayUtils.dpToPx(33.0F), !isInEditMode() ? DisplayUtils.dpToPx(33.0F) : 16);
                badgeView.setImageDrawable(null);
            }

            // A one-shot gift always reads x1; otherwise the label shows currentCount, e.g. x7
            // when currentCount is 7.
            if (gift.isOnShot) {
                countView.setText("x1");
            } else {
                countView.setText("x" + gift.currentCount);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returns true for every event so the slot takes the whole gesture; the listener fires
            // on ACTION_UP only when one is set and a gift is shown.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (smallGiftListener != null && gift != null) {
                    smallGiftListener.onGiftClick(gift);
                }
            }
            return true;
        }

        public void playInAnimation() {

            // Does nothing while the in animation runs, when there is no gift, or during reset.
            if (this.state == 1) return;  // ignore if is in animation
            if (gift == null) return;

            if (isLocked) return;

            // An invalid gift is taken out of GiftManager's queue and waiters are woken so the
            // loop thread can move on.
            if (!GiftWrapper.isValid(gift)) {
                GiftManager.getInstance().removeFromQueue(gift);
                gift = null;
                GiftManager.getInstance().wakeWaiters();
                return;
            }

            // A gift whose count is not valid frees its GiftManager slot by slotNum (1 or 2)
            // before the view lets it go.
            if (!gift.isCountValid()) {
                if (gift.slotNum == 1) {
                    GiftManager.getInstance().setFirstSlot(null);
                }
                if (gift.slotNum == 2) {
                    GiftManager.getInstance().setSecondSlot(null);
                }
                gift = null;
                GiftManager.getInstance().wakeWaiters();
                return;
            }

            this.state = 1;

            final long start = System.currentTimeMillis();
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Binding and showing wait until the animation starts; the count label stays
                    // hidden until the count animation shows it.
                    if (gift == null) return;

                    // a new, not grabbed gift whose count has moved on counts one more at once
                    if (gift.currentCount != gift.startCount && gift.isNew && !gift.isGrab) {
                        // With startCount 3 and currentCount 5, the slot opens showing 6.
                        gift.currentCount++;
                    }

                    // Clearing isNew means the bump above happens only once, until something sets
                    // isNew again.
                    gift.isNew = false;
                    bindGiftView();
                    countView.setVisibility(View.INVISIBLE);
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The count phase follows the in animation directly.
                    startCountAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            startAnimation(inAnimation);
            // isInAnimation stays true until the out animation ends or showInSlot hands the slot
            // to another gift.
            gift.isInAnimation = true;
        }

        /**
         * Play out animation
         */
        public void playOutAnimation() {
            // A second call during the out animation does nothing; when it ends the slot is
            // invisible and idle (state 0) but still holds its gift.
            if (state == 3) {
                return;
            }
            state = 3;
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    outAnimation.setAnimationListener(null);
                    setVisibility(View.INVISIBLE);
                    clearAnimation();
                    state = 0;
                    if (gift != null) {
                        gift.isInAnimation = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            startAnimation(outAnimation);
        }

        /**
         * Play out then next
         */
        public void playOutThenNext() {

            if (isLocked) return;

            // The listener is replaced even if an out animation is already running (state 3), so
            // that running animation now ends by rebinding and playing the current gift in.
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    outAnimation.setAnimationListener(null);

                    setVisibility(View.INVISIBLE);
                    clearAnimation();
                    bindGiftView();
                    playInAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (state != 3) {
                state = 3;
                startAnimation(outAnimation);
            }
        }

        /**
         * Cancel animations
         */
        public void cancelAnimations() {

            // Listeners are cleared before cancelling so end callbacks cannot start the next
            // phase.
            inAnimation.setAnimationListener(null);
            outAnimation.setAnimationListener(null);

            inAnimation.cancel();
            outAnimation.cancel();
            clearAnimation();

            if (animator != null) {
                animator.cancel();
                animator.setAnimationListener(null);
            }
        }

        /**
         * Replace gift, return previous gift.
         */
        public GiftWrapper swapGift(GiftWrapper gift) {
            GiftWrapper g = this.gift;
            this.gift = gift;

            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };

            return g;
        }


        public void startCountAnimation() {

            if (gift == null) {
                return;
            }

            // Only a non-null gift gets here, and a fresh animator is built for it each time.
            this.state = 2;
            animator = new GiftCountAnimation(countView, gift);
            animator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    countView.setVisibility(VISIBLE);
                    bindGiftView();
                }

                // Each run adds one step while currentCount is below totalCount; e.g. current 1,
                // total 3 gives runs showing 2 and 3, then the out animation. A grab skips one
                // increment and clears isGrab. scheduleHide runs after every run, so the 2.5 s
                // hide counts from the last step.
                @Override
                public void onAnimationEnd(Animation animation) {

                    if (gift != null && gift.currentCount < gift.totalCount) {
                        if (!gift.isGrab) {
                            gift.currentCount++;
                        }
                        gift.isGrab = false;
                        animator.start();
                    } else {

                        // set gift as updated
                        if (gift != null) {
                            gift.isNew = true;
                        }

                        // play out anim if count anim is over
                        playOutAnimation();
                    }

                    // schedule hiding
                    scheduleHide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animator.start();
        }

        /**
         * Only swaps the reference; nothing is rebound or animated until a handler message
         * arrives.
         */
        public void setGift(GiftWrapper gift) {
            this.gift = gift;
        }
    }


    /**
     * Reset layout, this will cancel animations, release slots, and stop loop thread
     */
    public void reset() {

        // The lock keeps dispatch and new animations out while the slots are torn down.
        isLocked = true;

        stop();
        // Drops every queued slot message, including ones the loop thread posted just before
        // stopping.
        handler.removeCallbacksAndMessages(null);

        firstSlot.cancelAnimations();
        secondSlot.cancelAnimations();

        firstSlot.setVisibility(View.INVISIBLE);
        secondSlot.setVisibility(View.INVISIBLE);

        firstSlot.resetState();
        secondSlot.resetState();

        isLocked = false;

    }


    /**
     * Dispatch gift to be played
     */
    private void dispatchGift(GiftWrapper gift) {
        // Runs on the loop thread while it holds GiftManager's monitor, so slot lookup and claim
        // happen together; all view work is only posted to the handler.
        if (isLocked) return;

        if (!GiftWrapper.isValid(gift)) return;
        GiftItemView view = findPlayingSlot(gift);

        if (view != null) {
            // A slot already showing this gift is replayed only when idle; during its in, count or
            // out phase the gift is left to that animation.
            if (view.state == 0) {
                Message msg = handler.obtainMessage(2, view);
                handler.sendMessage(msg);
            }
            return;
        }

        // No slot has this gift, so a free slot is tried before taking one over.
        view = findFreeSlot(gift);
        if (view != null) {
            queueGiftInSlot(view, gift);
            return;
        }

        view = findSlotForNewGift(gift);
        if (view != null) {
            showInSlot(view, gift);
        }
    }

    /**
     * Try to find a playing slot for gift
     */
    private GiftItemView findPlayingSlot(GiftWrapper gift) {

        GiftItemView view = null;

        // findSlot gives 1 or 2 for a gift already in a slot; any other value returns null.
        int slot = GiftManager.getInstance().findSlot(gift);
        switch (slot) {
            case 1:
                gift.slotNum = 1;
                view = firstSlot;
                // The view takes GiftManager's wrapper for that slot, which may be a different
                // object than gift; gift itself only gets its slotNum.
                if (view != null) {
                    // reset gift from slot
                    view.setGift(GiftManager.getInstance().getFirstSlot());
                }
                break;

            case 2:
                gift.slotNum = 2;
                view = secondSlot;
                if (view != null) {
                    view.setGift(GiftManager.getInstance().getSecondSlot());
                }
                break;
        }

        return view;
    }

    /**
     * Try to find a free slot for gift
     */
    private GiftItemView findFreeSlot(GiftWrapper gift) {

        GiftItemView view = null;
        // A value of 1 or 2 names a free slot, which GiftManager records here before any message
        // is sent; other values mean none is free.
        int free = GiftManager.getInstance().getFreeSlotState();

        switch (free) {
            case 1:
                gift.slotNum = 1;
                view = firstSlot;
                GiftManager.getInstance().setFirstSlot(gift);
                break;

            case 2:
                gift.slotNum = 2;
                view = secondSlot;
                GiftManager.getInstance().setSecondSlot(gift);
                break;

            default:
                break;
        }

        return view;
    }


    /**
     * Try to find a slot for new gift
     */
    private GiftItemView findSlotForNewGift(GiftWrapper gift) {

        GiftItemView view = null;
        // Only a return of 1 or 2 takes over a slot, and then both the view and GiftManager point
        // at the new gift before showInSlot runs.
        int slot = GiftManager.getInstance().tryOccupySlot(gift);

        switch (slot) {
            case 1:
                view = firstSlot;
                gift.slotNum = 1;
                view.setGift(gift);
                GiftManager.getInstance().setFirstSlot(gift);
                break;

            case 2:
                view = secondSlot;
                gift.slotNum = 2;
                view.setGift(gift);
                GiftManager.getInstance().setSecondSlot(gift);
                break;

            default:
                break;
        }

        return view;
    }

    private void queueGiftInSlot(GiftItemView view, GiftWrapper gift) {
        view.setGift(gift);
        // Message 2 plays the in animation for the gift just set.
        Message msg = handler.obtainMessage(2, view);
        handler.sendMessage(msg);
    }

    private void showInSlot(GiftItemView view, GiftWrapper gift) {
        // The outgoing gift is marked as no longer animating; message 3 plays the out animation,
        // then the new gift in.
        if (view.getGift() != null) {
            view.getGift().isInAnimation = false;
        }
        view.setGift(gift);
        Message msg = handler.obtainMessage(3, view);
        handler.sendMessage(msg);
    }

    /**
     * Release gift from GiftManager when gift is finished
     */
    public void releaseFinishedGift(GiftItemView view) {
        if (view == null || view.getGift() == null) return;

        GiftWrapper gift = view.getGift();
        if (gift != null) {
            // Every finished gift is marked new; only the logged-in user's own gift that has
            // reached totalCount is hidden at once instead of after the delay.
            gift.isNew = true;

            if (gift.user != null && CommonUtils.isLoginUser(gift.user)) {

                if (gift.currentCount == gift.totalCount) {
                    view.hide();
                }
            }
        }

    }


    /**
     * Small gift's click listener.
     */
    public interface OnSmallGiftClickListener {

        void onGiftClick(GiftWrapper gift);

    }

    /**
     * Holds one listener; a later call replaces it, and null turns small-gift clicks off.
     */
    public void setOnClickSmallGiftListener(OnSmallGiftClickListener listener) {
        this.smallGiftListener = listener;
    }

}
