/*
 * Family settings screen made of setting bars, each of which leads to another page. Some bars show
 * only when the family uid matches the login user. The family uid, summary and apply count arrive
 * as arguments, which FamilySettingsPresenter reads. The presenter then fills the bars through
 * showSummary, showPushSetting and updateNewFriendsCount. onClick routes taps using the summary
 * and uid held by the presenter, and does nothing when a target page's required data is missing.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.family.main.FamilyDataSettingFragment;
import net.fenberen.android.dokidoki.family.main.FamilyInviteFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.widget.SettingBar;

/**
 * 家族设置页，部分入口只对家主显示
 */
public class FamilySettingsFragment extends AppFragment<FamilySettingsPresenter> implements FamilySettingsView, View.OnClickListener {
    private SettingBar mBaseInfoBar;
    private SettingBar mApproveSettingBar;
    private TextView mMessageTabRedDot;
    private SettingBar mMemberListBar;
    private SettingBar mJoinSettingBar;
    private SettingBar mPushSettingBar;
    private SettingBar mAchievementBar;
    private SettingBar mFamilyIntroBar;
    private View mBtnCloseIvView;

    /**
     * The keys must match those read in FamilySettingsPresenter.onExtras. applyCount sets the red
     * dot before any sticky count event arrives.
     */
    public static FamilySettingsFragment newInstance(String familyUid, FamilySummary summary, int applyCount) {
        Bundle args = new Bundle();
        args.putString("family_uid", familyUid);
        args.putParcelable("family_summary", summary);
        args.putInt("apply_count", applyCount);
        FamilySettingsFragment fragment = new FamilySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        mBaseInfoBar.setOnClickListener(this);
        mApproveSettingBar.setOnClickListener(this);
        mMemberListBar.setOnClickListener(this);
        mJoinSettingBar.setOnClickListener(this);
        mPushSettingBar.setOnClickListener(this);
        mAchievementBar.setOnClickListener(this);
        mBtnCloseIvView.setOnClickListener(this);
        mFamilyIntroBar.setOnClickListener(this);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mFamilyIntroBar = findViewById(R.id.sb_doki_family_intro);
        mBaseInfoBar = findViewById(R.id.sb_base_info);
        mApproveSettingBar = findViewById(R.id.sb_approve_setting);
        mMessageTabRedDot = findViewById(R.id.message_tab_red_dot);
        mMemberListBar = findViewById(R.id.sb_join_list);
        mJoinSettingBar = findViewById(R.id.sb_join_setting);
        mPushSettingBar = findViewById(R.id.sb_push_setting);
        mAchievementBar = findViewById(R.id.sb_achievement);
        mBtnCloseIvView = findViewById(R.id.btn_close_imageview);
    }

    @Override
    public void updateNewFriendsCount(int inviteCount) {
        if (inviteCount > 0) {
            mMessageTabRedDot.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 120 shows "99+" and 7 shows "7". Zero or less hides
            // the dot with INVISIBLE, which keeps its space in the layout.
            mMessageTabRedDot.setText(inviteCount > 99 ? "99+" : "" + inviteCount);
        } else {
            mMessageTabRedDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The push value stays empty until the presenter's push request returns.
        mPushSettingBar.setValue(null);
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before the presenter exists are ignored.
        if (mPresenter == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.sb_base_info: {
                // 编辑基础资料
                FamilySummary summary = mPresenter.getSummary();
                if (summary == null) {
                    return;
                }
                start(FamilyDataSettingFragment.newInstance(summary));
                break;
            }

            case R.id.sb_approve_setting: {
                mPresenter.onApplyClicked();
                break;
            }

            case R.id.sb_join_setting: {
                start(FamilyInviteFragment.newInstance());
                break;
            }

            case R.id.sb_join_list: {
                // 跳转成员列表页
                if (mPresenter.getSummary() != null && mPresenter.getSummary().brief != null && !TextUtils.isEmpty(mPresenter.getFamilyUid())) {
                    // The member list needs the family uid and the brief's population. If the
                    // summary, the brief or the uid is missing, the tap does nothing.
                    FamilyMemberListFragment fragment = FamilyMemberListFragment.newInstanceWithCount(mPresenter.getFamilyUid(), mPresenter.getSummary().brief.population);
                    start(fragment);
                    break;
                } else {
                    return;
                }
            }

            case R.id.sb_push_setting: {
                // 家族push跳转
                if (TextUtils.isEmpty(mPresenter.getFamilyUid())) {
                    return;
                }
                // The push settings page is keyed by the family uid alone.
                start(FamilyPushSettingsFragment.newInstance(mPresenter.getFamilyUid()));
                break;
            }

            case R.id.sb_achievement: {
                // 昭订成就
                FamilySummary summary = mPresenter.getSummary();
                if (summary == null) {
                    return;
                }
                start(FamilyAchievementFragment.newInstance(summary));
                break;
            }

            case R.id.sb_doki_family_intro:
                // The intro page opens only when the host is a BaseActivity.
                if (_mActivity instanceof BaseActivity) {
                    OpenUrlHandler.openUrl("https://www.family-app.example/static/web/dest/family_intro.html", _mActivity);
                }
                break;

            case R.id.btn_close_imageview:
                finish();
                break;
        }
    }

    @Override
    public void navigateToApplyList() {
        // 消除通知，跳转消息列表
        mMessageTabRedDot.setVisibility(View.INVISIBLE);
        // The dot is hidden at once instead of waiting for a new count event. The apply list is
        // shown inside FamilyContainerFragment.
        start(FamilyContainerFragment.newInstance());
    }

    @Override
    public void showSummary(FamilySummary summary, boolean isHost) {
        // Owner-only entries are base info, the message tab, the member list and the join setting.
        // The push and achievement bars keep whatever visibility the layout gives them.
        if (isHost) {
            mBaseInfoBar.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_message_tab).setVisibility(View.VISIBLE);
            mMemberListBar.setVisibility(View.VISIBLE);
            mJoinSettingBar.setVisibility(View.VISIBLE);
        } else {
            mBaseInfoBar.setVisibility(View.GONE);
            findViewById(R.id.ll_message_tab).setVisibility(View.GONE);
            mMemberListBar.setVisibility(View.GONE);
            mJoinSettingBar.setVisibility(View.GONE);
        }
        // summary and summary.brief must both be non-null here. loadSummary only passes summaries
        // that pass FamilySummary.isValid, while bindData passes the summary from the arguments.
        mMemberListBar.setValue(String.valueOf(summary.brief.population));
        mAchievementBar.setValue(String.valueOf(summary.getPermissionNumber()));
    }

    @Override
    public void showPushSetting(FamilyPushBean item) {
        // allMessagePush of 0 shows the off label; any other value shows the on label.
        mPushSettingBar.setValue(getString(item.allMessagePush == 0 ? R.string.Family_Push_Off : R.string.Family_Push_On));
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_family_settings;
    }

    @Override
    protected FamilySettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new FamilySettingsPresenter();
    }
}
