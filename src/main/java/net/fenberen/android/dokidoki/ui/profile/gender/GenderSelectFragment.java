/*
 * Shows a two-button gender picker for the current user and sends taps to GenderSelectPresenter,
 * which keeps the pending choice and calls setGender to mark the matching button as selected. Both
 * the close button and back go through the presenter's confirm path, which saves only when the
 * choice has changed. While a save runs, a reused non-cancelable progress dialog is shown. On
 * failure, a network error dialog offers to retry the save or leave.
 */
package net.fenberen.android.dokidoki.ui.profile.gender;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class GenderSelectFragment extends AppFragment<GenderSelectPresenter> implements GenderSelectView {

    private ImageButton closeButton;
    private ImageButton maleButton;
    private ImageButton femaleButton;
    private ProgressDialog progressDialog;


    public static GenderSelectFragment newInstance() {
        return new GenderSelectFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493137;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        maleButton = (ImageButton) findViewById(R.id.ib_male);
        femaleButton = (ImageButton) findViewById(R.id.ib_female);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The close button confirms rather than discards: a changed choice is saved before the
        // screen closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onConfirm();
            }
        });
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectMale();
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectFemale();
            }
        });
    }

    @Override
    protected GenderSelectPresenter createPresenter(Bundle savedInstanceState) {
        return new GenderSelectPresenter();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back acts like close, so leaving by back also saves a changed gender; returning true
        // marks the event as handled.
        mPresenter.onBack();
        return true;
    }

    @Override
    public synchronized void showLoading() {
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
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showNetError() {
        DialogHelper.showNetErrorDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button leaves without saving. The positive button retries through
                // onConfirm, which sends the request again because the stored user's gender has
                // not been updated after a failure.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        mPresenter.onConfirm();
                        break;
                }
            }
        });
    }

    @Override
    public void setGender(int gender) {
        // 0: not set, 1: male, 2: female
        switch (gender) {
            // Values other than 0, 1 and 2 leave both buttons as they are.
            case 0:
                maleButton.setSelected(false);
                femaleButton.setSelected(false);
                break;
            case 1:
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                break;
            case 2:
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                break;
        }
    }
}
