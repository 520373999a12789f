/*
 * Tells a host that a PK invitation failed and offers to change the opponent or cancel. Back press
 * and outside taps are disabled, so one of the two buttons must close it. Each button dismisses
 * the dialog, logs its event and then calls the matching listener method if a listener was set.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.log.Logger;

/**
 * 主播发起Pk失败的弹窗及处理。
 */
public class PkInviteFailDialog extends BaseDialog {

    private TextView changeButton;
    private TextView cancelButton;

    private InviteFailListener listener;

    public PkInviteFailDialog( Context context ) {
        super( context );
        initViews();
    }

    @Override
    protected int createContentView() {
        return 2131493035;
    }

    public void setListener( InviteFailListener listener ) {
        this.listener = listener;
    }

    @Override
    protected void bindListener() {
        // Dismissal and logging happen even when no listener is set; the listener call comes last.
        changeButton.setOnClickListener( view -> {
            dismiss();
            Logger.onEvent( "pk", "click_get_invite_failure_change" );
            if ( listener != null ) {
                listener.onChange();
            }
        } );

        cancelButton.setOnClickListener( view -> {
            dismiss();
            Logger.onEvent( "pk", "click_get_invite_failure_cancel" );
            if ( listener != null ) {
                listener.onCancel();
            }
        } );
    }

    @Override
    protected void bindViews() {
        changeButton = findViewById( R.id.tv_change );
        cancelButton = findViewById( R.id.btn_cancel );
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside( false );
    }

    /**
     * Ignoring back keeps the user from leaving without choosing one of the buttons.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    public interface InviteFailListener {
        void onChange();

        void onCancel();
    }
}
