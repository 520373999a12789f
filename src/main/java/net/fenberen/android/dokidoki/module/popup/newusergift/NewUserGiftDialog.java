/*
 * Shows a three-day new-user reward popup built from a NewUserGiftReward. Day tabs switch a
 * three-column grid of that day's gifts, and a horizontal list shows the surprise gifts. A single
 * button either starts login or claims the reward. The constructor inflates the layout, looks up
 * views, binds clicks and calls refreshViews, so the views must exist before any refresh runs.
 * selectDay sets currentDay and currentGifts, then createCenter builds or rebuilds the grid. While
 * the dialog is attached it is registered on the default event bus for login, logout and countdown
 * events; detaching releases the grid items and unregisters it.
 */
package net.fenberen.android.dokidoki.module.popup.newusergift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.log.Logger2;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.bean.NewUserGiftList;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.NewUserGiftRewardDraw;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.NewUserGiftItem;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新用户礼物对话框
 */
@SuppressWarnings("rawtypes")
public class NewUserGiftDialog extends AppCompatDialog implements View.OnClickListener {
    private Activity activity;
    private NewUserGiftReward reward;
    private RecyclerView centerRecyclerView;
    private RecyclerView bottomRecyclerView;
    private TextView loginButton;
    private BaseRecyclerAdapter centerAdapter;
    private BaseRecyclerAdapter bottomAdapter;
    private TextView firstDayTab;
    private TextView secondDayTab;
    private TextView thirdDayTab;
    private TextView bottomText;
    private View closeView;

    /**
     * Gift list of the selected day, taken from reward.reward. It stays null until selectDay picks
     * a day, and createCenter treats null as nothing to show.
     */
    private List<NewUserGift> currentGifts;
    /**
     * Starts at 0, so the first selectDay call runs unless the requested day is also 0. In that
     * case no grid is built.
     */
    private int currentDay;

    /**
     * Items currently held by centerAdapter. They are kept so they can be released before being
     * replaced and again on detach.
     */
    private List<NewUserGiftItem> centerItems;

    /**
     * Both reward and reward.reward must be non-null, because refreshViews, which runs here, reads
     * reward.reward directly.
     */
    public NewUserGiftDialog(Activity activity, NewUserGiftReward reward) {
        super(activity, R.style.Style_Dialog_Dark);

        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_new_user_gift, null);

