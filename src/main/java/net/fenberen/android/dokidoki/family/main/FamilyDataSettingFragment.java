/*
 * Settings page that shows the family's name and introduction as two rows; tapping a row opens
 * FamilyEditInfoFragment for that field, and the back button or back key closes the page. It
 * reuses the family settings presenter and its view interface but only implements showSummary,
 * leaving the other callbacks empty. Every click reads the summary from the presenter at that
 * moment, so a tap made before a summary is available opens nothing.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsView;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.widget.SettingBar;

public class FamilyDataSettingFragment extends DokiBaseFragment<FamilySettingsPresenter> implements View.OnClickListener, FamilySettingsView {

    private View backButton;
    private SettingBar nameBar;
    private SettingBar introductionBar;

    @Override
    protected FamilySettingsPresenter createPresenter(Bundle savedInstanceState) {
        // Both the name and introduction rows depend on this presenter; newPresenter is the
        // overridable point that actually builds it.
        return newPresenter(savedInstanceState);
    }

    public static FamilyDataSettingFragment newInstance(FamilySummary familySummary) {
        Bundle args = new Bundle();
        args.putParcelable("family_summary", familySummary);
        // The presenter reloads the summary by this uid after an edit is saved.
        args.putString("family_uid", familySummary.brief.uid);
        FamilyDataSettingFragment fragment = new FamilyDataSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected FamilySettingsPresenter newPresenter(Bundle savedInstanceState) {
        return new FamilySettingsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_data_setting;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        nameBar = (SettingBar) findViewById(R.id.bar_family_name);
        introductionBar = (SettingBar) findViewById(R.id.bar_family_introduction);
        backButton = findViewById(R.id.btn_back);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        nameBar.setOnClickListener(this);
        introductionBar.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive before the presenter exists are ignored, including the back button.
        if (mPresenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bar_family_name:
                if (mPresenter.getSummary() != null) {
                    // A canRename of exactly 0 blocks editing with a toast; any other value falls
                    // through and opens the editor.
                    if (mPresenter.getSummary().canRename == 0) {
                        ToastHelper.ToastUtils2.show(R.string.Family_FamilyNameAlreadyChangeAlert);
                        break;
                    }
                    // The title string id doubles as the edit type: FamilyEditInfoFragment
                    // switches on this same id to pick the hint, the single-line rule and the
                    // rename notice.
                    start(FamilyEditInfoFragment.newInstance(mPresenter.getSummary(), R.string.Family_FamilyName));
                }
                break;
            case R.id.bar_family_introduction:
                if (mPresenter.getSummary() != null) {
                    // The introduction row has no permission check and opens the editor whenever a
                    // summary exists.
                    start(FamilyEditInfoFragment.newInstance(mPresenter.getSummary(), R.string.Family_FamilyDescriptionTitle));
                }
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void showSummary(FamilySummary familySummary, boolean isValidLoginUser) {
        introductionBar.setValue(familySummary.brief.introduction);
        nameBar.setValue(familySummary.brief.name);
    }

    // This page shows only the name and the introduction: no apply count, apply list or push row.
    @Override
    public void updateNewFriendsCount(int inviteCount) {
    }

    @Override
    public void navigateToApplyList() {
    }

    @Override
    public void showPushSetting(FamilyPushBean item) {
    }
}
