/*
 * Shows the new-user gift reward in a dialog: three day tabs pick which day's gifts fill a
 * three-column grid, a horizontal list shows the surprise items with a hint, and one button either
 * starts login or claims the gifts through FamilyApi. giftReward supplies all data; selectDay sets
 * selectedDay and currentGifts and rebuilds the grid, releasing the previous grid items each time.
 * While attached to a window the dialog listens on the default event bus, updating the button text
 * on login or logout and rebuilding the grid on countdown events.
 */
package net.fenberen.android.dokidoki.page.dialog.newuser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.account.event.LogoutEvent;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.app.ClickEventLogger;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.NewUserGiftRewardDraw;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.item.NewUserGiftItem;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserGiftDialog extends AppCompatDialog implements View.OnClickListener {
    private View closeButton;
    private TextView btnReceive;
    private RecyclerView giftCenterList;
    private RecyclerView bottomGiftList;
    private TextView firstDayTab;
    private TextView secondDayTab;
    private TextView thirdDayTab;
    private TextView bottomHintView;

    private NewUserGiftReward giftReward;
    /**
     * Gift list of the selected tab; null until the first selectDay, and refreshCenterList does
     * nothing while it is null.
     */
    private List<NewUserGift> currentGifts;
    /**
     * Starts at 0, which matches no tab, so the first selectDay call from refreshViews always
     * runs.
     */
    private int selectedDay;

    /**
     * Items now in the grid, kept so they can be released before they are replaced and when the
     * dialog leaves the window.
     */
    private List<NewUserGiftItem> centerItems;
    /**
     * Both adapters are created on first use; once one is set, later refreshes only swap its
     * items.
     */
    private BaseRecyclerAdapter centerAdapter;
    private BaseRecyclerAdapter bottomAdapter;
    private Activity activity;

    public NewUserGiftDialog(Activity context, NewUserGiftReward reward) {
        super(context, R.style.doki_alert_dialog_style);

        activity = context;
        // Inflated with no parent, so the root's own layout params are dropped; the window size is
        // set at the end of the constructor instead.
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_new_user_gift, null);

        this.giftReward = reward;
        setContentView(contentView);
        // Touches outside do not close the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // initViews must come first because setListeners and refreshViews use the views it finds.
        initViews();
        setListeners();
        refreshViews();

        // The window is centered, its height wraps the content and its width is the screen width
        // minus 96 dp; if dp2px gives 288 px on a 1080 px wide screen, the dialog is 792 px wide.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 96); // 屏幕宽度的条件
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1f;
        // A value of 0 sets no window animation style for opening and closing.
        lp.windowAnimations = 0;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        btnReceive = (TextView) findViewById(R.id.btn_receive);
        giftCenterList = (RecyclerView) findViewById(R.id.rv_gift_center);
        bottomGiftList = (RecyclerView) findViewById(R.id.rv_gift_bottom);
        firstDayTab = (TextView) findViewById(R.id.tab_day_first);
        secondDayTab = (TextView) findViewById(R.id.tab_day_second);
        thirdDayTab = (TextView) findViewById(R.id.tab_day_third);
        bottomHintView = (TextView) findViewById(R.id.tv_bottom_hint);
        closeButton = findViewById(R.id.btn_close);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        btnReceive.setOnClickListener(this);
        firstDayTab.setOnClickListener(this);
        secondDayTab.setOnClickListener(this);
        thirdDayTab.setOnClickListener(this);
    }

    private void refreshViews() {
        // Shows Guide_Get when logged in and Guide_LoginGet otherwise; the login and logout
        // handlers repeat this same choice.
        btnReceive.setText(AccountManager.getInstance().isLogin() ? ResUtils.getString(R.string.Guide_Get) : ResUtils.getString(R.string.Guide_LoginGet));
        // Opens on the reward's current day, which also builds the grid for the first time.
        selectDay(giftReward.reward.currentDay);
        refreshBottomList();
    }

    private void refreshCenterList() {
        if (currentGifts != null) {
            timber.log.Timber.i("NewUserGiftDialog createCenter");
            // The first call builds the grid with three columns; later calls keep the adapter and
            // swap in new items.
            if (centerAdapter == null) {
                centerItems = AnchorItemBuilder.buildCenterItems(currentGifts);
                centerAdapter = new BaseRecyclerAdapter(centerItems);
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
                giftCenterList.setLayoutManager(layoutManager);
                giftCenterList.setAdapter(centerAdapter);
            } else {
                // Before the old items go, a NewUserGiftRefreshEvent is posted and each item is
                // released, the same steps onDetachedFromWindow takes; the items are then rebuilt
                // from currentGifts.
                EventManager.postDefaultEvent(new NewUserGiftRefreshEvent());
                for (NewUserGiftItem item: centerItems) {
                    item.release();
                }
                centerItems = AnchorItemBuilder.buildCenterItems(currentGifts);
                centerAdapter.refreshList(centerItems);
            }
            countRemainingGifts();
        }

    }

    private void refreshBottomList() {
        timber.log.Timber.i("NewUserGiftDialog createBottom");
        if (bottomAdapter == null) {
            bottomAdapter = new BaseRecyclerAdapter(AnchorItemBuilder.buildBottomItems(giftReward.reward.surprise));
            LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            bottomGiftList.setLayoutManager(llm);
            bottomGiftList.setAdapter(bottomAdapter);
            // The hint is set only when the bottom list is first built; later refreshes change the
            // items, not the hint.
            bottomHintView.setText(giftReward.reward.text);
        } else {
            bottomAdapter.refreshList(AnchorItemBuilder.buildBottomItems(giftReward.reward.surprise));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.btn_receive:
                // When loginIfNeeded returns true the tap is logged as a login click and the
                // dialog closes without claiming; otherwise the gifts are claimed through
                // FamilyApi.
                if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                    ClickEventLogger.logClick("new_user_reward_button_login");
                    this.dismiss();
                } else {
                    ClickEventLogger.logClick("new_user_reward_button_get");
                    FamilyApi.drawNewUserGift(new ResponseListener<NewUserGiftRewardDraw>() {
                        @Override
                        public void onSuccess(NewUserGiftRewardDraw draw) {
                            // A positive count is posted on the live event bus and the backpack is
                            // refreshed; a count of 0 just closes the dialog.
                            if (draw.count > 0) {
                                EventManager.postLiveEvent(new NewUserGiftCountEvent(draw.count));
                                BackpackManager.getInstance().refresh();

                            }
                            NewUserGiftDialog.this.dismiss();
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            // On failure the error message is shown as a toast and the dialog
                            // still closes, so each claim tap ends the dialog whatever the result.
                            ToastHelper.show(error.getMessage());
                            NewUserGiftDialog.this.dismiss();
                        }
                    });
                }
                break;
            // Tabs map to days 1, 2 and 3; tapping the tab already selected does nothing, since
            // selectDay ignores the same day.
            case R.id.tab_day_first:
                selectDay(1);
                break;
            case R.id.tab_day_second:
                selectDay(2);
                break;
            case R.id.tab_day_third:
                selectDay(3);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus events reach this dialog only between this register and the unregister in
        // onDetachedFromWindow.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // centerItems is null if no grid was ever built; otherwise the items are released here as
        // in refreshCenterList, before leaving the bus.
        if (centerItems != null) {
            EventManager.postDefaultEvent(new NewUserGiftRefreshEvent());
            for (NewUserGiftItem item: centerItems) {
                item.release();
            }
        }
        EventManager.unregisterDefaultEvent(this);
        super.onDetachedFromWindow();
    }

    private void selectDay(int day) {
        // Selecting the day already shown is a no-op.
        if (selectedDay != day) {
            selectedDay = day;
            // Statuses are refreshed for giftReward's current day, not the day being selected:
            // with current day 2, tapping tab 3 refreshes secondDay and then shows thirdDay.
            refreshGiftStatus();
            switch (day) {
                // default covers day 1 and any other value such as 0 or 4, which all show
                // firstDay; the chosen tab gets color a07 and the tab background, the other two a
                // fixed color and no background.
                default:
                    currentGifts = giftReward.reward.firstDay;
                    firstDayTab.setTextColor(ResUtils.getColor(R.color.a07));
                    secondDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    thirdDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    firstDayTab.setBackgroundResource(R.drawable.shape_new_user_gift_tab_bg);
                    secondDayTab.setBackground(null);
                    thirdDayTab.setBackground(null);
                    break;
                case 2:
                    currentGifts = giftReward.reward.secondDay;
                    firstDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    secondDayTab.setTextColor(ResUtils.getColor(R.color.a07));
                    thirdDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    firstDayTab.setBackground(null);
                    secondDayTab.setBackgroundResource(R.drawable.shape_new_user_gift_tab_bg);
                    thirdDayTab.setBackground(null);
                    break;
                case 3:
                    currentGifts = giftReward.reward.thirdDay;
                    firstDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    secondDayTab.setTextColor(Color.parseColor("#ff9d9d"));
                    thirdDayTab.setTextColor(ResUtils.getColor(R.color.a07));
                    firstDayTab.setBackground(null);
                    secondDayTab.setBackground(null);
                    thirdDayTab.setBackgroundResource(R.drawable.shape_new_user_gift_tab_bg);
                    break;
            }
            // The grid is rebuilt only after currentGifts points at the new day's list.
            refreshCenterList();
        }
    }

    private void countRemainingGifts() {
        long now = System.currentTimeMillis();
        if (giftReward != null && giftReward.reward != null) {
            int count = 0;
            for (NewUserGift gift: giftReward.reward.firstDay) {
                if (gift.status == 1 || (gift.startTimestamp != 0 && now > gift.endTimestamp )) {
                    ++count;
                }
            }

            for (NewUserGift gift: giftReward.reward.secondDay) {
                if (gift.status == 1 || (gift.startTimestamp != 0 && now > gift.endTimestamp )) {
                    ++count;
                }
            }

            for (NewUserGift gift: giftReward.reward.thirdDay) {
                if (gift.status == 1 || (gift.startTimestamp != 0 && now > gift.endTimestamp )) {
                    ++count;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The text changes only while the dialog is showing, the event is valid and the button has
        // been found.
        if (isShowing() && event.isValid() && btnReceive != null) {
            btnReceive.setText(AccountManager.getInstance().isLogin() ? ResUtils.getString(R.string.Guide_Get) : ResUtils.getString(R.string.Guide_LoginGet));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (isShowing() && event.isValid() && btnReceive != null) {
            btnReceive.setText(AccountManager.getInstance().isLogin() ? ResUtils.getString(R.string.Guide_Get) : ResUtils.getString(R.string.Guide_LoginGet));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserGiftNextCountDownEvent(NewUserGiftNextCountDownEvent event) {
        // A countdown refreshes the current day's statuses first, then rebuilds the grid so its
        // new items are built from them.
        if (isShowing() && event.isValid()) {
            refreshGiftStatus();
            refreshCenterList();
        }
    }

    private void refreshGiftStatus() {
        // Only a current day of 1, 2 or 3 refreshes anything; any other value leaves every status
        // as it was.
        switch (giftReward.reward.currentDay) {
            case 1:
                for (NewUserGift gift: giftReward.reward.firstDay) {
                    // The loop stops at the first null entry, so gifts after it in that list keep
                    // their old status.
                    if (gift == null) {
                        break;
                    }
                    gift.refreshStatus();
                }
                break;
            case 2:
                for (NewUserGift gift: giftReward.reward.secondDay) {
                    if (gift == null) {
                        break;
                    }
                    gift.refreshStatus();
                }
                break;
            case 3:
                for (NewUserGift gift: giftReward.reward.thirdDay) {
                    if (gift == null) {
                        break;
                    }
                    gift.refreshStatus();
                }
                break;
        }
    }
}
