/*
 * Feedback screen where the user enters a name, a contact and a remark, may pick a tag from a flow
 * layout, and hands the texts to FeedbackPresenter on submit. A button and a text both act as
 * submit: after the first layout only the one that fits fully on screen is shown, and both are
 * always enabled or disabled together. Text watchers on the name and contact fields switch them on
 * when both fields hold text. While the screen is started the window pans for the soft keyboard;
 * onStop puts back the mode saved in initViews.
 */
package net.fenberen.android.dokidoki.feedback;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.music.download.MusicManager;

public class FeedbackActivity2 extends AppFragment<FeedbackPresenter> implements FeedbackView {

    private LinearLayout rootLayout;
    private EditText nameInput;
    private EditText contactInput;
    private EditText remarkInput;
    private TextView submitText;
    private TagFlowLayout tagLayout;
    private Button submitButton;
    private ImageButton closeButton;

    /**
     * Window soft input mode captured in initViews before it is switched to pan; onStop writes it
     * back.
     */
    private int originalSoftInputMode;

    @Override
    protected FeedbackPresenter createPresenter(Bundle savedInstanceState) {
        return new FeedbackPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_feedback2;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        nameInput = (EditText) findViewById(R.id.name_input);
        contactInput = (EditText) findViewById(R.id.contact_input);
        remarkInput = (EditText) findViewById(R.id.remark_input);
        submitText = (TextView) findViewById(R.id.submit_text);
        tagLayout = (TagFlowLayout) findViewById(R.id.tag_layout);
        submitButton = (Button) findViewById(R.id.submit_button);
        closeButton = (ImageButton) findViewById(R.id.close_button);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Posted so it runs after layout, when getLocalVisibleRect can tell whether the button is
        // fully on screen.
        submitButton.post(new Runnable() {
            @Override
            public void run() {
                updateSubmitVisibility();
            }
        });

        // 保存原软键盘模式，改为平移模式
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // A tap on empty space of the root closes the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        // Both submit controls do the same thing: hide the keyboard, then pass the raw field
        // contents, which the presenter checks for login and emptiness.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                mPresenter.submit(nameInput.getText(), contactInput.getText(), remarkInput.getText());
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                mPresenter.submit(nameInput.getText(), contactInput.getText(), remarkInput.getText());
            }
        });


        // Each watcher tests its own new text together with the other field's text. For example,
        // name "a" with an empty contact keeps submit disabled until a contact character is typed.
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && nameInput.getText().length() > 0) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });
        // Mirror of the contact watcher, run when the name changes.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && contactInput.getText().length() > 0) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });

        // Close and back both hide the keyboard before finishing, so it does not stay open after
        // the screen goes away.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
    }

    @Override
    public void setTagAdapter(TagAdapter adapter) {
        tagLayout.setAdapter(adapter);
    }

    @Override
    public TagFlowLayout getTagLayout() {
        return tagLayout;
    }

    @Override
    public void fillCachedInfo() {
        nameInput.setText(MusicManager.getInstance().getSongName());
        contactInput.setText(MusicManager.getInstance().getSingerName());
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setAlpha(1f);
            submitButton.setClickable(true);
            submitText.setAlpha(1f);
            submitText.setClickable(true);
        } else {
            submitButton.setAlpha(0.5f);
            submitButton.setClickable(false);
            submitText.setAlpha(0.5f);
            submitText.setClickable(false);
        }
    }

    /**
     * getLocalVisibleRect returns false when nothing of the button is visible, and a clipped
     * button reports a smaller visible height. For example, a 48 px button with only 30 px on
     * screen fails the test, so the text is shown in its place.
     */
    private void updateSubmitVisibility() {
        Rect r = new Rect();
        boolean visible = submitButton.getLocalVisibleRect(r) && r.height() >= submitButton.getHeight();
        if (visible) {
            submitButton.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
        }

        // Leaves both controls disabled once one of them has been chosen; a later edit to name or
        // contact re-enables them through the watchers.
        setSubmitEnabled(false);
    }

    @Override
    public boolean onBackPressedSupport() {
        hideSoftInput();
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftInput();
        restoreSoftInputMode(originalSoftInputMode);
    }

    /**
     * The window is written only when the current mode differs from the saved one.
     */
    private void restoreSoftInputMode(int originalSoftInputMode) {
        int curMode = getActivity().getWindow().getAttributes().softInputMode;
        if (curMode != originalSoftInputMode) {
            getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
        }
    }

    /**
     * Stores the source type under "to", the key FeedbackPresenter.onExtras reads into fromType.
     */
    public static FeedbackActivity2 newInstance(int to) {
        FeedbackActivity2 fragment = new FeedbackActivity2();
        Bundle bundle = new Bundle();
        bundle.putInt("to", to);
        fragment.setArguments(bundle);
        return fragment;
    }

}
