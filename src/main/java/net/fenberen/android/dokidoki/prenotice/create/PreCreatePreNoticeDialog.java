/*
 * Gates pre-notice creation behind login and system notification permission. The create button
 * does anything only when the user is already logged in and notifications are on; it then
 * dismisses the dialog, asks the server for permission, and opens PreNoticeCreateFragment with the
 * returned id and cover. Each time the dialog window regains focus, for example after the user
 * comes back from the system settings page, onWindowFocusChanged re-reads the notification state
 * and restyles the condition icon, button, hint and settings link to match.
 */
package net.fenberen.android.dokidoki.prenotice.create;

import androidx.appcompat.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.service.ApiService;
import net.fenberen.android.dokidoki.prenotice.model.CheckPreNoticePermissionResponse;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

public class PreCreatePreNoticeDialog extends AppCompatDialog {
    protected BaseActivity activity;
    private TextView createButton;
    private ImageView conditionImg;
    private View systemNoticeView;
    private View closeImg;
    private View hintView;
    private View contentView;

    public PreCreatePreNoticeDialog(BaseActivity context) {
        super(context, R.style.doki_alert_dialog_style);
        this.activity = context;

        contentView = View.inflate(activity, R.layout.precreate_prenotice_dialog, null);
        bindViews();
        setContentView(contentView);
        // The back key still cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window dialogWindow = getWindow();
        // The window attributes are read and written back unchanged, so only the centre gravity
        // set in between takes effect.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public void bindViews() {
        createButton = (TextView) contentView.findViewById(R.id.create_prenotice_btn);
        conditionImg = (ImageView) contentView.findViewById(R.id.condition_1_img);
        systemNoticeView = contentView.findViewById(R.id.turn_on_system_notice);
        closeImg = contentView.findViewById(R.id.dialog_close_img);
        hintView = contentView.findViewById(R.id.create_prenotice_hint);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow continues only when loginIfNeeded returns false; on true the click does
                // nothing more here.
                if (!AccountManager.getInstance().loginIfNeeded("schedule")) {
                    // With notifications off the click is ignored, which matches the disabled
                    // button background set in onWindowFocusChanged.
                    if (ActivityUtils.isNotificationEnabled(getContext())) {
                        // The dialog is dismissed before the request goes out, so it is gone
                        // whether the request succeeds or fails.
                        dismiss();
                        ApiService.checkPreNoticePermission(new ResponseListener<CheckPreNoticePermissionResponse>() {
                            @Override
                            public void onSuccess(final CheckPreNoticePermissionResponse response) {
                                // A null response or a missing activity silently skips opening the
                                // editor.
                                if (response != null && activity != null) {
                                    PreNoticeCreateFragment fragment = PreNoticeCreateFragment.newInstance(response.mPreNoticeId, response.mCoverUrl);

                                    activity.startFromRoot(fragment);
                                }
                            }

                            @Override
                            public void onFailure(VolleyError volleyError) {
                                // Every failure, whatever its cause, shows the same no-network
                                // toast.
                                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                            }
                        });
                    }
                }
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        systemNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings page opens only while notifications are disabled; in the enabled
                // state this view is also hidden.
                if (!ActivityUtils.isNotificationEnabled(v.getContext())) {
                    ActivityUtils.jumpToSystemNotificationSettingPage(v.getContext());
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Running on every focus gain rather than once keeps the views in step with settings the
        // user changes while the dialog is open.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean enabled = ActivityUtils.isNotificationEnabled(getContext());
            // The stored flag defaults to false and only affects the button label when
            // notifications are enabled.
            boolean hasShowDialog = Preference.getBoolean("has_dialog_show", false);

            int conditionImgResid = enabled ? R.drawable.reservation_yes : R.drawable.reservation_no;
            conditionImg.setImageResource(conditionImgResid);

            int btnBgResid = enabled ? R.drawable.create_prenotice_btn_selector : R.drawable.reservation_btn_disabled;
            createButton.setBackgroundResource(btnBgResid);

            systemNoticeView.setVisibility(enabled ? View.GONE : View.VISIBLE);
            hintView.setVisibility(enabled ? View.GONE : View.VISIBLE);

            // Label choice: enabled and flag set gives the first-create label; enabled and flag
            // unset gives the plain create label; disabled gives the no-create label regardless of
            // the flag.
            int stringResId;
            if (enabled) {
                if (hasShowDialog) {
                    stringResId = R.string.Calendar_CreateCalendarFirstCreateButton;
                } else {
                    stringResId = R.string.Calendar_CreateCalendar;
                }
            } else {
                stringResId = R.string.Calendar_CreateCalendarNoCreateButton;
            }
            createButton.setText(stringResId);
        }
    }

    public boolean isActivityAlive() {
        // Only isFinishing is checked; a destroyed but not finishing activity still counts as
        // alive.
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Showing is skipped for a finishing activity, since Android cannot attach a dialog window
        // to an activity that is going away.
        if (isActivityAlive()) {
            super.show();
        }
    }
}