        // Assigned before refreshViews, because that call reads it.
        this.reward = reward;
        // Must come before initViews, since findViewById searches the content view set here.
        setContentView(view);
        // The back key closes the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        initViews();
        bindClickListeners();
        refreshViews();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Screen width minus 96dp leaves 48dp on each side when the window is centred. For
        // example, a 1080px screen at density 3 gives 1080 - 288 = 792px.
        lp.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 96);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1.0f;
        lp.windowAnimations = 0;
        dialogWindow.setAttributes(lp);
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        firstDayTab.setOnClickListener(this);
        secondDayTab.setOnClickListener(this);
        thirdDayTab.setOnClickListener(this);
    }

    /**
     * Builds the surprise list once, with a horizontal layout, and sets the caption. Later calls
     * only swap the adapter's data, so bottomText keeps its first value.
     */
    private void createBottom() {
        Logger2.log("NewUserGiftDialog createBottom");
        if (bottomAdapter == null) {
            bottomAdapter = new BaseRecyclerAdapter(ItemListFactory.toNewUserGiftItems(reward.reward.surprise));
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            bottomRecyclerView.setLayoutManager(layoutManager);
            bottomRecyclerView.setAdapter(bottomAdapter);
            bottomText.setText(reward.reward.text);
        } else {
            bottomAdapter.refreshList(ItemListFactory.toNewUserGiftItems(reward.reward.surprise));
        }
    }

    /**
     * On the first call this sets up a grid adapter. Later calls release the old items and swap in
     * new ones. In both cases it ends with refreshCountdowns.
     */
    private void createCenter() {
        // Returns without doing anything when no day has been selected yet.
        if (currentGifts == null) {
            return;
        }

        Logger2.log("NewUserGiftDialog createCenter");
        if (centerAdapter == null) {
            centerItems = AnchorItemBuilder.buildCenterItems(currentGifts);
            centerAdapter = new BaseRecyclerAdapter(centerItems);
            // Three columns, so six gifts fill two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
            centerRecyclerView.setLayoutManager(layoutManager);
            centerRecyclerView.setAdapter(centerAdapter);
        } else {
            // Posts GiftRefreshEvent before releasing the old items, the same order
            // onDetachedFromWindow uses.
            EventManager.postDefaultEvent(new GiftRefreshEvent());
            for (NewUserGiftItem giftItem :  centerItems) {
                giftItem.release();
            }

            // centerItems is reassigned so the next rebuild or detach releases these new items
            // rather than the old ones.
            centerItems = AnchorItemBuilder.buildCenterItems(currentGifts);
            centerAdapter.refreshList(centerItems);
        }
        refreshCountdowns();
    }

    /**
     * Sets the button text from the login state, opens the day the server marks as current, and
     * fills the surprise list. Both login event handlers repeat the same text choice.
     */
    private void refreshViews() {
        loginButton.setText(ResUtils.getString(AccountManager.getInstance().isLogin() ? R.string.Live_NewUserGift_Get : R.string.Live_NewUserGift_Logout));
        selectDay(reward.reward.currentDay);
        createBottom();

    }

    /**
     * 刷新奖励当前天的礼物状态，遇到空礼物即停止
     */
    private void refreshGiftStatus() {
        NewUserGiftList currentReward = reward.reward;
        // This uses the server's current day, not the tab being viewed. Any value other than 1, 2
        // or 3 refreshes nothing.
        switch (currentReward.currentDay) {
            case 1:
                for (NewUserGift gift : currentReward.firstDay) {
                    if( gift ==null){
                        return;
                    }
                    gift.refreshStatus();
                }
                break;
            case 2:
                for (NewUserGift gift : currentReward.secondDay) {
                    if( gift ==null){
                        return;

                    }
                    gift.refreshStatus();
                }
                break;
            case 3:
                for (NewUserGift gift : currentReward.thirdDay) {
                    if( gift ==null){
                        return;

                    }
                    gift.refreshStatus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 遍历三天的礼物，比较未领取且已开始倒计时的礼物的结束时间
     */
    private void refreshCountdowns() {
        long nowTime = System.currentTimeMillis();
        if (reward != null&&reward.reward != null && reward.reward != null) {
            for (NewUserGift newUserGift : reward.reward.firstDay) {
                if (newUserGift.status != 1 && newUserGift.startTimestamp != 0) {
                    if (nowTime == newUserGift.endTimestamp) {
                    } else if (nowTime > newUserGift.endTimestamp) {
                    }
                }
            }
            for (NewUserGift newUserGift : this.reward.reward.secondDay) {
                if (newUserGift.status != 1 && newUserGift.startTimestamp != 0) {
                    if (nowTime == newUserGift.endTimestamp) {
                    } else if (nowTime > newUserGift.endTimestamp) {
                    }
                }
            }
            for (NewUserGift newUserGift : this.reward.reward.thirdDay) {
                if (newUserGift.status != 1 && newUserGift.startTimestamp != 0) {
                    if (nowTime == newUserGift.endTimestamp) {
                    } else if (nowTime > newUserGift.endTimestamp) {
                    }
                }
            }
        }

    }

    /**
     * Must run after setContentView. Every field found here is later dereferenced by
     * bindClickListeners, refreshViews or selectDay.
     */
    private void initViews() {
        loginButton = findViewById(R.id.tvLogin);
        centerRecyclerView = findViewById(R.id.centerRecyclerView);
        bottomRecyclerView = findViewById(R.id.bottomRecyclerView);
        firstDayTab = findViewById(R.id.firstDay);
        secondDayTab = findViewById(R.id.secondDay);
        thirdDayTab = findViewById(R.id.thirdDay);
        bottomText = findViewById(R.id.bottomText);
        closeView = findViewById(R.id.ivClose);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unregisterDefaultEvent in onDetachedFromWindow, so the @Subscribe handlers
        // below fire only while the dialog is attached.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.firstDay:
                // Each tab passes a fixed day. Tapping the tab already shown is a no-op inside
                // selectDay.
                selectDay(1);
                break;
            case R.id.secondDay:
                selectDay(2);
                break;
            case R.id.thirdDay:
                selectDay(3);
                break;
            case R.id.tvLogin:
                // A true result is logged as a login tap and closes the dialog at once. A false
                // result is logged as a claim tap and calls the draw API.
                if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                    AnalyticsTracker.logEvent("new_user_reward_button_login");
                    dismiss();
                } else {
                    AnalyticsTracker.logEvent("new_user_reward_button_get");
                    DokiApi.drawNewbeeReward(new ApiCallback<NewUserGiftRewardDraw>() {
                        @Override
                        public void onSuccess(NewUserGiftRewardDraw newUserGiftRewardDraw) {
                            int count = newUserGiftRewardDraw.count;
                            // Only a positive count announces the reward and refreshes the
                            // backpack. Success with a count of zero or less just closes the
                            // dialog.
                            if (count > 0) {
                                EventManager.postLiveEvent(new GiftRewardCountEvent(count));
                                // The backpack refresh is handed to ThreadPlus instead of being
                                // run inline in the callback.
                                ThreadPlus.submitRunnable(() -> {
                                    BackpackManager.getInstance().refreshAsync();
                                });
                            }
                            dismiss();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            // A failed draw shows the throwable's message and still closes the
                            // dialog, so both outcomes end with dismissal.
                            ToastHelper.show(throwable.getMessage());
                            dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // centerItems is null when no grid was ever built, for example when the starting day was
        // 0, so there is then nothing to release.
        if(centerItems!=null) {
            EventManager.postDefaultEvent(new GiftRefreshEvent());
            for (NewUserGiftItem giftItem : centerItems) {
                giftItem.release();
            }
        }
        // Unregistering here stops bus events from reaching the dialog once it has left its
        // window.
        EventManager.unregisterDefaultEvent(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Ignored while the dialog is hidden. Only the button text changes.
        if (!this.isShowing() || !event.isValid()) {
            return;
        }
        if (loginButton != null) {
            loginButton.setText(ResUtils.getString(AccountManager.getInstance().isLogin() ? R.string.Live_NewUserGift_Get : R.string.Live_NewUserGift_Logout));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        // Handles LoginStateEvent the same way onLoginEvent handles UserLoginEvent, re-reading the
        // login state for the button text.
        if (!this.isShowing() || !event.isValid()) {
            return;
        }
        if (loginButton != null) {
            loginButton.setText(ResUtils.getString(AccountManager.getInstance().isLogin() ? R.string.Live_NewUserGift_Get : R.string.Live_NewUserGift_Logout));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserGiftNextCountDownEvent(NextCountDownEvent event) {
        if (!this.isShowing() || !event.isValid()) {
            return;
        }
        // Gift status is refreshed first, so the rebuilt grid items come from the updated gifts.
        // createCenter rebuilds even though the selected day has not changed.
        refreshGiftStatus();
        createCenter();
    }

    private void selectDay(int day) {
        // Tapping the active tab does nothing. Any new day first refreshes status, then points
        // currentGifts at that day's list and restyles the tabs, and finally rebuilds the grid.
        if (currentDay == day) {
            return;
        } else {
            currentDay = day;
        }
        refreshGiftStatus();
        switch (day) {
            case 2:
                currentGifts = reward.reward.secondDay;
                // The selected tab gets colour a07 and the tab background, while the other two
                // tabs get #ff9d9d text and no background.
                firstDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                secondDayTab.setTextColor(ResUtils.getColor(net.fenberen.android.lib_core.R.color.a07));
                thirdDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                firstDayTab.setBackground(null);
                secondDayTab.setBackgroundResource(R.drawable.bg_new_user_gift_tab);
                thirdDayTab.setBackground(null);
                break;
            case 3:
                currentGifts = reward.reward.thirdDay;
                firstDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                secondDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                thirdDayTab.setTextColor(ResUtils.getColor(net.fenberen.android.lib_core.R.color.a07));
                firstDayTab.setBackground(null);
                secondDayTab.setBackground(null);
                thirdDayTab.setBackgroundResource(R.drawable.bg_new_user_gift_tab);
                break;
            case 1:
            // Any value other than 2 or 3 shows the first day. currentDay keeps the raw value, so
            // after selectDay(5) a tap on the first tab calls selectDay(1), which is not skipped
            // because 1 != 5, and the grid is rebuilt.
            default:
                currentGifts = reward.reward.firstDay;
                firstDayTab.setTextColor(ResUtils.getColor(net.fenberen.android.lib_core.R.color.a07));
                secondDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                thirdDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                firstDayTab.setBackgroundResource(R.drawable.bg_new_user_gift_tab);
                secondDayTab.setBackground(null);
                thirdDayTab.setBackground(null);
                break;
        }
        createCenter();
    }
}
