/*
 * Shows a Prompt as a centred, non-animated dialog with its content text and one generated button
 * per PromptButton. The constructor fixes pixel sizes, inflates the layout and builds the buttons
 * through initViews and addButton. Every button shares one click listener that reads its
 * PromptButton from the view tag, may open a URL, reports the click through DokiApi and dismisses.
 * showPrompt is the entry point, and show displays the dialog only while the activity is not
 * finishing and the dialog is not already visible.
 */
package net.fenberen.android.dokidoki.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.prompt.bean.PromptButton;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;

public class PromptDialog extends AppCompatDialog {
    private BaseActivity activity;
    private TextView messageView; // 内容
    private LinearLayout buttonContainer;

    private Prompt prompt;
    private int buttonWidth;
    private int buttonHeight;
    private int topMargin;
    private int secondaryTopMargin;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views tagged by addButton carry a PromptButton; any other view is ignored and
            // the dialog stays open.
            if (!(view.getTag() instanceof PromptButton)) {
                return;
            }
            PromptButton button = (PromptButton) view.getTag();
            // Only type 1 with a non-empty openUrl opens a link; every other button just reports
            // the click and closes.
            if (button.type == 1) {
                if (!TextUtils.isEmpty(button.openUrl)) {
                    OpenUrlHandler.openUrl(button.openUrl, activity);
                }
            }

            reportButtonClick(button.id);
            dismiss();
        }
    };

    private PromptDialog(BaseActivity activity, Prompt prompt) {
        super(activity, R.style.TransparentDialog);
        this.activity = activity;
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_prompt, null);
        // The sizes and the prompt must be set before initViews, since addButton reads them; 200
        // by 44 dp is the size of the framed buttons.
        buttonWidth = DensityUtils.dpToPx(getContext(), 200);
        buttonHeight = DensityUtils.dpToPx(getContext(), 44);
        topMargin = DensityUtils.dpToPx(getContext(), 16);
        secondaryTopMargin = DensityUtils.dpToPx(getContext(), 20);
        this.prompt = prompt;
        setContentView(layout);
        initViews();
        // Touching outside does not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        lp.windowAnimations = 0;
        dialogWindow.setAttributes(lp);
    }

    private boolean isDialogShowing(){
        return isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void initViews() {
        messageView = findViewById(R.id._prompt_width);
        buttonContainer = findViewById(R.id._audience_window);
        // The content text is set only when the prompt has a button list; with a null prompt or
        // null buttons the message view keeps its inflated state.
        if (prompt != null && prompt.buttons != null) {
            for (PromptButton button : prompt.buttons) {
                addButton(button, buttonContainer);
            }
            messageView.setText(prompt.content);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Skips showing when the activity is finishing or the dialog is already up, so repeated
        // calls show it at most once at a time.
        if (isActivityAlive() && !isDialogShowing()){
            super.show();
        }
    }

    public static void showPrompt(BaseActivity activity, Prompt prompt) {
        new PromptDialog(activity, prompt).show();
    }

    private void reportButtonClick(String buttonId) {
        // Nothing is sent without a button id or a prompt action, because the report is built from
        // action.type and action.target.
        if (TextUtils.isEmpty(buttonId) || prompt == null || prompt.action == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type",prompt.action.type);
        params.put("target",prompt.action.target);
        params.put("button_id", buttonId);

        Map<String, Object> action = new HashMap<>();
        // The id and the timestamp are whole seconds, each read separately; for example 5000 ms
        // gives "prompt_5".
        action.put("id", "prompt_" + System.currentTimeMillis() / 1000);
        action.put("type", prompt.action.type);
        action.put("target", prompt.action.target);
        action.put("timestamp", System.currentTimeMillis() / 1000);
        action.put("parameters", params);
        // The single action goes out in a one-element array with a callback that adds no handling
        // of its own.
        DokiApi.submitActionsNow(new Map[]{action}, new ApiCallback<Object>() {});
    }

    public boolean isActivityAlive(){
        // Only isFinishing is checked, so the dialog is not shown for an activity that is closing.
        if (activity.isFinishing()) {
            return false;
        }else {
            return true;
        }
    }

    private void addButton(PromptButton button, LinearLayout container) {
        TextView buttonView = new TextView(getContext());
        buttonView.setText(button.name);
        buttonView.setTextSize(16);
        buttonView.getPaint().setFakeBoldText(true);
        buttonView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams;
        // uiType 2 is plain grey text with a 20 dp top margin. 0 is the grey cancel style. 1 and
        // any unknown value fall back to the dark-text confirm style. Both framed styles use the
        // fixed button size and a 16 dp top margin.
        switch (button.uiType) {
            case 2:
                buttonView.setTextColor(Color.parseColor("#a4a4a4"));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = secondaryTopMargin;
                break;
            case 0:
                buttonView.setBackgroundResource(R.drawable.widget_prompt_button_cancel);
                buttonView.setTextColor(Color.parseColor("#a4a4a4"));
                layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                layoutParams.topMargin = topMargin;
                break;
            case 1:
            default:
                buttonView.setBackgroundResource(R.drawable.widget_prompt_button_confirm);
                buttonView.setTextColor(Color.parseColor("#282828"));
                layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                layoutParams.topMargin = topMargin;
                break;
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // buttonClickListener reads this tag back to know which PromptButton was pressed.
        buttonView.setTag(button);
        buttonView.setOnClickListener(buttonClickListener);
        container.addView(buttonView, layoutParams);
    }
}
