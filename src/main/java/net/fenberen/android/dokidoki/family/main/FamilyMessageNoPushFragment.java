/*
 * Holds two push switches for a family: one for all messages and one for anchor-only messages. A
 * tap locks both bars and sends the tapped bar's inverted state to FamilyPushSettingsPresenter.
 * setAllMessage and setAnchorOnlyMessage then apply the result and unlock both bars. Turning
 * either option on through one of these callbacks unchecks the other.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.family.detail.FamilyPushSettingsPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyPushSettingsView;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.widget.SettingBar;

public class FamilyMessageNoPushFragment extends DokiBaseFragment implements FamilyPushSettingsView {

    private SettingBar allNoPushBar;
    private SettingBar onlyAnchorBar;
    private View backButton;

    /**
     * Passes the family uid under the argument key "family_uid".
     */
    public static FamilyMessageNoPushFragment newInstance(String familyUid) {
        Bundle bundle = new Bundle();
        bundle.putString("family_uid", familyUid);
        FamilyMessageNoPushFragment fragment = new FamilyMessageNoPushFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FamilyPushSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return createMessageNoPushPresenter(savedInstanceState);
    }

    protected FamilyPushSettingsPresenter createMessageNoPushPresenter(Bundle savedInstanceState) {
        return new FamilyPushSettingsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_message_no_push;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        allNoPushBar = (SettingBar) findViewById(R.id.bar_setting_all_no_push);
        onlyAnchorBar = (SettingBar) findViewById(R.id.bar_setting_only_anchor);
        backButton = findViewById(R.id.title_item_back);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allNoPushBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bars are locked and dimmed until the presenter reports back through a
                // setAllMessage or setAnchorOnlyMessage call; if it never does, both stay disabled.
                allNoPushBar.setClickable(false);
                allNoPushBar.setAlpha(0.5f);
                onlyAnchorBar.setClickable(false);
                onlyAnchorBar.setAlpha(0.5f);
                ((FamilyPushSettingsPresenter) mPresenter).setAllMessagePush(!allNoPushBar.getChecked());
            }
        });
        onlyAnchorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allNoPushBar.setClickable(false);
                allNoPushBar.setAlpha(0.5f);
                onlyAnchorBar.setClickable(false);
                onlyAnchorBar.setAlpha(0.5f);
                ((FamilyPushSettingsPresenter) mPresenter).setAnchorOnlyPush(!onlyAnchorBar.getChecked());
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // When ActivityUtils.isSelf holds for the family uid, the anchor-only bar is hidden with
        // INVISIBLE, which keeps its space in the layout. The presenter must already exist here.
        onlyAnchorBar.setVisibility(ActivityUtils.isSelf(((FamilyPushSettingsPresenter) mPresenter).getFamilyUid()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setAllMessage(boolean allNoPush) {
        allNoPushBar.setChecked(allNoPush);
        allNoPushBar.setClickable(true);
        allNoPushBar.setAlpha(1.0f);
        if (allNoPush) {
            onlyAnchorBar.setChecked(false);
        }
        onlyAnchorBar.setClickable(true);
        onlyAnchorBar.setAlpha(1.0f);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void setAnchorOnlyMessage(boolean onlyAnchor) {
        onlyAnchorBar.setChecked(onlyAnchor);
        onlyAnchorBar.setClickable(true);
        onlyAnchorBar.setAlpha(1.0f);
        if (onlyAnchor) {
            allNoPushBar.setChecked(false);
        }
        allNoPushBar.setClickable(true);
        allNoPushBar.setAlpha(1.0f);
    }

}
