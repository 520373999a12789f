/*
 * Shows an incoming PK invitation with the inviter's avatar, name and gender, and sends the host's
 * accept or decline answer to the server. Back press and outside touches do not close it, so one
 * of the two buttons must be pressed. Each button closes the dialog, sends the answer through
 * respondToInvite and logs an event. An optional listener receives the invitation's pkId only when
 * the server's answer carries a non-empty linkId.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.AckInviteFriendBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * 主播被邀请Pk的弹窗提示。
 */
public class PkInviteDialog2 extends BaseDialog {

    private final User inviter;
    private final long targetId;
    private final String pkId; // The pkId of this invitation
    private final String pkSource;
    private final String pkExtra;
    private InviteAcceptListener listener;

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private TextView acceptButton;
    private TextView cancelButton;

    /**
     * Fields are assigned before initViews, which reads inviter; the view fields it fills must
     * already be bound by then.
     */
    public PkInviteDialog2( Context context, User inviter, long targetId, String pkId, String pkSource, String pkExtra ) {
        super( context );
        this.inviter = inviter;
        this.pkId = pkId;
        this.pkSource = pkSource;
        this.pkExtra = pkExtra;
        this.targetId = targetId;
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493034;
    }

    @Override
    protected void bindListener() {
        acceptButton.setOnClickListener( view -> {
            dismiss();
            respondToInvite( true );
            Logger.onEvent( "pk", "click_get_invite_accept" );
        } );
        cancelButton.setOnClickListener( view -> {
            dismiss();
            respondToInvite( false );
            Logger.onEvent( "pk", "click_get_invite_cancel" );
        } );
    }

    @Override
    protected void bindViews() {
        avatarView = findViewById( R.id.iv_avatar );
        nameView = findViewById( R.id.tv_screenname );
        genderView = findViewById( R.id.iv_gender );
        acceptButton = findViewById( R.id.btn_ok );
        cancelButton = findViewById( R.id.btn_cancel );
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside( false );

        ImageManager.loadImageToView( inviter.avatarUrl, avatarView, DisplayUtils.dpToPx( 60.0F ), DisplayUtils.dpToPx( 60.0F ) );
        nameView.setText( inviter.getScreenName() );
        genderView.setVisibility( View.VISIBLE );
        // Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
        if ( inviter.gender == 1 ) {
            genderView.setImageResource( R.drawable.icon_gender_male );
        } else if ( inviter.gender == 2 ) {
            genderView.setImageResource( R.drawable.icon_gender_female );
        } else {
            genderView.setVisibility( View.GONE );
        }
    }

    /**
     * Back is swallowed so the invitation has to be answered with a button.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    public void setListener( InviteAcceptListener listener ) {
        this.listener = listener;
    }

    /**
     * One call serves both answers, differing only in accept; targetId is sent as its decimal
     * string, e.g. 12345 becomes "12345".
     */
    private void respondToInvite(boolean accept) {
        DokiApi.ackPkInvite(pkId, inviter.uid, targetId + "", accept, pkSource, pkExtra, new ApiCallback<AckInviteFriendBean>() {
            @Override
            public void onSuccess(AckInviteFriendBean data) {
                // The listener is told only when the response has a non-empty linkId and a
                // listener has been set; otherwise the success is silent.
                if (!StringUtils.isEmpty(data.linkId) && listener != null) {
                    listener.onInviteAccepted(pkId);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Only StatusError messages are shown to the user; other failures pass silently.
                if (error instanceof StatusError) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    public interface InviteAcceptListener {
        void onInviteAccepted( String pkId);
    }

}
