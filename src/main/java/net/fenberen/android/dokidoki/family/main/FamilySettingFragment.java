/*
 * Shows the settings rows for one family and opens a sub-screen for each row that is tapped.
 * newInstance puts the family uid, summary and pending apply count into the fragment arguments.
 * The presenter drives the view through the FamilySettingsView callbacks: row visibility and
 * values, the push state, the apply badge, and opening the apply list. onClick reads the summary
 * and uid back from the presenter, not from the arguments, so a row whose data the presenter has
 * not yet supplied does nothing when tapped. The row fields are set in bindViews, which has to run
 * before any listener or callback uses them.
 */
package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsView;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.widget.SettingBar;

/**
 * Settings screen for one family; admin-only rows are shown or hidden by showSummary, and every
 * click goes through the presenter, so clicks are ignored while no presenter exists.
 */
public class FamilySettingFragment extends DokiBaseFragment implements View.OnClickListener, FamilySettingsView {

    private SettingBar mExplainBar;
    private SettingBar mFamilyEditBar;
    private SettingBar mApplyJoinBar;
    private TextView mApplyJoinCountView;
    private SettingBar mFamilyPersonManageBar;
    private SettingBar mInviteNewFriendBar;
    private SettingBar mNoPushBar;
    private SettingBar mFamilyAchieveBar;
    private View mBackBtn;

