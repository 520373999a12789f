/*
 * Hosts a screen for editing one profile text field, with user actions forwarded to a
 * ProfileItemEditPresenter. newInstance puts the caller's key into the arguments, and the base
 * class obtains the presenter through createPresenter. bindViews must run before bindListeners,
 * because the listeners dereference the widgets it looks up. Input flows out as cancel, save,
 * clean and length-change calls on the presenter. Results come back through the view methods that
 * set the title, text, length limit, remaining count and upload dialog, while onStart and onStop
 * open and close the keyboard.
 */
package net.fenberen.android.dokidoki.page.child.profile.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class ProfileItemEditFragment extends DokiBaseFragment implements ProfileItemEditView {

    private TextView titleText;
    private Button cancelButton;
    private Button saveButton;
    private EditText inputEdit;
    private TextView remainText;
    private ImageButton cleanButton;

    private ProgressDialog progressDialog;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    /**
     * Arguments are kept when the fragment is recreated, unlike plain fields, which is why the key
     * travels in a Bundle under "profile_edit_key".
     */
    public static ProfileItemEditFragment newInstance(int key) {
        ProfileItemEditFragment fragment = new ProfileItemEditFragment();

        Bundle args = new Bundle();
        args.putInt("profile_edit_key", key);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a new presenter on each call; the saved-state bundle is not read.
     */
    protected ProfileItemEditPresenter newPresenter(Bundle savedInstanceState) {
        return new ProfileItemEditPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_profile_edit;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleText = (TextView) findViewById(R.id.txt_title);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        saveButton = (Button) findViewById(R.id.btn_save);
        inputEdit = (EditText) findViewById(R.id.etxt_input);
        remainText = (TextView) findViewById(R.id.txt_remain);
        cleanButton = (ImageButton) findViewById(R.id.btn_clean);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileItemEditPresenter) mPresenter).onCancelClick();
            }
        });
        // The live Editable is passed rather than a String copy, so the presenter sees whatever
        // the field holds when it reads it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileItemEditPresenter) mPresenter).onSaveClick(inputEdit.getText());
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileItemEditPresenter) mPresenter).onCleanClick();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((ProfileItemEditPresenter) mPresenter).onInputLengthChanged(inputEdit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    @Override
    public void setInputText(String inputString) {
        inputEdit.setText(inputString);
    }

    @Override
    public void applyEditMode(int key) {
        // Only the introduction key reshapes the field; every other key keeps the field as
        // inflated from the layout.
        switch (key) {
            case R.string.Profile_Introduction:
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                inputEdit.setGravity(Gravity.TOP);
                inputEdit.setSingleLine(false);
                inputEdit.setHorizontallyScrolling(false);
                // Three lines limits the visible height in lines, not how much can be typed;
                // setMaxLength governs that.
                inputEdit.setMaxLines(3);
                int editPadding = DisplayUtils.dpToPx(14);
                inputEdit.setPadding(editPadding, editPadding, editPadding, editPadding);

                // The cast requires the field's parent to be a RelativeLayout; the height becomes
                // a fixed 130 dp converted to pixels.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
                lp.height = DisplayUtils.dpToPx(130);
                inputEdit.setLayoutParams(lp);
                break;
            default:
                break;
        }
    }

    @Override
    public void setMaxLength(int maxLength) {
        // Replaces any filters already on the field. setText also runs through filters, so calling
        // this before setInputText truncates a longer initial value, while calling it after leaves
        // that value untouched.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void showRemainCount(int remainCount) {
        remainText.setText(String.valueOf(remainCount));
    }

    @Override
    public synchronized void showLoading() {
        // The dialog is created once and reused, and synchronized keeps the lazy creation and the
        // isShowing check from interleaving between callers.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }

        if (!progressDialog.isShowing()) {
            // Not cancelable, so the back key cannot close it mid-upload; here it is closed by
            // hideLoading.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResUtils.getString(R.string.Common_Uploading));
            progressDialog.show();
        }
    }

    @Override
    public synchronized void hideLoading() {
        // Does nothing when showLoading never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after this fragment is finished.
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus comes first so the soft keyboard attaches to this field.
        inputEdit.requestFocus();
        InputManagerUtils.showSoftInput(_mActivity, inputEdit);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing focus and hiding the keyboard keeps it from staying open over whatever screen
        // comes next.
        inputEdit.clearFocus();
        InputManagerUtils.hideSoftInput(_mActivity, inputEdit);
    }
}
