/*
 * Shows a one-field editor for a single profile value and sends every user action to
 * ProfileEditPresenter. The presenter calls back through the ProfileEditView methods to fill in
 * the title, text, length limit and remaining-count label. The edit type arrives as an int
 * argument from newInstance; the presenter reads it and chooses the limits, and the fragment only
 * applies them. bindViews runs before bindListeners, so the listeners rely on the view fields
 * already being set. While a save is in flight, a non-cancelable progress dialog that is created
 * once and then reused blocks further input.
 */
package net.fenberen.android.dokidoki.ui.profile.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class ProfileEditFragment extends AppFragment<ProfileEditPresenter> implements ProfileEditView {

    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private EditText inputEditText;
    private TextView remainingCountView;
    private ImageButton clearButton;

    private ProgressDialog progressDialog;

    /**
     * Stores the edit type under the key that the presenter's onExtras reads back. The same int is
     * later passed to setTitle, so it also has to work as a string resource id.
     */
    public static ProfileEditFragment newInstance(int editType) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle args = new Bundle();
        args.putInt("profile_edit_key", editType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        // Returns the layout resource id for this screen.
        return 2131493136;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        inputEditText = (EditText) findViewById(R.id.et_edit);
        remainingCountView = (TextView) findViewById(R.id.rc_remaining_count);
        clearButton = (ImageButton) findViewById(R.id.ib_clear);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Confirm passes the raw Editable to the presenter, which trims it and decides whether to
        // submit, so the fragment does no validation of its own.
        cancelButton.setOnClickListener(v -> mPresenter.onCancel());
        confirmButton.setOnClickListener(v -> mPresenter.onInputChanged(inputEditText.getText()));
        clearButton.setOnClickListener(v -> mPresenter.clearInput());
        // Only onTextChanged does anything. After every change, including setText calls made by
        // the presenter, it reports the current length, and the presenter shows maxLength minus
        // that length; for example, a limit of 16 with 5 characters shows 11.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPresenter.onInputLengthChanged(inputEditText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected ProfileEditPresenter createPresenter(Bundle savedInstanceState) {
        return new ProfileEditPresenter();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back leaves without saving, the same as cancel, and returning true marks the event as
        // handled.
        finish();
        return true;
    }

    @Override
    public void setTitle(int res) {
        // The presenter passes the edit type here, so the type doubles as the title's string
        // resource.
        titleView.setText(res);
    }

    @Override
    public void setInputText(String text) {
        inputEditText.setText(text);
    }

    @Override
    public void setRemainingCount(int count) {
        remainingCountView.setText(String.valueOf(count));
    }

    @Override
    public void applyInputType(int type) {
        // Only the two multi-line cases change the widget; every other type keeps the single-line
        // setup from the layout.
        switch (type) {
            // signature and personal website take multi-line input
            case 2131821773:
            case 2131821814:
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                inputEditText.setGravity(Gravity.TOP);
                inputEditText.setMaxLines(4);
                int padding = DisplayUtils.dpToPx(14.0F);
                inputEditText.setPadding(padding, padding, padding, padding);
                // The height switches to wrap content so the box can grow to up to four lines; the
                // cast requires the field to sit in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                inputEditText.setLayoutParams(layoutParams);
                break;
            case 2131821815:
            case 2131821786:
            default:
                break;
        }
    }

    @Override
    public void setMaxLength(int maxLength) {
        // Replaces any existing filters with a single length filter, so the text cannot exceed the
        // limit the presenter chose.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus and the keyboard are requested each time the screen starts and released in onStop,
        // so the keyboard does not stay up after the screen is left.
        inputEditText.requestFocus();
        InputManagerUtils.showSoftInput(_mActivity, inputEditText);
    }

    @Override
    public void onStop() {
        super.onStop();
        inputEditText.clearFocus();
        InputManagerUtils.hideSoftInput(_mActivity, inputEditText);
    }

    @Override
    public synchronized void showLoading() {
        // The dialog is built on the first call and reused after that; a call made while it is
        // already showing does nothing, so dialogs never stack.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage(ResUtils.getString(R.string.Common_Uploading));
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(_mActivity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResUtils.getString(R.string.Common_Uploading));
            progressDialog.show();
        }
    }

    @Override
    public synchronized void hideLoading() {
        // Does nothing if no dialog was ever created or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
