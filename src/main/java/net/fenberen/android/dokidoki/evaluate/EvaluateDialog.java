/*
 * Shows a centered dialog built from a Prompt. The prompt's content fills the top text, and each
 * PromptButton becomes a styled TextView appended to a container. Tapping a button opens its URL
 * when its type is 1 and the URL is non-empty. It then reports the tap through DokiApi with the
 * prompt's action type and target plus the button id, and dismisses the dialog. Callers use
 * showDialog, and the dialog appears only while the owning activity is neither finishing nor
 * destroyed and the dialog is not already showing.
 */
package net.fenberen.android.dokidoki.evaluate;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.prompt.bean.PromptButton;
import net.fenberen.android.dokidoki.util.MessageUtils;
import net.fenberen.android.lib_core.base.BaseActivity;

public class EvaluateDialog extends AppCompatDialog {

    private BaseActivity activity;

    private LinearLayout container;
    private TextView topText;

    private int buttonWidth;
    private int normalMargin;
    private int largeMargin;
    private int buttonHeight;

    private Prompt prompt;

    /**
     * Sizes are converted from dp before initButtons runs because addButton reads them.
     * setContentView must also come first so that findViewById in initButtons can find the top
     * text and the container.
     */
    private EvaluateDialog(BaseActivity context, Prompt prompt) {
        super(context, R.style.doki_alert_dialog_style);

        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.dialog_evaluate, null);

        buttonWidth = DensityUtils.dpToPx(getContext(), 200);
        buttonHeight = DensityUtils.dpToPx(getContext(), 44);
        normalMargin = DensityUtils.dpToPx(getContext(), 16);
        largeMargin = DensityUtils.dpToPx(getContext(), 20);
        this.prompt = prompt;

        setContentView(content);
        initButtons();

        // Back or cancel can close the dialog, but touches outside its window are ignored.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Wrap-content sizing lets the window fit the inflated layout and the generated buttons.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置窗口透明度
        layoutParams.alpha = 1.0f;

        // A zero resource means no window animation style is applied.
        layoutParams.windowAnimations = 0;
        dialogWindow.setAttributes(layoutParams);
    }

    public static void showDialog(BaseActivity context, Prompt prompt) {
        new EvaluateDialog(context, prompt).show();
    }

    public void initButtons() {
        topText = findViewById(R.id.tv_top);
        container = findViewById(R.id.ll_container);
        // With a null prompt or a null button list, no buttons are added and the top text keeps
        // the layout's own value.
        if (prompt != null && prompt.buttons != null) {
            for (PromptButton btn : prompt.buttons) {
                addButton(btn, container);
            }
            topText.setText(prompt.content);
        }
    }


    private void addButton(PromptButton btn, LinearLayout container) {
        TextView view = new TextView(getContext());
        view.setText(btn.name);
        view.setTextSize(16);
        view.getPaint().setFakeBoldText(true);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp;
        // uiType 0 gives a fixed-size button with the normal background and grey text. uiType 2
        // gives wrap-content grey text with no background and a larger top margin. Any other value
        // gives the fixed-size pressed-style button with dark text.
        switch (btn.uiType) {
            case 0:
                view.setBackgroundResource(R.drawable.shape_evaluate_normal_btn);
                lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                lp.topMargin = normalMargin;
                view.setTextColor(Color.parseColor("#a4a4a4"));
                break;
            case 2:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = largeMargin;
                view.setTextColor(Color.parseColor("#a4a4a4"));
                break;
            default:
                view.setBackgroundResource(R.drawable.shape_evaluate_pressed_btn);
                lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                lp.topMargin = normalMargin;
                view.setTextColor(Color.parseColor("#282828"));
                break;
        }
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The shared click listener uses this tag to find out which button was tapped.
        view.setTag(btn);
        view.setOnClickListener(buttonClickListener);
        container.addView(view, lp);
    }


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof PromptButton) {
                PromptButton button = (PromptButton) v.getTag();
                // Only type 1 opens a URL, but every tapped button still goes through submitAction
                // and dismissal.
                if (button.type == 1) {
                    if (!TextUtils.isEmpty(button.openUrl)) {
                        MessageUtils.openUrl(button.openUrl, activity);
                    }
                }
                submitAction(button.id);
                dismiss();
            }
        }
    };


    private void submitAction(String buttonId) {


        // Nothing is sent when the button id is empty or the prompt has no action.
        if (!TextUtils.isEmpty(buttonId) && prompt != null && prompt.action != null) {
            Map parameters = new HashMap();
            parameters.put("type", prompt.action.type);
            parameters.put("target", prompt.action.target);
            parameters.put("button_id", buttonId);

            Map action = new HashMap();
            // The id and the timestamp both use whole seconds. For example, 1,700,000,123,456 ms
            // becomes 1700000123, so two submissions within the same second get the same id.
            action.put("id", "prompt_" + System.currentTimeMillis() / 1000);
            action.put("type", prompt.action.type);
            action.put("target", prompt.action.target);
            action.put("timestamp", System.currentTimeMillis() / 1000);
            action.put("parameters", parameters);

            // The action goes in a one-element array, and the anonymous callback adds no handling
            // of its own.
            DokiApi.submitActionsNow(new Map[]{action}, new ApiCallback<Object>() {});
        }
    }


    /**
     * Reads the activity given to the constructor, so that activity must not be null.
     */
    public boolean isActivityAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void show() {
        // Skips showing while the activity is finishing or destroyed, which would otherwise risk a
        // window on a dying activity. It also skips a second show.
        if (isActivityAlive() && !isDialogShowing()) {
            super.show();
        }
    }

    private boolean isDialogShowing() {
        return isShowing();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
