/*
 * Shows the outcome of opening a lucky bag in a dimmed, centered dialog. onCreate inflates the
 * layout, looks up its views, styles the window, then fills the views from the result type: the
 * types gold, experience and bag_item show title, reward, tip and icon, while "empty", any unknown
 * type or a null result shows a failure state. Both the close and confirm buttons dismiss the
 * dialog. When the dialog's window is detached, it re-enables LuckyBagManager and asks it to show
 * the next queued bag, so the lucky bag queue moves on however the dialog is closed.
 */
package net.fenberen.android.dokidoki.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.bean.LuckyBagResult;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 口袋精灵打开结果
 */
public class LuckyBagResultDialog extends Dialog {

    /**
     * May be null, which shows the failure state.
     */
    private LuckyBagResult result;
    private TextView titleView;
    private TextView rewardView;
    private TextView tipView;
    private TextView confirmButton;
    private ImageView iconImage;
    private ImageView closeButton;

    public LuckyBagResultDialog(Context context, LuckyBagResult result) {
        super(context, R.style.MaterialBaseTheme_Dialog);
        this.result = result;
    }

    /**
     * The layout must be set before bindViews looks up views, and the views must be bound before
     * bindByType writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_lucky_bag_result);
        bindViews();
        applyWindowStyle();
        bindByType(result);
    }


    /**
     * Runs however the dialog is closed (button, outside touch or back), so LuckyBagManager is
     * always released to show the next bag.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LuckyBagManager.getInstance().setCanShow(true);
        LuckyBagManager.getInstance().showNext();
    }

    /**
     * Gives a transparent background, 60% dim behind, centered gravity and zero vertical margin;
     * touching outside cancels the dialog.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setDimAmount(0.6f);

        layoutParams.gravity = Gravity.CENTER;
        float margin = DisplayUtils.dpToPx(0.0f);
        layoutParams.verticalMargin = margin;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_lucky_bag_title);
        rewardView = findViewById(R.id.tv_lucky_bag_reward);
        tipView = findViewById(R.id.tv_lucky_bag_tips);
        confirmButton = findViewById(R.id.tv_lucky_bag_conform);
        iconImage = findViewById(R.id.iv_icon);
        closeButton = findViewById(R.id.close_button);

        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Hides the reward line and makes sure the confirm button is visible.
     */
    private void showEmptyState() {
        titleView.setText(R.string.Liveroom_Kissbag_Opened_Failed);
        tipView.setText(R.string.Liveroom_Kissbag_Opened_Failed_Label);
        iconImage.setImageResource(R.drawable.live_icon_powerfailed);
        rewardView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is loaded from result.image_url into iconImage.
     */
    private void bindResult(LuckyBagResult result) {
        if (result == null) {
            showEmptyState();
            return;
        }
        titleView.setText(result.title);
        rewardView.setText(result.reward);
        tipView.setText(result.tip);
        ImageLoadUtils.loadImage(result.image_url, iconImage).into(iconImage);
    }

    /**
     * Types gold, experience and bag_item are bound from the result; "empty" and any other value
     * fall through to the failure state.
     */
    private void bindByType(LuckyBagResult result) {
        if (result == null) {
            showEmptyState();
            return;
        }
        switch (result.type) {
            case "gold":
            case "experience":
            case "bag_item":
                bindResult(result);
                break;
            case "empty":
            default:
                showEmptyState();
                break;
        }
    }
}
