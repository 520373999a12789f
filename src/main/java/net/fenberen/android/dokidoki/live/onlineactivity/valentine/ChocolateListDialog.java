/*
 * Shows a bottom sheet with one day tab per chocolate entry, starting on today's tab. Choosing a
 * tab updates the content area. An entry with url 1 counts as present, and its bought flag picks
 * between the locked and unlocked texts and Lottie frame. The right button opens a chat for a
 * bought entry, requests an unlock for a present one, or posts ChocolateDismissEvent and closes
 * for an absent one. A successful unlock marks the entry bought and replays the content with the
 * unlock animation. A static flag records whether any instance is attached to a window.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.valentine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.ApiClient;
import net.fenberen.android.dokidoki.api.bean.BaseHttpData;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;
import net.fenberen.android.dokidoki.api.exception.DokiApiException;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 巧克力列表 dialog
 */
public class ChocolateListDialog extends BottomSheetDialog implements View.OnClickListener {
    private Context context;
    private Button leftButton;
    private Button rightButton;
    private TextView hintText;
    private View contentView;
    private View emptyView;
    private TextView toNameText;
    private TextView emptyText;
    private LinearLayout weekDaysLayout;
    /**
     * Static, so it is shared by every instance; it is true between attach and detach.
     */
    public static boolean attached = false;
    /**
     * addDayViews replaces the initial array with one entry per chocolate; with an empty list it
     * stays seven nulls, which updateSelection skips.
     */
    private TextView[] dayViews = new TextView[7];
    private List<Chocolate> chocolates;

    private Chocolate selectedChocolate;
    private String uid;
    private int selectedIndex;
    private int todayIndex;
    private LottieAnimationView lottieView;

    /**
     * chocolateListData must be non-null. this_day is 1-based: this_day 3 gives todayIndex 2, and
     * 0 or less gives 0.
     */
    public ChocolateListDialog(Context context, String uid, ChocolateList chocolateListData) {
        super(context, R.style.DokiBottomSheetDialog);
        this.context = context;
        this.uid = uid;
        this.chocolates = chocolateListData.results;
        this.todayIndex = chocolateListData.this_day > 0 ? chocolateListData.this_day - 1 : 0;
        this.selectedIndex = todayIndex;

        // The content must be set before initViews can find views, and updateSelection runs last
        // because it writes to those views.
        setContentView(R.layout.dialog_chocolate_list);
        adjustBottomSheet();
        initViews();
        bindListeners();
        updateSelection(selectedIndex);
    }

