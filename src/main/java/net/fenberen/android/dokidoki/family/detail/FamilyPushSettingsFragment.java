/*
 * Shows two family notification switches, all messages and anchor-only, where turning one on
 * clears the other, and sends each tap to FamilyPushSettingsPresenter. A tap disables and dims
 * both switches until the presenter answers through setAllMessage or setAnchorOnlyMessage. Those
 * calls restore both switches, so further taps cannot fire while a change is pending.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.widget.SettingBar;

public class FamilyPushSettingsFragment extends AppFragment<FamilyPushSettingsPresenter> implements FamilyPushSettingsView {

    private SettingBar anchorOnlyBar;
    private SettingBar allMessageBar;

    private View backButton;
    
    public static FamilyPushSettingsFragment newInstance(String familyUid){
        Bundle bundle = new Bundle();
        bundle.putString("family_uid", familyUid);
        FamilyPushSettingsFragment fragment = new FamilyPushSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected int createContentView(@Nullable Bundle bundle) {
        return R.layout.fragment_family_push_setting;
    }

    @Override
    protected FamilyPushSettingsPresenter createPresenter(@Nullable Bundle bundle) {
        return new FamilyPushSettingsPresenter();
    }

    @Override
    protected void bindViews(Bundle bundle) {
        allMessageBar = (SettingBar) findViewById(R.id.sb_all_message);
        anchorOnlyBar = (SettingBar) findViewById(R.id.sb_anchor_only);

        backButton = findViewById(R.id.iv_back);
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Anchor-only is hidden when the family uid is the logged-in user's id. INVISIBLE keeps
        // its space in the layout.
        anchorOnlyBar.setVisibility(
        		CommonUtils.isLoginUserId(mPresenter.getFamilyUid())? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void bindListeners(Bundle bundle) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        allMessageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allMessageBar.setClickable(false);
                allMessageBar.setAlpha(0.5f);
                anchorOnlyBar.setClickable(false);
                anchorOnlyBar.setAlpha(0.5f);
                // Requests the opposite of the current state. The checked state itself changes
                // only when the presenter reports back.
                mPresenter.setAllMessagePush(!allMessageBar.getChecked());
            }
        });

        anchorOnlyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allMessageBar.setClickable(false);
                allMessageBar.setAlpha(0.5f);
                anchorOnlyBar.setClickable(false);
                anchorOnlyBar.setAlpha(0.5f);
                mPresenter.setAnchorOnlyPush(!anchorOnlyBar.getChecked());
            }
        });
    }

    @Override
    public void setAllMessage(boolean allMessage) {
        // Re-enables both switches on every call, whether it follows a success, a failure or the
        // initial load.
        allMessageBar.setChecked(allMessage);
        allMessageBar.setClickable(true);
        allMessageBar.setAlpha(1.0f);
        // Turning all messages on clears anchor-only. Turning it off leaves anchor-only as it is,
        // so both switches can end up off.
        if(allMessage){
            anchorOnlyBar.setChecked(false);
        }
        anchorOnlyBar.setClickable(true);
        anchorOnlyBar.setAlpha(1.0f);
    }

    @Override
    public void setAnchorOnlyMessage(boolean anchorOnly) {
        anchorOnlyBar.setChecked(anchorOnly);
        anchorOnlyBar.setClickable(true);
        anchorOnlyBar.setAlpha(1.0f);
        if(anchorOnly){
            allMessageBar.setChecked(false);
        }
        allMessageBar.setClickable(true);
        allMessageBar.setAlpha(1.0f);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }
}
