/*
 * Vertical stack of four reusable rows that shows messages one after another with slide
 * animations. A background DisplayThread takes messages from the MessageQueue singleton and drops
 * those not for the current show. It records each shown message in a local queue capped at four
 * and fills rows in round-robin order through a Handler. Each row slides in and schedules its own
 * hide; when the hide ends, the row frees one queue entry, which makes room for the next message.
 * startDisplayThread must run first, and stopDisplay stops the thread, clears the shared queue and
 * hides the rows.
 */
package net.fenberen.android.dokidoki.live.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import logging.log.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class MessageLayout extends LinearLayout {

    /**
     * Counts rows on screen or still animating. An entry is put when a row is shown and taken when
     * a row finishes hiding, so at most four rows are busy at once.
     */
    private LinkedBlockingQueue<DisplayMessage> pendingQueue = new LinkedBlockingQueue<>(4);
    /**
     * Fixed pool of rows; message number n goes to itemViews[n % 4], so the fifth message reuses
     * the first row.
     */
    private MessageItemView[] itemViews = new MessageItemView[4];

    private DisplayThread displayThread;
    /**
     * Held while pendingQueue is cleared or while its head is removed.
     */
    private Object queueLock = new Object();
    private MessageHandler uiHandler = new MessageHandler(Looper.getMainLooper());
    private Handler hideHandler;

    /**
     * Number of messages shown since the local queue was last empty; it resets to 0 at that point,
     * so a fresh batch starts at the top row.
     */
    private int index;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItemViews(context);
    }

    private void initItemViews(Context context) {
        this.setOrientation(VERTICAL);

        for (int i = 0; i < itemViews.length; ++i) {
            itemViews[i] = new MessageItemView(context);
            addView(itemViews[i]);
        }
    }

    /**
     * A new thread is created only when none exists or the last one was asked to stop, so repeated
     * calls don't start parallel readers.
     */
    public void startDisplayThread() {
        if (displayThread == null || !displayThread.isRunning()) {
            displayThread = new DisplayThread();
            displayThread.start();
        }
    }

    public void setLiveMessageListener(OnClickListener onClickListener) {
        for (MessageItemView itemView : itemViews) {
            itemView.setListener(onClickListener);
        }
    }

    public void stopDisplay() {
        if (displayThread == null) {
            return;
        }
        // The stop flag is set before the interrupt, so once take() or sleep() is interrupted the
        // loop sees running as false and exits instead of waiting for another message.
        displayThread.requestStop();
        displayThread.interrupt();
        displayThread = null;

        if (hideHandler != null) {
            hideHandler.removeMessages(765);
            hideHandler = null;
        }
        MessageQueue.getInstance().clearQueue();
        this.hideAllItems();
    }

    private class DisplayThread extends Thread {
        private boolean running;

        public DisplayThread() {
            super("MessageLayout");
            // MIN_PRIORITY keeps this loop below normal-priority threads.
            this.setPriority(MIN_PRIORITY);
            this.running = true;
        }

        private boolean isRunning() {
            return this.running;
        }

        @Override
        public void run() {
            // Each pass either blocks on the shared queue or sleeps. When running turns false, the
            // local queue and index are reset on the way out.
            while (running) {
                processNextMessage();
            }
            clearQueue();
        }

        public void requestStop() {
            this.running = false;
        }
    }

    private boolean isQueueEmpty() {
        // A null queue counts as not empty.
        return (pendingQueue != null && pendingQueue.isEmpty());
    }

    private void clearQueue() {
        index = 0;
        synchronized (queueLock) {
            if (pendingQueue != null && !pendingQueue.isEmpty()) {
                pendingQueue.clear();
            }
        }
    }

    private void processNextMessage() {

        // All four rows are busy, so the thread waits a second and checks again instead of taking
        // a message that has no free row.
        if (pendingQueue.size() >= 4) {
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (Exception e) {
                // do nothing
            }
        } else {

            try {
                // Blocks until a message arrives; an interrupt from stopDisplay ends up in the
                // catch below.
                DisplayMessage lm = MessageQueue.getInstance().take();

                // With nothing on screen, the next message starts again at row 0. Example: after
                // messages at index 0 to 2 have all hidden, the next one gets index 0 rather than
                // 3.
                if (isQueueEmpty()) {
                    index = 0;
                }

                // Messages for another show are taken from the shared queue and dropped. put
                // follows the size check above, so the local queue is expected to hold at most
                // four entries.
                if (lm != null && isCurrentUser(lm.getShowId())) {
                    pendingQueue.put(lm);
                    MessageLayout.this.showItem(lm, index);
                    ++index;
                    // Keeps consecutive messages at least one second apart, so rows slide in one
                    // after another.
                    TimeUnit.MILLISECONDS.sleep(1000);
                }
            } catch (Exception e) {
                Logger2.log("MessageLayout,empty message queue", new Object[0]);
            }

        }

    }

    /**
     * Returns false while there is no current show, so every message taken then is dropped.
     */
    private boolean isCurrentUser(String liveShowId) {
        return LiveManager.getInstance().getCurrentShow() != null
                && StringUtils.equal(liveShowId, LiveManager.getInstance().getCurrentShow().showId);
    }

    /**
     * Runs when a row finishes hiding; removing one entry lets processNextMessage pass its size
     * check again. It does nothing once the thread is stopped, because the exiting thread clears
     * the local queue itself.
     */
    private void removeHeadMessage() {
        if (displayThread == null || !displayThread.isRunning()) {
            return;
        }

        try {
            synchronized (queueLock) {
                if ((pendingQueue != null && !pendingQueue.isEmpty())) {
                    pendingQueue.take();
                }
            }
        } catch (InterruptedException e) {
            //do nothing
        }
    }

    private void showItem(DisplayMessage displayMessage, int index) {
        // index % 4 picks the row, and the unreduced index is stored as the row's position; for
        // example, index 6 fills row 2 with position 6.
        int real = index % itemViews.length;
        itemViews[real].setMessage(displayMessage, index);
        // Binding and animating are left to the handler and are not done on this background
        // thread.
        Message msg = uiHandler.obtainMessage(MessageHandler.MSG_SHOW, itemViews[real]);
        uiHandler.sendMessage(msg);
    }


    /**
     * Hides the inner gift and greet views of each row without changing the row's own visibility
     * or state; the next bindMessage sets them again.
     */
    public void hideAllItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof MessageItemView) {
                ((MessageItemView) v).giftView.setVisibility(View.INVISIBLE);
                ((MessageItemView) v).greetView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class MessageItemView extends RelativeLayout {
        /**
         * Row lifecycle is IDLE, then SHOW, then HIDE, then IDLE. show starts only from IDLE and
         * hide only from SHOW, so a row whose hide hasn't finished ignores a new show request.
         */
        public static final int STATE_IDLE = 0, STATE_SHOW = 1, STATE_HIDE = 2;
        private int state, position;
        private Animation showAnimation, hideAnimation;
        private DisplayMessage message;
        private GiftFollowItemView giftView;
        private UserGreetItemView greetView;
        private OnClickListener clickListener;

        public MessageItemView(Context context) {
            super(context);
            inflate(context, R.layout.view_chat_item, this);

            bindViews();

            // Each row loads its two animations once and reuses them; their listeners are replaced
            // on every show or hide.
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            state = STATE_IDLE;

            // Rows start invisible and become visible when the slide-in starts or when bindMessage
            // picks a view type.
            this.setVisibility(View.INVISIBLE);
        }

        public void setListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private void bindViews() {
            giftView = findViewById(R.id.chatGiftFollowView);
            greetView = findViewById(R.id.sendGreetView);
        }

        /**
         * Listeners are passed down on every bind, so a listener set through
         * setLiveMessageListener after the rows were built still reaches them. A null type would
         * throw at the switch.
         */
        private void bindMessage() {
            if (message == null) {
                return;
            }
            giftView.setListener(clickListener);
            greetView.setListener(clickListener);

            GreetType type = message.getType();
            switch (type) {
                case TYPE_1:
                case TYPE_2: {
                    // Only one of the two inner views is visible at a time, so taps reach the view
                    // that matches the type.
                    ViewUtils.setVisibilitySafely(greetView, View.INVISIBLE);
                    ViewUtils.setVisibilitySafely(giftView, View.VISIBLE);
                    giftView.setView(message);
                    ViewUtils.setVisibilitySafely(this, View.VISIBLE);
                }
                break;
                case TYPE_3:
                case TYPE_4: {
                    ViewUtils.setVisibilitySafely(greetView, View.VISIBLE);
                    greetView.setView(message);
                    ViewUtils.setVisibilitySafely(giftView, View.INVISIBLE);
                    ViewUtils.setVisibilitySafely(this, View.VISIBLE);
                }
                break;
                default:
                    ViewUtils.setVisibilitySafely(this, View.INVISIBLE);
                    break;
            }
        }

        public void hide() {
            if (state != STATE_SHOW) {
                return;
            }

            state = STATE_HIDE;

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The row returns to IDLE before the queue entry is removed, so it can be
                    // shown again as soon as the thread sees free room.
                    state = STATE_IDLE;
                    MessageItemView.this.setVisibility(View.INVISIBLE);
                    removeHeadMessage();
                }
            });
            this.startAnimation(hideAnimation);
        }

        /**
         * Only stored here; the row changes when the handler later calls bindMessage.
         */
        private void setMessage(DisplayMessage message, int position) {
            this.position = position;
            this.message = message;
        }

        public void show() {
            if (state != STATE_IDLE) {
                return;
            }
            state = STATE_SHOW;
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    MessageItemView.this.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Schedules this row's hide 2000 ms after the slide-in ends; position % 4
                    // resolves to this same row.
                    Message msg = uiHandler.obtainMessage(MessageHandler.MSG_HIDE, itemViews[position % itemViews.length]);
                    uiHandler.sendMessageDelayed(msg, 2000);
                }
            });
            this.startAnimation(showAnimation);
        }
    }

    private static class MessageHandler extends Handler {
        public static final int MSG_SHOW = 2;
        public static final int MSG_HIDE = 3;

        public MessageHandler(Looper looper) {
        }

        @Override
        public void handleMessage(Message msg) {
            MessageItemView itemView;
            switch (msg.what) {
                case (MSG_SHOW):
                    itemView = (MessageItemView) msg.obj;
                    itemView.bindMessage();
                    itemView.show();
                    break;
                case MSG_HIDE:
                    itemView = (MessageItemView) msg.obj;
                    // Rebinding before the hide picks up any message assigned to the row since it
                    // was shown.
                    itemView.bindMessage();
                    itemView.hide();
                    break;
            }
        }
    }
}
