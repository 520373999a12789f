/*
 * Bottom sheet that shows one tab per chocolate day and lets the user pick a day and act on it.
 * The constructor inflates the layout, builds the day tabs from the list, then selects today's
 * tab. selectDay stores the chosen entry in selectedChocolate, and refreshUI redraws from it.
 * Depending on that entry's is_bought and url flags, the confirm button opens a chat, buys the
 * entry through DokiApi, or posts ChocolateDismissEvent. A successful purchase marks the entry
 * bought in place and redraws with the animation.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class ChocolateDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Static, so shared by all instances: set in onAttachedToWindow and cleared in
     * onDetachedFromWindow.
     */
    public static boolean visible;
    /**
     * Starts with seven null slots, but createDayViews replaces it with one slot per entry; when
     * the list is null or empty the null slots remain and selectDay skips them.
     */
    private TextView[] dayViews = new TextView[7];
    private LinearLayout dayContainer;
    private LottieAnimationView animationView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView hintText;
    private TextView nameText;
    private TextView statusText;
    private View contentLayout;
    private View lockedLayout;

    private Context context;
    private String targetUid;
    private List<Chocolate> chocolates;
    /**
     * Zero-based indexes into chocolates; when an entry is locked, refreshUI compares
     * selectedIndex with todayIndex to choose past, today or upcoming text.
     */
    private int selectedIndex;
    private int todayIndex;
    /**
     * Entry at selectedIndex, or null when the index is at or past the end of the list; refreshUI
     * and every confirm action read it.
     */
    private Chocolate selectedChocolate;

    public ChocolateDialog(Context context, String targetUid, ChocolateList chocolateList) {
        super(context, R.style.bottomSheetTheme);
        this.context = context;
        this.targetUid = targetUid;
        // The list is kept by reference, so marking an entry bought after a purchase also changes
        // the entry inside the caller's ChocolateList.
        this.chocolates = chocolateList.results;
        // this_day is one-based: 3 gives index 2, while 0 or a negative value falls back to index
        // 0.
        todayIndex = chocolateList.this_day > 0 ? chocolateList.this_day - 1 : 0;
        selectedIndex = todayIndex;

        // The order matters: views must exist before initViews looks them up, and the listeners
        // and dayViews must be in place before selectDay refreshes them.
        setContentView(R.layout.live_layout_chocolate_dialog);
        setBottomSheetExpanded();
        initViews();
        bindListener();
        selectDay(selectedIndex);
    }

    private void bindListener() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Builds one tab per entry, 25dp high, sharing the row width equally (width 0, weight 1), with
     * a 5dp gap before every tab but the first.
     */
    private void createDayViews() {
        if (chocolates == null || chocolates.size() == 0) {
            return;
        }
        dayViews = new TextView[chocolates.size()];
        for (int i = 0; i < dayViews.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.live_item_chocolate_day, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(25), 1);
            if (i != 0) {
                params.leftMargin = DisplayUtils.dpToPx(5);
            }
            Chocolate chocolate = getChocolate(i);
            if (chocolate != null) {
                // timestamp is multiplied by 1000 before formatting, so it is read as seconds and
                // passed on as milliseconds.
                textView.setText(TimeFormatUtils.formatWeekdayName(chocolate.timestamp * 1000));
            }
            // The tag holds the tab's index; the day_item branch of onClick reads it back to
            // choose which day to select.
            textView.setTag(i);
            textView.setOnClickListener(this);
            dayViews[i] = textView;

            dayContainer.addView(textView, params);
        }
    }

    private void openChat() {
        // When loginIfNeeded returns true the sheet only closes; otherwise a local chat URL
        // carrying the target uid is opened.
        boolean needLogin = AccountManager.getInstance().loginIfNeeded("live_login_page");
        if (needLogin) {
            dismiss();
        } else {
            String url = "local://chat?t_uid=" + targetUid;
            CommonActivity.startWithUrl(context, url);
        }
    }

    /**
     * Uses the same login gate as openChat: the dismiss event is posted only when loginIfNeeded
     * returns false, and the sheet closes in both cases.
     */
    private void dismissWithEvent() {
        boolean needLogin = AccountManager.getInstance().loginIfNeeded("live_login_page");
        if (needLogin) {
            dismiss();
        } else {
            ChocolateDismissEvent event = new ChocolateDismissEvent();
            EventManager.postDefaultEvent(event);
            dismiss();
        }
    }

    /**
     * The prompt can't be cancelled; its positive button opens PocketActivity, the negative one
     * only closes the prompt, and the sheet itself stays open.
     */
    private void showRechargeDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.Live_Not_Enough_Diamonds)
                .setCancelable(false)
                .setPositiveButton(R.string.Common_Go,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PocketActivity.start(context);
                                dialogInterface.dismiss();
                            }
                        })
                .setNegativeButton(R.string.Common_Cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        visible = true;
    }

    @Override
    public void onClick(View view) {
        // Cancel, confirm and every day tab share this listener and are told apart by view id; a
        // day tab whose tag is not an Integer is ignored.
        switch (view.getId()) {
            case R.id.cancel_button:
                onCancelClick();
                break;
            case R.id.confirm_button:
                onConfirmClick();
                break;
            case R.id.day_item:
                if (view.getTag() instanceof Integer) {
                    onDayClick((int) view.getTag());
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
    }

    private void onDayClick(int index) {
        selectDay(index);
    }

    private void onCancelClick() {
        this.cancel();
    }

    private void onConfirmClick() {
        // selectedChocolate is null when the selected index is past the end of the list, and then
        // the tap does nothing.
        if (selectedChocolate != null) {
            // 已购买，打开私聊
            if (selectedChocolate.is_bought == 1) {
                openChat();
            } else {
                // 未购买，点击购买
                if (selectedChocolate.url == 1) {
                    buyChocolate();
                } else {
                    // 否则发送事件并关闭
                    dismissWithEvent();
                }
            }
        }
    }

    /**
     * Expands the sheet's design_bottom_sheet view on a later pass of the view's queue through
     * post, so the change applies after layout; any exception here is caught and ignored.
     */
    private void setBottomSheetExpanded() {
        try {
            View bottomSheetView = findViewById(R.id.design_bottom_sheet);
            if (bottomSheetView != null) {
                bottomSheetView.post(() -> BottomSheetBehavior.from(bottomSheetView).setState(BottomSheetBehavior.STATE_EXPANDED));
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        lockedLayout = findViewById(R.id.locked_layout);
        dayContainer = findViewById(R.id.day_container);

        animationView = findViewById(R.id.animation_view);

        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);
        hintText = findViewById(R.id.chocolate_hint);

        nameText = findViewById(R.id.chocolate_name);
        statusText = findViewById(R.id.chocolate_status);
        // Runs last because it adds the tabs to dayContainer, which is looked up just above.
        createDayViews();
    }

    /**
     * The login gate comes first. The confirm button then stays disabled until the request
     * answers, so repeated taps can't start a second purchase meanwhile.
     */
    private void buyChocolate() {
        boolean needLogin = AccountManager.getInstance().loginIfNeeded("live_login_page");
        if (needLogin) {
            dismiss();
            return;
        }
        if (selectedChocolate == null) {
            return;
        }
        confirmButton.setEnabled(false);
        // Sends the current user's uid, the target uid, the selected day's timestamp and a fixed
        // activity string.
        DokiApi.buyValentine2019(
                AccountManager.getInstance().getCurrentUser().uid,
                targetUid,
                selectedChocolate.timestamp,
                "valentines_day_2019",
                new ApiCallback<Object>() {

                    @Override
                    public boolean allowResponse() {
                        // Returns false once the sheet is no longer showing.
                        return ChocolateDialog.this.isShowing();
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        confirmButton.setEnabled(true);
                        // Only a StatusError gives feedback: code 20100 opens the recharge prompt,
                        // any other code toasts the server message, and a fixed string is used
                        // when that message is empty. Other exceptions only re-enable the button.
                        if (ex instanceof StatusError) {
                            StatusError statusError = (StatusError) ex;
                            if (statusError.getCode() == 20100) {
                                showRechargeDialog();
                            } else if (!TextUtils.isEmpty(statusError.getMessage())) {
                                ToastHelper.show(statusError.getMessage());
                            } else {
                                ToastHelper.show(R.string.Live_Can_Not_Purchase_Because_Profile_Updated);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        confirmButton.setEnabled(true);
                        // refreshUI(true) calls playAnimation() again on the same view.
                        animationView.playAnimation();
                        // The shared entry is marked bought before refreshUI(true) runs, because
                        // refreshUI reads is_bought to switch to the bought text.
                        if (selectedChocolate != null) {
                            selectedChocolate.is_bought = 1;
                        }
                        refreshUI(true);
                    }
                });
    }

    /**
     * Returns null for a null or empty list and for any index at or past its size.
     */
    private Chocolate getChocolate(int index) {
        if (chocolates == null || chocolates.isEmpty()) {
            return null;
        }
        if (index < chocolates.size()) {
            return chocolates.get(index);
        }
        return null;
    }

    private void selectDay(int index) {
        // 选择天
        selectedIndex = index;
        // 刷新每天按钮的选中状态
        for (int i = 0; i < dayViews.length; i++) {
            if (dayViews[i] == null) {
                continue;
            }
            if (index == i) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        // 刷新UI
        selectedChocolate = getChocolate(index);
        refreshUI(false);
    }

    /**
     * An entry whose url is 1 shows the content layout, with bought or unbought text and animation
     * state. Anything else, including no entry, shows the locked layout. buyAnim matters only for
     * a bought entry: true plays the animation, false jumps to its last frame.
     */
    private void refreshUI(boolean buyAnim) {
        if (selectedChocolate != null && selectedChocolate.url == 1) {
            contentLayout.setVisibility(View.VISIBLE);
            lockedLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            String curUserName = "";
            if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null) {
                curUserName = AccountManager.getInstance().getCurrentUser().getScreenName();
            }
            if (!TextUtils.isEmpty(curUserName)) {
                // A name longer than 15 characters keeps its first 14 and gets an ellipsis; a
                // 20-character name becomes 14 characters plus "…", 15 in all.
                if (curUserName.length() > 15) {
                    curUserName = curUserName.substring(0, 14) + "…";
                }
                nameText.setText(ResUtils.getString(R.string.Live_Doki_You, curUserName));
            } else {
                // Hidden when the user is not logged in or has an empty screen name.
                nameText.setVisibility(View.GONE);
            }
            if (selectedChocolate.is_bought == 1) {
                if (buyAnim) {
                    animationView.playAnimation();
                } else {
                    // When the sheet opens on a day that is already bought, the last frame is
                    // shown directly instead of replaying the animation.
                    animationView.setProgress(1f);
                }
                confirmButton.setText(R.string.Live_Doki_They_And_Post_Public_Screen);
                hintText.setText(R.string.Live_They_Dream_About_You);
                cancelButton.setVisibility(View.GONE);
            } else {
                // Reset to the first frame so that moving from a bought day to an unbought one
                // doesn't leave the finished animation showing.
                animationView.setProgress(0f);
                confirmButton.setText(R.string.Live_Doki_They_And_Share);
                hintText.setText(R.string.Live_See_Valentine_Horoscope);
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // With this_day 3 (todayIndex 2), tab 2 keeps the confirm button with the chat label,
            // tabs 0 and 1 show the past text, and tabs 3 and later show the to-be-released text.
            if (selectedIndex == todayIndex) {
                confirmButton.setText(R.string.Live_Doki_They_And_Chat);
                confirmButton.setVisibility(View.VISIBLE);
                statusText.setText(R.string.Live_Reward_Of_Today);
            } else {
                confirmButton.setVisibility(View.GONE);
                if (selectedIndex < todayIndex) {
                    statusText.setText(R.string.Live_Reward_Already_Past);
                } else {
                    statusText.setText(R.string.Live_Reward_To_Be_Released);
                }
            }
        }

        // Expanded again because the visibility changes above alter the sheet's height.
        setBottomSheetExpanded();
    }
}
