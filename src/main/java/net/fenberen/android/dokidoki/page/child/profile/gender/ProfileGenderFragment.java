/*
 * Lets the user pick a gender by tapping a male or female image button, with every tap and back
 * action handed to a GenderSelectPresenter. setGender maps a numeric code onto the selected state
 * of the two buttons. The on-screen back button calls onConfirm, while the system back key calls
 * onBack. A network error dialog lets the user repeat onConfirm or leave the screen. The upload
 * progress dialog is created lazily and shared between showLoading and hideLoading.
 */
package net.fenberen.android.dokidoki.page.child.profile.gender;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.ui.profile.gender.GenderSelectPresenter;
import net.fenberen.android.dokidoki.ui.profile.gender.GenderSelectView;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 性别选择
 */
public class ProfileGenderFragment extends DokiBaseFragment implements GenderSelectView {

    private ImageButton backButton;
    private ImageButton maleButton;
    private ImageButton femaleButton;

    private ProgressDialog progressDialog;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    /**
     * Takes no arguments, so nothing is put into the fragment's Bundle.
     */
    public static ProfileGenderFragment newInstance() {
        return new ProfileGenderFragment();
    }

    /**
     * The saved-state bundle is not read; each call builds a new presenter.
     */
    protected GenderSelectPresenter newPresenter(Bundle savedInstanceState) {
        return new GenderSelectPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_profile_gender;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        maleButton = (ImageButton) findViewById(R.id.btn_male);
        femaleButton = (ImageButton) findViewById(R.id.btn_female);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The on-screen back button confirms the choice, unlike the system back key, which goes to
        // onBack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GenderSelectPresenter) mPresenter).onConfirm();
            }
        });
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GenderSelectPresenter) mPresenter).selectMale();
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GenderSelectPresenter) mPresenter).selectFemale();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setGender(int gender) {
        // Code 0 clears both buttons, 1 selects male and 2 selects female; any other value leaves
        // both as they were. E.g. setGender(2) after setGender(1) moves the selection from male to
        // female.
        switch (gender) {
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
            default:
                break;
        }
    }

    @Override
    public synchronized void showLoading() {
        // The dialog is built once and reused; synchronized keeps creation and the isShowing check
        // from interleaving.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(_mActivity);
        }

        if (!progressDialog.isShowing()) {
            // Not cancelable, so the user cannot dismiss it with the back key while the upload
            // runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResUtils.getString(R.string.Common_Uploading));
            progressDialog.show();
        }
    }

    @Override
    public synchronized void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showNetError() {
        DialogHelper.showNetErrorDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive repeats the confirm call and negative closes the screen; any other
                // button does nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ((GenderSelectPresenter) mPresenter).onConfirm();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Consumes the back key and leaves the outcome to the presenter; the fragment does not finish
     * itself here.
     */
    @Override
    public boolean onBackPressedSupport() {
        ((GenderSelectPresenter) mPresenter).onBack();
        return true;
    }
}
