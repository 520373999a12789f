/*
 * Dialog where the user writes a short message and applies to join the family whose uid it was
 * given. Each time it attaches to a window, it sizes itself and focuses the multi-line input with
 * the keyboard shown. A text watcher keeps a count label in step with the input, and the apply
 * button sends the uid and text through FamilyApi.applyToJoin. Success and failure both close the
 * dialog, and every dismiss hides the keyboard first.
 */
package net.fenberen.android.dokidoki.family.main.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import me.yokeyword.fragmentation.SupportHelper;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.widget.TextCounter;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyApplyToJoinDialog extends BaseDialog {

    private EditText messageInput;
    private TextView countText;
    private View applyButton;
    private View cancelButton;

    /**
     * Fixed at construction and sent as is with every application; this class does not check it.
     */
    private String familyUid;

    public FamilyApplyToJoinDialog(Context context, String familyUid) {
        super(context);

        this.familyUid = familyUid;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_family_apply_to_join;
    }

    @Override
    protected void bindViews() {
        messageInput = (EditText) findViewById(R.id.et_apply_message);
        countText = (TextView) findViewById(R.id.tv_apply_message_text_count);
        applyButton = findViewById(R.id.btn_apply_join);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListener() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApplication();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {

            int charCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts the whole current text with TextCounter.count, not just the changed
                // range, and shows it against 50, for example "12/50".
                int charCount = TextCounter.count(s);
                countText.setText(charCount + "/" + 50);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Consume send, done and enter so the keyboard action does nothing
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other action id, and Enter key-up events, return false so the default
                // handling still runs for them.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    return true;
                }
                return false;
            }
        });
    }

    private void sendApplication() {
        // The message is sent exactly as typed, including when it is empty; the result arrives
        // later through the listener.
        FamilyApi.applyToJoin(familyUid, messageInput.getText().toString(), new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                ToastUtils2.show(R.string.Family_ApplyJoinPushAlready);
                dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                // The error toast appears only when the error has a message, but the dialog closes
                // either way, so retrying means opening it again.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils2.show(error.getMessage());
                }

                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupWindow();
        initViews();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the input is still attached, before the dialog window goes
        // away.
        SupportHelper.hideSoftInput(messageInput);
        super.dismiss();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Width is the screen width minus twice 60dp; for example, on a 1080px screen at 3x
            // density this is 1080 - 180*2 = 720px.
            attrs.width = window.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(30 + 30) * 2;
            attrs.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attrs);
        }
    }

    @Override
    protected void initViews() {

        // Multi-line text with top gravity and at most 3 visible lines keeps the input box compact
        // inside the dialog.
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.setGravity(Gravity.TOP);
        messageInput.setSingleLine(false);
        messageInput.setHorizontallyScrolling(false);
        messageInput.setMaxLines(3);

        // Focus and the keyboard are requested on every attach, so the user can type at once.
        messageInput.requestFocus();
        messageInput.requestFocusFromTouch();
        SupportHelper.showSoftInput(messageInput);
    }
}
