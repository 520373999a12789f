/*
 * Settings page with four notification switches, each backed by NotificationSettingsPresenter. A
 * click locks the row (not clickable, half transparent) and asks the presenter to toggle. The row
 * unlocks only when the presenter calls the matching set...Checked method, which sets the checked
 * state and restores clickability and full opacity. The back button and the back key both close
 * the page.
 */
package net.fenberen.android.dokidoki.notificationsettings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.lib_core.widget.SettingBar;

public class NotificationSettingsFragment extends AppFragment<NotificationSettingsPresenter> implements
        NotificationSettingsView {

    private ImageButton backButton;
    private SettingBar allSwitch;
    private SettingBar anchorSwitch;
    private SettingBar messageSwitch;
    private SettingBar lockScreenSwitch;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    protected NotificationSettingsPresenter createPresenter(Bundle saveInstanceState) {
        return new NotificationSettingsPresenter();
    }

    @Override
    protected int createContentView(Bundle saveInstanceState) {
        return R.layout.fragment_notification_settings;
    }

    @Override
    protected void bindListeners(Bundle saveInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through the presenter, which finishes the page.
                mPresenter.closePage();
            }
        });

        // 切换期间禁止再次点击，结果返回后恢复
        allSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking here stops a second toggle while a server request for the anchor or
                // message switch is still pending; for the local-only switches the unlock follows
                // at once.
                allSwitch.setClickable(false);
                allSwitch.setAlpha(0.5f);
                mPresenter.toggleAllNotification();
            }
        });

        anchorSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the request fails, the presenter re-sends the old state, which still unlocks
                // the row.
                anchorSwitch.setClickable(false);
                anchorSwitch.setAlpha(0.5f);
                mPresenter.toggleAnchorNotification();
            }
        });

        messageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageSwitch.setClickable(false);
                messageSwitch.setAlpha(0.5f);
                mPresenter.toggleMessageNotification();
            }
        });

        lockScreenSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockScreenSwitch.setClickable(false);
                lockScreenSwitch.setAlpha(0.5f);
                mPresenter.toggleLockScreenMessage();
            }
        });
    }

    /**
     * Nothing to set up here: the first switch states arrive from the presenter's onViewCreated.
     */
    @Override
    protected void initViews(Bundle saveInstanceState) {

    }

    @Override
    protected void bindViews(Bundle saveInstanceState) {
        // The casts assume these ids hold these widget types in the layout.
        backButton = (ImageButton) findViewById(R.id.btnBack);
        allSwitch = (SettingBar) findViewById(R.id.all_switch);
        anchorSwitch = (SettingBar) findViewById(R.id.anchor_switch);
        messageSwitch = (SettingBar) findViewById(R.id.message_switch);
        lockScreenSwitch = (SettingBar) findViewById(R.id.lock_screen_switch);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Closes directly without going through the presenter; returning true marks the back press
        // as handled.
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
    }

    @Override
    public void setAllChecked(boolean checked) {
        // Every setter both shows the state and undoes the lock set by the click handler; a switch
        // whose state is never reported stays disabled.
        allSwitch.setChecked(checked);
        allSwitch.setClickable(true);
        allSwitch.setAlpha(1.0f);
    }

    @Override
    public void setAnchorChecked(boolean checked) {
        anchorSwitch.setChecked(checked);
        anchorSwitch.setClickable(true);
        anchorSwitch.setAlpha(1.0f);
    }

    @Override
    public void setMessageChecked(boolean checked) {
        messageSwitch.setChecked(checked);
        messageSwitch.setClickable(true);
        messageSwitch.setAlpha(1.0f);
    }

    @Override
    public void setLockScreenChecked(boolean checked) {
        lockScreenSwitch.setChecked(checked);
        lockScreenSwitch.setClickable(true);
        lockScreenSwitch.setAlpha(1.0f);
    }
}
