/*
 * Shows a deep-link card for the user carried by a PLinkBean and offers to enter that user's live
 * room or to follow them. show() fills the views just before displaying, and only when the bean
 * and the user's avatar pass their checks. The confirm button branches on Show.isValid. A valid
 * show routes to the link's openUrl. Otherwise a follow request is sent, either at once if the
 * user is logged in or after a login event reaches onLoginEvent. Event-bus registration lasts only
 * while a login is pending, and both dismiss() and onLoginEvent drop it.
 */
package net.fenberen.android.dokidoki.deeplink.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.service.FamilyApi;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.deeplink.DeeplinkStats;
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowLiveDialog extends BaseDialog {

    private SimpleDraweeView avatarView;
    private View closeButton;
    private TextView titleButton;
    private TextView descButton;
    private TextView secondTitle;

    /**
     * Supplies the user, the show state and the openUrl. Clicks and initViews read it without null
     * checks, so the validity test in show() is the only guard.
     */
    private PLinkBean linkBean;

    public FollowLiveDialog(Context context, PLinkBean linkBean) {
        super(context);
        this.linkBean = linkBean;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_follow_live;
    }

    @Override
    protected void bindViews() {
        avatarView = findViewById(R.id.sdv_avatar);
        closeButton = findViewById(R.id.btn_close);
        titleButton = findViewById(R.id.btn_confirm);
        descButton = findViewById(R.id.tv_title);
        secondTitle = findViewById(R.id.tv_content);
        // Tapping outside is ignored, so the card closes through the close button or after an
        // action.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test initViews uses to pick the labels, so the action always
                // matches the text on the button: a live show enters the room and anything else
                // follows.
                if(Show.isValid(linkBean.user.show)) {
                    UrlRouter.route(linkBean.openUrl, DokiBaseActivity.getTopActivity());
                    DeeplinkStats.logEnterRoomClick();
                } else {
                    // Drops any registration left from an earlier tap before deciding whether a
                    // new one is needed, so at most one pending login is listened for.
                    EventManager.unregisterDefaultEvent(FollowLiveDialog.this);
                    DeeplinkStats.logFollowClick();
                    // When not logged in, loginDefault starts a login, the follow request is sent
                    // later from onLoginEvent and the dialog stays open. The early return skips the
                    // dismiss() below.
                    if (AccountManager.getInstance().loginDefault()) {
                        //登录完成后在 onLoginEvent 中发起关注
                        EventManager.registerDefaultEvent(FollowLiveDialog.this);
                        return;
                    } else {
                        // The user is already logged in, so the follow is sent at once. Its toast
                        // comes from the response, after the dismiss() below has closed the card.
                        FamilyApi.followUser(this, linkBean.user.uid, null, null, new ResponseListener<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                ToastHelper.show(ResUtils.getString(R.string.Tip_FollowedUser));
                            }

                            @Override
                            public void onFailure(VolleyError error) {
                                ToastHelper.show(ResUtils.getString(R.string.Common_Network_Error));
                            }
                        });
                    }
                }
                // Reached after entering the room and after a direct follow. The pending-login
                // path returns above and skips it.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // An invalid bean or avatar leaves the dialog unshown with no error, before initViews can
        // touch linkBean.user.
        if(PLinkBean.isValid(linkBean)
            && User.isAvatarValid(linkBean.user)) {
            initViews();
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Unregistering here stops a login that finishes after the card closes from sending a
        // follow.
        EventManager.unregisterDefaultEvent(this);
        super.dismiss();
    }

    @Override
    protected void initViews() {
        // The avatar is requested at 60dp by 60dp.
        ImageManager.loadImageToView(linkBean.user.avatarUrl, avatarView, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
        descButton.setText(linkBean.user.getScreenName());

        // Picks the labels and logs the matching impression, so each call records either
        // follow-shown or enter-room-shown.
        if(!Show.isValid(linkBean.user.show)) {
            DeeplinkStats.logFollowShown();
            titleButton.setText(R.string.Deeplink_Follow);
            secondTitle.setText(R.string.Deeplink_Follow_Details);
        } else {
            DeeplinkStats.logEnterRoomShown();
            titleButton.setText(R.string.Deeplink_EnterRoom);
            secondTitle.setText(R.string.Deeplink_live);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Unregisters before any check, so only the first login event after the tap is handled,
        // even when that event is invalid or the card is already closed.
        EventManager.unregisterDefaultEvent(this);
        // An invalid login sends no follow and leaves the card open for another tap. A card that
        // is no longer showing also sends nothing.
        if (isShowing() && event.isValid()) {
            //发起关注
            FamilyApi.followUser(this, linkBean.user.uid, null, null, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_FollowedUser));
                }

                @Override
                public void onFailure(VolleyError error) {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Network_Error));
                }
            });
            dismiss();
        }
    }
}
