/*
 * Shows a deep-linked user's avatar and name and offers one action: watching their live show when
 * Show.isValid accepts it, otherwise following them. show() refuses to open unless the bean is
 * non-null and the user's avatar passes User.isAvatarValid, and it rebuilds the texts each time it
 * opens. Following may first need a login; the dialog then subscribes to the default event bus,
 * stays open, and finishes the follow from onLoginEvent. Every dismissal unregisters from the bus,
 * so a pending login follow is dropped once the dialog closes.
 */
package net.fenberen.android.dokidoki.deeplink.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeeplinkUserDialog extends BaseDialog {

    private SimpleDraweeView avatarView;
    private View closeButton;
    private TextView confirmButton;
    private TextView titleText;
    private TextView contentText;
    private PLinkBean linkBean;

    public DeeplinkUserDialog(Context context, PLinkBean linkBean) {
        super(context);
        this.linkBean = linkBean;
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the show at click time with the same test initViews used to pick the
                // button label.
                if (Show.isValid(linkBean.user.show)) {
                    OpenUrlHandler.openUrl(linkBean.openUrl, DokiBaseActivity.getTopActivity());
                    DeepLinkManager.logRoomAlertLiveClick();
                } else {
                    // Unregisters before possibly registering again, so repeated clicks never
                    // leave a duplicate subscription.
                    EventManager.unregisterDefaultEvent(DeeplinkUserDialog.this);
                    DeepLinkManager.logRoomAlertFollowClick();
                    // Follow; if a login is needed first, follow after the login event
                    if (AccountManager.getInstance().loginDefault()) {
                        EventManager.registerDefaultEvent(DeeplinkUserDialog.this);
                        // Returning skips the dismiss below, which keeps isShowing true so
                        // onLoginEvent will still follow.
                        return;
                    } else {
                        // Already logged in: follow at once and report the result by toast; the
                        // dialog closes right away without waiting for the reply.
                        DokiApi.followUser(linkBean.user.uid, null,null, "", new ApiCallback<Object>() {
                            @Override
                            public void onFail(Throwable t) {
                                //follow fail
                                ToastHelper.show(ResUtils.getString(R.string.Prompt_Failed));
                            }

                            @Override
                            public void onSuccess(Object followResponse) {
                                //follow success
                                ToastHelper.show(ResUtils.getString(R.string.Suc_FollowSuc));
                            }
                        });
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    protected void bindViews() {
        avatarView = findViewById(R.id.iv_avatar);
        closeButton = findViewById(R.id.btn_close);
        confirmButton = findViewById(R.id.btn_confirm);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);

        // Taps outside do not close the dialog; only the close button or the confirm action do.
        setCanceledOnTouchOutside(false);
    }



    @Override
    public void dismiss() {
        // Drops any pending login subscription so a later login cannot trigger a follow for a
        // closed dialog.
        EventManager.unregisterDefaultEvent(this);
        super.dismiss();
    }

    @Override
    protected void initViews() {
        //显示头像、名字、状态
        ImageManager.loadImageToView(linkBean.user.avatarUrl, avatarView, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
        titleText.setText(linkBean.user.getScreenName());
        //拉Follow, 或进直播间
        if (!Show.isValid(linkBean.user.show)) {
            DeepLinkManager.logRoomAlertFollow();
            // Follow only button
            confirmButton.setText(R.string.Deep_Room_Follow);
            contentText.setText(R.string.Deep_Room_Follow_Detail);
        } else {
            DeepLinkManager.logRoomAlertLive();
            confirmButton.setText(R.string.Deep_Room_Watch);
            contentText.setText(R.string.Deep_Room_Watch_Detail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Unregisters first so the follow runs at most once per login wait, even if more login
        // events arrive.
        EventManager.unregisterDefaultEvent(this);
        // The follow only goes ahead if the dialog is still open and the login event is valid;
        // otherwise the event is ignored.
        if (isShowing() && event.isValid()) {
            DokiApi.followUser(linkBean.user.uid, null,null, "", new ApiCallback<Object>() {
                @Override
                public void onFail(Throwable t) {
                    //follow fail
                    ToastHelper.show(ResUtils.getString(R.string.Prompt_Failed));
                }

                @Override
                public void onSuccess(Object followResponse) {
                    //follow success
                    ToastHelper.show(ResUtils.getString(R.string.Suc_FollowSuc));
                }
            });
            dismiss();
        }
    }

    @Override
    public void show() {
        // A null bean or an invalid avatar makes show() return silently, so the dialog never
        // appears; initViews runs before super.show() so the texts are set when it becomes
        // visible.
        if (PLinkBean.isValid(linkBean) && User.isAvatarValid(linkBean.user)) {
            initViews();
            super.show();
        }
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_deeplink_message;
    }
}