    @Override
    protected FamilySettingsPresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    /**
     * Stores the inputs as fragment arguments under the keys family_uid, family_summary and
     * apply_count, so they are kept when Android recreates the fragment; a reader must use the
     * same key strings.
     */
    public static FamilySettingFragment newInstance(String familyUid, FamilySummary summary, int applyCount) {
        Bundle args = new Bundle();
        args.putString("family_uid", familyUid);
        args.putParcelable("family_summary", summary);
        args.putInt("apply_count", applyCount);

        FamilySettingFragment fragment = new FamilySettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept separate from createPresenter so the presenter type can be narrowed to
     * FamilySettingsPresenter, which onClick casts to.
     */
    protected FamilySettingsPresenter newPresenter(Bundle savedInstanceState) {
        return new FamilySettingsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_setting;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Each cast must match the view type declared in fragment_family_setting, or binding fails
        // with ClassCastException.
        mExplainBar = (SettingBar) findViewById(R.id.bar_family_explain);
        mFamilyEditBar = (SettingBar) findViewById(R.id.bar_family_edit);
        mApplyJoinBar = (SettingBar) findViewById(R.id.bar_apply_join);
        mApplyJoinCountView = (TextView) findViewById(R.id.tv_apply_join_count);
        mFamilyPersonManageBar = (SettingBar) findViewById(R.id.bar_family_person_manage);
        mInviteNewFriendBar = (SettingBar) findViewById(R.id.bar_invite_new);
        mNoPushBar = (SettingBar) findViewById(R.id.bar_message_no_push);
        mFamilyAchieveBar = (SettingBar) findViewById(R.id.bar_family_achieve);
        mBackBtn = findViewById(R.id.back_btn);

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // All eight clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        mFamilyEditBar.setOnClickListener(this);
        mApplyJoinBar.setOnClickListener(this);
        mFamilyPersonManageBar.setOnClickListener(this);
        mInviteNewFriendBar.setOnClickListener(this);
        mNoPushBar.setOnClickListener(this);
        mFamilyAchieveBar.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mExplainBar.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The push value starts empty so no On/Off is shown until showPushSetting delivers the real
        // state.
        mNoPushBar.setValue(null);
    }

    @Override
    public void onClick(View view) {
        if (mPresenter == null) {
            return;
        }
        // Each branch that needs presenter data checks it first, so a tap that arrives before the
        // data loads is dropped without an error.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bar_family_edit:
                if (((FamilySettingsPresenter) mPresenter).getSummary() != null) {
                    start(FamilyDataSettingFragment.newInstance(((FamilySettingsPresenter) mPresenter).getSummary()));
                }
                break;
            case R.id.bar_apply_join:
                ((FamilySettingsPresenter) mPresenter).onApplyClicked();
                break;
            case R.id.bar_invite_new:
                start(FamilyInviteFragment.newInstance());
                break;
            case R.id.bar_family_person_manage:
                // The member screen needs the summary, its brief and a non-empty uid, and it is
                // passed the uid plus the brief's population as the member count.
                if (((FamilySettingsPresenter) mPresenter).getSummary() != null && ((FamilySettingsPresenter) mPresenter).getSummary().brief != null && !TextUtils.isEmpty(((FamilySettingsPresenter) mPresenter).getFamilyUid())) {
                    start(FamilyMemberFragment.newInstance(((FamilySettingsPresenter) mPresenter).getFamilyUid(), ((FamilySettingsPresenter) mPresenter).getSummary().brief.population));
                }
                break;
            case R.id.bar_message_no_push:
                // Only the family uid is needed here, so this row works even before a summary is
                // available.
                if (!TextUtils.isEmpty(((FamilySettingsPresenter) mPresenter).getFamilyUid())) {
                    start(FamilyMessageNoPushFragment.newInstance(((FamilySettingsPresenter) mPresenter).getFamilyUid()));
                }
                break;
            case R.id.bar_family_achieve:
                if (((FamilySettingsPresenter) mPresenter).getSummary() != null) {
                    start(FamilyAchieveFragment.newInstance(((FamilySettingsPresenter) mPresenter).getSummary()));
                }
                break;
            case R.id.bar_family_explain:
                // UrlRouter.openUrl takes a BaseActivity, so a tap does nothing if the fragment is
                // hosted in any other activity type.
                if (_mActivity instanceof BaseActivity) {
                    UrlRouter.openUrl("https://web.app.example/static/dest/family_intro.html", (BaseActivity) _mActivity);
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
    public void showSummary(FamilySummary mFamilySummary, boolean mIsFamilyAdmin) {
        if (mIsFamilyAdmin) {
            mFamilyEditBar.setVisibility(View.VISIBLE);
            // The apply-join container has no field of its own, so it is looked up by id on every
            // call.
            findViewById(R.id.rl_apply_join_container).setVisibility(View.VISIBLE);
            mFamilyPersonManageBar.setVisibility(View.VISIBLE);
            mInviteNewFriendBar.setVisibility(View.VISIBLE);
        } else {
            mFamilyEditBar.setVisibility(View.GONE);
            findViewById(R.id.rl_apply_join_container).setVisibility(View.GONE);
            mFamilyPersonManageBar.setVisibility(View.GONE);
            mInviteNewFriendBar.setVisibility(View.GONE);
        }

        // These values are set for members and admins alike; the member row shows the brief's
        // population and the achievement row shows getPermissionNumber.
        mFamilyPersonManageBar.setValue(String.valueOf(mFamilySummary.brief.population));
        mFamilyAchieveBar.setValue(String.valueOf(mFamilySummary.getPermissionNumber()));
    }

    @Override
    public void showPushSetting(FamilyPushBean bean) {
        // A value of 0 shows the Off text, and any other value, for example 1, shows On.
        mNoPushBar.setValue(bean.allMessagePush == 0 ? getString(R.string.Family_ButtonOff) : getString(R.string.Family_ButtonOn));
    }

    @Override
    public void updateNewFriendsCount(int applyCount) {
        // Zero or a negative count hides the badge with INVISIBLE, which keeps its layout space; 1
        // to 99 are shown as they are, and for example 150 is shown as "99+".
        if (applyCount > 0) {
            mApplyJoinCountView.setVisibility(View.VISIBLE);
            mApplyJoinCountView.setText(applyCount > 99 ? "99+" : "" + applyCount);
        } else {
            mApplyJoinCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void navigateToApplyList() {
        // The badge is hidden before the list opens and stays hidden until updateNewFriendsCount
        // is called again.
        mApplyJoinCountView.setVisibility(View.INVISIBLE);
        start(NewFamilyApplyJoinFragment.newInstance());
    }
}
