/*
 * Notification preferences screen with four toggle rows. A tap locks its row, making it
 * unclickable at half opacity, then forwards the tap to NotificationSettingPresenter. The matching
 * setXxxEnabled call writes the checked state and unlocks the row at full opacity. That lock is
 * the only state a click handler shares with its setter, and a row stays locked until its setter
 * runs. The system back press closes the fragment directly, while the back button goes through the
 * presenter.
 */
package net.fenberen.android.dokidoki.page.child.setting.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.widget.SettingBar;

/**
 * Keeps no toggle values of its own: each row's checked state is written only by the setters below
 * and never read back here.
 */
public class NotificationSettingFragment extends DokiBaseFragment<NotificationSettingPresenter> implements NotificationSettingView {

    private ImageButton backButton;
    private SettingBar messageAllBar;
    private SettingBar liveAnchorBar;
    private SettingBar messageBar;
    private SettingBar lockScreenBar;

    @Override
    protected NotificationSettingPresenter createPresenter(Bundle savedInstanceState) {
        return new NotificationSettingPresenter();
    }

    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_setting_notification;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        messageAllBar = (SettingBar) findViewById(R.id.bar_setting_notification_message_all);
        liveAnchorBar = (SettingBar) findViewById(R.id.bar_setting_notification_live_anchor);
        messageBar = (SettingBar) findViewById(R.id.bar_setting_notification_message);
        lockScreenBar = (SettingBar) findViewById(R.id.bar_setting_lock_screen_message);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackClick();
            }
        });

        messageAllBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is locked before the presenter is called, so a second tap cannot send
                // another request before the answer comes back. For example, tapping this row
                // leaves it at alpha 0.5 and unclickable until setAllMessageEnabled is called.
                messageAllBar.setClickable(false);
                messageAllBar.setAlpha(0.5f);
                mPresenter.onMessageAllClick();
            }
        });

        liveAnchorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveAnchorBar.setClickable(false);
                liveAnchorBar.setAlpha(0.5f);
                mPresenter.onLiveAnchorClick();
            }
        });

        messageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageBar.setClickable(false);
                messageBar.setAlpha(0.5f);
                mPresenter.onMessageClick();
            }
        });

        lockScreenBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockScreenBar.setClickable(false);
                lockScreenBar.setAlpha(0.5f);
                mPresenter.onLockScreenClick();
            }
        });
    }

    /**
     * Nothing to prepare here, because rows get their checked state only through the setters
     * below.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The first resource is the enter animation and the second is the exit, so the screen
        // slides in from the right and leaves to the right.
        return new FragmentAnimator(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the press after finish() closes this fragment.
        finish();
        return true;
    }

    @Override
    public void setAllMessageEnabled(boolean enable) {
        // For example, after a tap has locked the row, setAllMessageEnabled(false) unchecks it,
        // makes it clickable and restores alpha 1.0, so one call both reports the result and ends
        // the lock.
        messageAllBar.setChecked(enable);
        messageAllBar.setClickable(true);
        messageAllBar.setAlpha(1.0f);
    }

    @Override
    public void setLiveAnchorEnabled(boolean enable) {
        liveAnchorBar.setChecked(enable);
        liveAnchorBar.setClickable(true);
        liveAnchorBar.setAlpha(1.0f);
    }

    @Override
    public void setMessageEnabled(boolean enable) {
        messageBar.setChecked(enable);
        messageBar.setClickable(true);
        messageBar.setAlpha(1.0f);
    }

    /**
     * This follows the same unlock pattern as the other setters, ending the lock that the lock
     * screen row's click handler set.
     */
    @Override
    public void setLockScreenEnabled(boolean enabled) {
        lockScreenBar.setChecked(enabled);
        lockScreenBar.setClickable(true);
        lockScreenBar.setAlpha(1.0f);
    }
}
