package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExContent;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Game invitation card of a chat (message type 5): game cover and name, the invite's state and,
 * while the 60 second invitation is open, a countdown with the accept / invite buttons. The
 * countdown runs only while the row is on screen (the chat starts and stops it on attach/detach).
 * withGamePrompt adds the "play a game" prompt line under the card.
 */
public class GameMessageItem extends MessageItem {

    /** An invitation can be answered for this many seconds after it was sent. */
    public static final int INVITE_SECONDS = 60;
    /** mContentEx.status once the invitation was accepted and the game started. */
    public static final int STATUS_ACCEPTED = 5;

    private final boolean withGamePrompt;

    public GameMessageItem(Message message, boolean withGamePrompt, boolean showTime) {
        super(message, showTime);
        this.withGamePrompt = withGamePrompt;
    }

    @Override
    public int getLayoutRes() {
        // Own messages use the right-side layout, others the left; both need every id findViews
        // looks up.
        return message.isMyMessage() ? R.layout.item_message_game_right : R.layout.item_message_game_left;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolderGame(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // This item binds only holders made by createViewHolder here, so the cast holds.
        ViewHolderGame vh = (ViewHolderGame) holder;
        bindAvatar(adapter, holder);
        bindTime(adapter, holder, message.time);
        bindMessageBase(holder);

        MessageExContent content = message.mContentEx;
        if (content != null) {
            if (content.cover_url != null && vh.coverView != null) {
                ImageManager.loadImageToView(content.cover_url, vh.coverView);
            }
            if (vh.titleView != null) {
                vh.titleView.setText(!TextUtils.isEmpty(content.name) ? content.name : (content.mTitle == null ? "" : content.mTitle));
            }
        }
        // The buttons are not null-checked, unlike cover and title, so both layouts must have
        // them.
        vh.button1.setOnClickListener(new OnItemViewClickListener(adapter, holder, vh.button1));
        vh.button2.setOnClickListener(new OnItemViewClickListener(adapter, holder, vh.button2));
        if (vh.bottomText != null) {
            vh.bottomText.setVisibility(withGamePrompt ? View.VISIBLE : View.GONE);
            vh.bottomText.setOnClickListener(new OnItemViewClickListener(adapter, holder, vh.bottomText));
        }
        // Binding draws the current state once; ticking starts only with startCountDown.
        vh.updateState(message);
        finishBind(holder);
    }

    public static class ViewHolderGame extends MessageItem.ViewHolder {
        protected SimpleDraweeView coverView;
        protected TextView titleView;
        protected TextView stateView;
        protected TextView countDownView;
        protected TextView button1;
        protected TextView button2;
        protected TextView bottomText;
        /**
         * The message the running countdown refreshes; null stops the tick.
         */
        private Message countDownMessage;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A tick already dequeued when stopCountDown ran ends here.
                if (countDownMessage == null) {
                    return;
                }
                // Re-posts each second while open, so it ends on its own at 0 seconds or on
                // acceptance.
                if (updateState(countDownMessage)) {
                    itemView.postDelayed(this, 1000);
                }
            }
        };

        public ViewHolderGame(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void findViews() {
            super.findViews();
            coverView = (SimpleDraweeView) findViewById(R.id.message_game_cover);
            titleView = (TextView) findViewById(R.id.message_game_title);
            stateView = (TextView) findViewById(R.id.message_game_state);
            countDownView = (TextView) findViewById(R.id.message_game_count_down);
            button1 = (TextView) findViewById(R.id.message_game_button_1);
            button2 = (TextView) findViewById(R.id.message_game_button_2);
            bottomText = (TextView) findViewById(R.id.message_game_bottom_text);
        }

        /** Seconds the invitation of this message is still open (0 once it ran out). */
        static long secondsLeft(Message message) {
            long now = System.currentTimeMillis() / 1000L;
            // message.time is in seconds. Example: sent at 1000, now 1045, gives 15 s left; from
            // 1060 on, 0.
            return Math.max(0, message.time + INVITE_SECONDS - now);
        }

        /**
         * Shows the message's state; returns true while the invitation is still open (the countdown
         * has to go on).
         */
        boolean updateState(Message message) {
            if (message == null) {
                return false;
            }
            // No extended content counts as status 0, never accepted.
            int status = message.mContentEx != null ? message.mContentEx.status : 0;
            long left = secondsLeft(message);
            // Acceptance wins over the clock: the countdown hides even with time left.
            boolean open = status != STATUS_ACCEPTED && left > 0;
            if (status == STATUS_ACCEPTED) {
                stateView.setText(ResUtils.getString(R.string.Game_Match_Success));
            } else if (left > 0) {
                stateView.setText(ResUtils.getString(message.isMyMessage() ? R.string.Game_Waiting : R.string.text_game_invitation));
            } else {
                stateView.setText(ResUtils.getString(R.string.Game_InviteTimeOut));
            }
            countDownView.setVisibility(open ? View.VISIBLE : View.GONE);
            // Set even while hidden, e.g. "0s".
            countDownView.setText(left + "s");
            // Received open invitation: accept. Otherwise: invite again / play.
            button1.setVisibility(open && !message.isMyMessage() ? View.VISIBLE : View.GONE);
            button1.setText(ResUtils.getString(R.string.Game_Accept));
            button2.setVisibility(open ? View.GONE : View.VISIBLE);
            return open;
        }

        public void startCountDown(Message message) {
            // Clears any earlier tick so one holder never runs two timers.
            stopCountDown();
            countDownMessage = message;
            if (updateState(message)) {
                // The first refresh comes one second later, as the state was just drawn.
                itemView.postDelayed(tick, 1000);
            }
        }

        public void stopCountDown() {
            // Must run on detach or rebind so the tick stops updating a recycled view.
            itemView.removeCallbacks(tick);
            countDownMessage = null;
        }
    }
}
