/*
 * Shows one gift as a header row: its icon, a count, and a status label picked from the gift's
 * status code. For status 0 with a pending countdown, binding starts a CountDownTimer that
 * rewrites the label every second. When the timer finishes and the gift is for the current day,
 * the label switches to the ready text and a NextCountDownEvent is posted. The object subscribes
 * to the default event bus when built and stays subscribed until unregister is called. Each bind
 * cancels the previous timer before it may start a new one, so this item runs at most one timer at
 * a time.
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRefreshEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.NextCountDownEvent;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends BaseItem<ConversationListFragment.CountDownViewHolder> {


    /**
     * The same object passed to the superclass. It is read on every bind and inside the timer
     * callbacks, so changes to it show on the next tick or bind.
     */
    private NewUserGift gift;
    /**
     * Timer from the most recent status-0 bind with a countdown. It is null until one starts and
     * is kept after cancel rather than set back to null.
     */
    private CountDownTimer countDownTimer;

    public ConversationListFragment(NewUserGift item) {
        super(item);
        gift = item;
        // From here on the bus holds a reference to this item, and only unregister removes it.
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Call this when the item is discarded. Otherwise the bus keeps delivering events to it and
     * its timer can keep writing to the holder.
     */
    public void unregister(){
        EventManager.unregisterDefaultEvent(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Invalid events are ignored. Cancelling only stops further ticks; the label keeps whatever
     * text the last tick wrote.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserCancelCountDownEvent(GiftRefreshEvent event) {
        if (!event.isValid()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_new_user_conversation_header;
    }

    @Override
    public CountDownViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new CountDownViewHolder(convertView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CountDownViewHolder holder, int position, List payloads, boolean isVisibleToUser) {
        // A holder can be bound to this item again. Cancelling first stops the earlier timer from
        // writing into the holder used now.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The icon is requested at 40dp square, converted to pixels for the current screen.
        ImageManager.loadImageToView(gift.iconUrl, holder.iconView, DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40));

        // Only codes 0 to 3 are handled. Any other value leaves the status view with the
        // visibility, color and text from an earlier bind of the same holder.
        switch (gift.status) {
            case 0:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(ResUtils.getColor(R.color.no_start_text_color));
                // Without a countdown the label shows the whole duration as fixed text, and no
                // timer starts.
                if (!gift.needCountDown()) {
                    holder.statusView.setText(TimeFormatUtils.formatMinutesSeconds(gift.duration));
                    break;
                } else {
                    // Runs for getCountDownDuration milliseconds with a tick every 1000 ms. onTick
                    // receives the remaining milliseconds, so 125000 left becomes 125 seconds
                    // passed to formatMinutesSeconds.
                    countDownTimer = new CountDownTimer(gift.getCountDownDuration(), 1000) {
                        @Override
                        public void onTick(long l) {
                            // Rechecked on every tick, so once the gift no longer needs a
                            // countdown the label stops changing while the timer keeps running.
                            if (gift.needCountDown()) {
                                holder.statusView.setText(TimeFormatUtils.formatMinutesSeconds(l / 1000));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // If the gift is not for the current day, the label keeps the last
                            // tick's text and no event is posted.
                            if (gift.isCurrentDay) {
                                holder.statusView.setVisibility(View.VISIBLE);
                                holder.statusView.setTextColor(Color.parseColor("#45d0cb"));
                                holder.statusView.setText(ResUtils.getString(R.string.newuser_gift_ready));
                                EventManager.postDefaultEvent(new NextCountDownEvent());
                            }
                        }
                    };
                    countDownTimer.start();
                }
                break;
            case 1:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(Color.parseColor("#45d0cb"));
                holder.statusView.setText(ResUtils.getString(R.string.newuser_gift_ready));
                break;
            case 2:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(ResUtils.getColor(R.color.gift_disabled_text_color));
                holder.statusView.setText(ResUtils.getString(R.string.newuser_gift_waitlevelup));
                break;
            case 3:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(ResUtils.getColor(R.color.gift_disabled_text_color));
                holder.statusView.setText(ResUtils.getString(R.string.newuser_gift_expired));
                break;
        }
        // The count follows a fixed two-character prefix, so a count of 3 shows that prefix and
        // then 3.
        holder.countView.setText("\u00d7\ufe0f" + gift.count);
    }

    /**
     * Looks up its three views once per holder so every bind can reuse them.
     */
    class CountDownViewHolder extends BaseViewHolder {

        SimpleDraweeView iconView;
        TextView countView, statusView;

        public CountDownViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            iconView = (SimpleDraweeView) findViewById(R.id.giftIcon);
            countView = (TextView) findViewById(R.id.giftCount);
            statusView = (TextView) findViewById(R.id.status);

        }
    }
}