    private void initViews() {
        lottieView = (LottieAnimationView) findViewById(R.id.unlock_animation);
        leftButton = (Button) findViewById(R.id.valentine_dialog_button_left);
        rightButton = (Button) findViewById(R.id.valentine_dialog_button_right);
        hintText = (TextView) findViewById(R.id.valentine_dialog_hint);
        contentView = findViewById(R.id.valentine_dialog_content);
        emptyView = findViewById(R.id.valentine_dialog_empty);
        toNameText = (TextView) findViewById(R.id.to_name);
        emptyText = (TextView) findViewById(R.id.valentine_dialog_empty_text);
        weekDaysLayout = (LinearLayout) findViewById(R.id.valentine_dialog_week_days);

        addDayViews();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Day tabs are matched by the valentine_dialog_day id and carry their index as an Integer tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valentine_dialog_button_left:
                close();
                break;

            case R.id.valentine_dialog_button_right:
                onActionClicked();
                break;

            case R.id.valentine_dialog_day:
                if (v.getTag() instanceof Integer) {
                    onDayClicked((Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * Each tab gets equal weight, a height of 25dp and a 5dp left gap except the first; its label
     * formats the timestamp, given in seconds, as milliseconds.
     */
    private void addDayViews() {
        if (chocolates == null || chocolates.size() == 0) {
            return;
        }
        dayViews = new TextView[chocolates.size()];
        for (int i = 0; i < dayViews.length; i++) {
            TextView weekDayView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_valentine_week_day, null, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(25f), 1);
            if (0 != i) {
                lp.leftMargin = DisplayUtils.dpToPx(5f);
            }
            Chocolate chocolate = getChocolate(i);
            if (chocolate != null) {
                weekDayView.setText(TimeFormatter.formatTimestamp(chocolate.timestamp * 1000L));
            }
            weekDayView.setTag(i);
            weekDayView.setOnClickListener(this);
            dayViews[i] = weekDayView;
            weekDaysLayout.addView(weekDayView, lp);
        }
    }

    private void onDayClicked(int index) {
        updateSelection(index);
    }

    /**
     * An index past the end of the list yields a null chocolate and therefore the empty state.
     */
    private void updateSelection(int index) {
        selectedIndex = index;
        for (int i = 0; i < dayViews.length; i++) {
            // No day views exist when the list is empty
            if (dayViews[i] == null) {
                continue;
            }
            if (index == i) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        selectedChocolate = getChocolate(index);

        updateContent(false);
    }

    /**
     * uploadBought set to true plays the unlock animation; set to false, a bought entry jumps
     * straight to the final frame.
     */
    private void updateContent(boolean uploadBought) {
        // Any url value other than 1 is shown as no chocolate for that day.
        if (selectedChocolate == null || selectedChocolate.url != 1) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);

            // 今天的空文案是特殊的
            if (selectedIndex == todayIndex) {
                rightButton.setText(R.string.Event_Valentine_Liveroom_Empty_Button);
                rightButton.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.Event_Valentine_Liveroom_Empty_Specification);
            } else {
                rightButton.setVisibility(View.GONE);
                // 今天之前
                if (selectedIndex < todayIndex) {
                    emptyText.setText(R.string.Event_Valentine_Liveroom_History_Empty_Specification);
                } else {
                    emptyText.setText(R.string.Event_Valentine_Liveroom_Future_Empty);
                }
            }
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);

            String name = "";
            if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null) {
                name = AccountManager.getInstance().getCurrentUser().getScreenName();
            }
            if (!TextUtils.isEmpty(name)) {
                // 过长昵称截断
                if (name.length() > 15) {
                    name = name.substring(0, 14) + "…";
                }
                toNameText.setText(ResUtils.getString(R.string.Event_Valentine_Liveroom_Full_Name, name));
            } else {
                toNameText.setVisibility(View.GONE);
            }

            if (selectedChocolate.is_bought == 1) {
                if (uploadBought) {
                    lottieView.playAnimation();
                } else {
                    lottieView.setProgress(1f);
                }
                // 已解锁时
                rightButton.setText(R.string.Event_Valentine_Liveroom_Full_Check_Button);
                hintText.setText(R.string.Event_Valentine_Liveroom_Full_Unlocked_Specification);
                leftButton.setVisibility(View.GONE);
            } else {
                lottieView.setProgress(0f);
                rightButton.setText(R.string.Event_Valentine_Liveroom_Full_Button_OK);
                hintText.setText(R.string.Event_Valentine_Liveroom_Full_Locked_Specification);
                leftButton.setVisibility(View.VISIBLE);
            }
        }
        // The content height may have changed, so the sheet is expanded again.
        adjustBottomSheet();
    }

    private void close() {
        cancel();
    }

    /**
     * Bought entries open the chat, present ones are unlocked, and absent ones post the event and
     * close; a null selection does nothing.
     */
    private void onActionClicked() {
        if (selectedChocolate != null) {
            if (selectedChocolate.is_bought == 1) {
                openChat();
            } else {
                if (selectedChocolate.url == 1) {
                    requestUnlock();
                } else {
                    postEventAndDismiss();
                }
            }
        }

    }

    /**
     * If a login is needed the dialog only closes. Otherwise the button is disabled until either
     * callback re-enables it, which blocks repeat taps.
     */
    private void requestUnlock() {
        // 未登录
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            dismiss();
            return;
        }
        if (selectedChocolate != null) {
            // The callback marks the chocolate that was requested. It refreshes the view only if
            // that chocolate is still the selected one.
            final Chocolate chocolate = selectedChocolate;
            rightButton.setEnabled(false);
            ApiClient.unlockChocolate(AccountManager.getInstance().getCurrentUser().uid, uid, chocolate.timestamp, "valentines_day_2019", new ApiCallback<BaseHttpData>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    rightButton.setEnabled(true);
                    if (e instanceof DokiApiException) {
                        // 金币不足
                        if (((DokiApiException) e).getErrorCode() == 20100) {
                            showNotEnoughGoldDialog();
                        } else if (!TextUtils.isEmpty(((DokiApiException) e).getErrorMsg())) {
                            ToastHelper.showToast(((DokiApiException) e).getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.Common_Network_Error);
                        }
                    }
                }

                @Override
                public void onSuccess(Request request, Response response, BaseHttpData data) {
                    rightButton.setEnabled(true);
                    chocolate.is_bought = 1;
                    if (chocolate == selectedChocolate) {
                        lottieView.playAnimation();
                        updateContent(true);
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled; the positive button opens PocketActivity before dismissing.
     */
    private void showNotEnoughGoldDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.Tip_GoldNotEnoughContent)
                .setCancelable(false)
                .setPositiveButton(R.string.Live_GetGold, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PocketActivity.start(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void openChat() {
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            dismiss();
            return;
        }
        // Opens the chat with the dialog's target uid.
        CommonActivity.startWithUrl(context, "local://chat?t_uid=" + uid);
    }

    private void postEventAndDismiss() {
        // 未登录
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            dismiss();
            return;
        }
        EventManager.postDefaultEvent(new ChocolateDismissEvent());
        dismiss();
    }

    /**
     * Returns null for a null or empty list or an index past the end.
     */
    private Chocolate getChocolate(int index) {
        if (chocolates == null || chocolates.isEmpty() || index >= chocolates.size()) {
            return null;
        }
        return chocolates.get(index);
    }

    /**
     * Expands the material design_bottom_sheet view to STATE_EXPANDED in a Runnable posted to that
     * view.
     */
    private void adjustBottomSheet() {
        try {
            View bottomSheet = findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
