/*
 * Form for writing a feedback message with an optional contact and one optional picture. Views are
 * looked up once in bindViews, and every listener forwards to FeedbackSenderPresenter. The
 * presenter then drives the remaining-character count, the contact text, the picture preview and
 * hint, and the upload progress dialog.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback.sender;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.SupportHelper;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class FeedbackSenderActivity extends DokiBaseActivity<FeedbackSenderPresenter> implements FeedbackSenderView {

    /**
     * Both this hint and the preview image open the picture picker.
     */
    private TextView imageHintView;
    private TextView closeButton;
    private TextView submitButton;
    private EditText contentEdit;
    private EditText contactEdit;
    private ImageView imagePreview;
    private TextView limitText;
    private LinearLayout rootLayout;

    private ProgressDialog progressDialog;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_feedback_sender;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = findViewById(R.id.btn_close);
        submitButton = findViewById(R.id.btn_submit);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        imageHintView = findViewById(R.id.tv_image_hint);
        imagePreview = findViewById(R.id.feedback_image);
        limitText = findViewById(R.id.feedback_limit);
        rootLayout = findViewById(R.id.ll_root);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onCloseClick();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The EditTexts themselves are passed, so the presenter reads their current text
                // at the moment of the tap.
                mPresenter.onSubmitClick(contentEdit, contactEdit);
            }
        });
        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.pickImage();
            }
        });
        imageHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.pickImage();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit asks the presenter to recount the remaining characters from the
                // field's full text.
                mPresenter.onContentChanged(contentEdit, charSequence, i, i1, i2);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background hides the keyboard.
                hideSoftInput();
            }
        });
    }

    @Override
    protected FeedbackSenderPresenter createPresenter(Bundle savedInstanceState) {
        return new FeedbackSenderPresenter();
    }

    @Override
    public void showLimit(String limit) {
        limitText.setText(limit);
    }

    @Override
    public void showContact(String contact) {
        contactEdit.setText(contact);
    }

    @Override
    public void showImagePreview(String filePath) {
        Uri uri = Uri.parse(filePath);
        imagePreview.setImageURI(uri);
    }

    @Override
    public void showImageHint(String hint, int color) {
        imageHintView.setText(hint);
        imageHintView.setTextColor(color);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.anim_7f010046, R.anim.anim_7f01004d, R.anim.anim_7f01002c, R.anim.pop_exit_no_anim);
    }

    @Override
    public void hideSoftInput() {
        SupportHelper.hideSoftInput(getWindow().getDecorView());
    }

    @Override
    public synchronized void showProgress() {
        // The dialog is created lazily and reused. It cannot be cancelled, and it is only shown
        // when not already showing, so repeated calls never stack dialogs.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResUtils.getString(R.string.Common_Uploading));
            progressDialog.show();
        }
    }

    @Override
    public synchronized void hideProgress() {
        // Does nothing if the dialog was never created or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
