/*
 * Shows a rating prompt with a message and up to three buttons, which initViews fills from a
 * Prompt after bindViews has looked up the views. Each labelled button reports its id to the
 * server as a "prompt"/"rate_app" action when tapped. A button of type 1 then opens its URL and
 * closes the dialog.
 */
package net.fenberen.android.dokidoki.dialog.rate;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.prompt.bean.PromptButton;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.CollectionUtils;

/**
 * <pre>
 * Function: 弹窗评价对话框
 * </pre>
 */
public class RateDialog extends BaseDialog {

    /**
     * Never assigned in this class; while it is null, initViews leaves the views unfilled.
     */
    private Prompt prompt;

    private TextView messageView;
    /**
     * Holds the three button views in layout order; entry i of the prompt's button list fills
     * buttons[i].
     */
    private Button[] buttons;

    private Activity activity;

    @Override
    protected int createContentView() {
        return R.layout.dialog_prompt_rate;
    }

    @Override
    protected void bindViews() {
        messageView = findViewById(R.id.txt_message);
        buttons = new Button[]{
                findViewById(R.id.btn_prompt_1),
                findViewById(R.id.btn_prompt_2),
                findViewById(R.id.btn_prompt_3)
        };
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void initViews() {
        if (prompt == null) {
            return;
        }
        messageView.setText(prompt.content);
        List<PromptButton> promptButtons = prompt.buttons;
        // Buttons are bound by position, so a prompt with fewer than three entries leaves the
        // remaining buttons unlabelled and without a click listener.
        if (!CollectionUtils.isEmpty(promptButtons)) {
            for (int i = 0; i < promptButtons.size(); i++) {
                bindButton(i, promptButtons.get(i));
            }
        }
    }

    private void bindButton(int index, PromptButton promptButton) {
        // A null entry or one with an empty name is skipped, and that button keeps its layout
        // state.
        if (promptButton == null || TextUtils.isEmpty(promptButton.name)) {
            return;
        }
        buttons[index].setText(promptButton.name);
        buttons[index].setOnClickListener(v -> {
            // The action is sent before the type check, so every tap on a bound button is
            // reported, whatever its type.
            submitAction(promptButton.id);
            switch (promptButton.type) {
                case 1:
                    if (activity instanceof BaseActivity) {
                        UrlRouter.openUrl(promptButton.openUrl, (BaseActivity) activity);
                    }
                    dismiss();
                    break;
                // Any type other than 1 only reports the tap and keeps the dialog open.
                default:
                    break;
            }
        });
    }

    /**
     * Builds one action map holding a nested parameters map and posts it as a one-element array;
     * an empty button id sends nothing.
     */
    private void submitAction(String buttonId) {
        if (TextUtils.isEmpty(buttonId)) {
            return;
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", "prompt");
        parameters.put("target", "rate_app");
        parameters.put("button_id", buttonId);

        Map<String, Object> action = new HashMap<>();
        // The id suffix and the timestamp are whole seconds from currentTimeMillis, e.g.
        // 12,345,678 ms gives "prompt_12345".
        action.put("id", "prompt_" + System.currentTimeMillis() / 1000);
        action.put("type", "prompt");
        action.put("target", "rate_app");
        action.put("timestamp", System.currentTimeMillis() / 1000);
        action.put("parameters", parameters);

        FamilyApi.submit("/api/opt/actions/submit/", new Map[]{action}, null);
    }

    protected RateDialog() {
        super(null);
    }
}
