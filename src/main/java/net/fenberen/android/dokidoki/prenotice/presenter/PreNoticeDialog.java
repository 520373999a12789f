/*
 * Shows a centered prompt that leads to creating a pre-notice and adapts to whether system
 * notifications are enabled. The constructor inflates the layout and wires the click handlers.
 * Each time the window regains focus, such as after the settings screen opened from the tip
 * closes, the image, the confirm button and the tip views are refreshed from the current
 * notification state. A confirm tap needs a login and enabled notifications; it then dismisses the
 * dialog and calls DokiApi.checkPreNoticePermission. Success opens PreNoticeEditFragment from the
 * activity root, and failure shows a no-network toast.
 */
package net.fenberen.android.dokidoki.prenotice.presenter;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.prenotice.model.CheckPreNoticePermissionResponse;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

public class PreNoticeDialog
        extends AppCompatDialog {

    /**
     * Used by show() to check whether the activity is finishing, and by the permission callback to
     * start the edit fragment.
     */
    protected BaseActivity activity;
    private View contentView;

    private TextView confirmButton;
    private ImageView coverImage;
    private View networkTipView;
    private View cancelView;
    private View networkTipHint;

    public PreNoticeDialog(BaseActivity activity) {
        super(activity, 2131886736);
        this.activity = activity;

        // The content view must be inflated before initViews, which looks up every child view
        // inside it.
        contentView = View.inflate(activity, 2131493460, null);
        initViews();

        setContentView(contentView);
        // The back key still closes the dialog, but taps outside it are ignored.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        // The attributes are read and written back unchanged; only the gravity is set to center.
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    public void initViews() {
        confirmButton =  (TextView) contentView.findViewById(R.id.btn_confirm);
        coverImage = (ImageView) contentView.findViewById(R.id.img_notice_icon);
        networkTipView = contentView.findViewById(R.id.linear_network_open_tip);
        cancelView = contentView.findViewById(R.id.btn_cancel);
        networkTipHint = contentView.findViewById(R.id.linear_network_open_tip_hint);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When loginIfNeeded returns true, the tap stops here and the dialog stays open.
                if (AccountManager.getInstance().loginIfNeeded("schedule")) {
                    return;
                }

                // With notifications off the tap does nothing, and the dialog stays open with its
                // tip to turn them on.
                if (!CommonUtils.isNotificationEnabled(getContext())) {
                    return;
                }

                // The dialog is dismissed before the request is sent, so a failed request leaves
                // only the toast and the user must open the prompt again.
                PreNoticeDialog.this.dismiss();

                DokiApi.checkPreNoticePermission(new ApiCallback<CheckPreNoticePermissionResponse>() {
                    @Override
                    public void onSuccess(CheckPreNoticePermissionResponse response) {
                        // A null response or a null activity skips navigation without any message.
                        if (response != null && activity != null) {
                            PreNoticeEditFragment editFragment = PreNoticeEditFragment.newInstance(response.mPreNoticeId,
                                    response.mCoverUrl);
                            activity.startFromRoot(editFragment);
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                    }
                });
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreNoticeDialog.this.dismiss();
            }
        });

        networkTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip only opens notification settings while notifications are still off; once
                // they are on, the tap does nothing.
                if (!CommonUtils.isNotificationEnabled(v.getContext())) {
                    CommonUtils.openNotificationSettings(v.getContext());
                }
            }
        });
    }

    @Override
    public void show() {
        // Skips showing on an activity that is already finishing.
        if (!isActivityAlive()) {
            return;
        }
        super.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Refreshes only on focus gain, so the views follow any change the user made to
        // notification settings while away.
        if (hasFocus) {
            boolean switchOpen = CommonUtils.isNotificationEnabled(getContext());

            // The stored flag defaults to false and only affects the button text when
            // notifications are on.
            boolean hasDialogShow = Preference.getBoolean("has_dialog_show", false);
            //图片切换
            int imageResource = switchOpen ? 2131232987 : 2131232985;
            coverImage.setImageResource(imageResource);
            //按钮背景切换
            int confirmBackgroundResource = switchOpen ? R.drawable.create_prenotice_btn_selector : 2131232982;
            confirmButton.setBackgroundResource(confirmBackgroundResource);
            //tip 是否可见
            int networkTipViewStatus = switchOpen ? View.GONE : View.VISIBLE;
            networkTipView.setVisibility(networkTipViewStatus);
            networkTipHint.setVisibility(networkTipViewStatus);
            //按钮文本切换
            int confirmStrId = !switchOpen ? 2131820627 : hasDialogShow ? 2131820626 : 2131820618;
            confirmButton.setText(confirmStrId);
        }
    }
}
