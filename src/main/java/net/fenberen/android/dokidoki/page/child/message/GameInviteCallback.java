/*
 * Handles the reply to a game-invite accept request made from a chat message. On success with a
 * non-empty track id, it hides the loading dialog, refreshes the presenter's invite state, sets
 * the message's extra-content status to 5, redraws that row and opens a matching dialog. The
 * presenter, message, row position, game id and partner uid are captured at construction so the
 * reply can update the same row. Failures and empty track ids end in a toast.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.network.http.error.StatusError;

class GameInviteCallback extends ApiCallback<GameAcceptInviteResult> {
    final MessageListPresenter presenter;
    final Message message;
    final int position;
    final String gameId;
    final String uid;

    GameInviteCallback(MessageListPresenter presenter, Message message, int position, String gameId, String uid) {
        this.presenter = presenter;
        this.message = message;
        this.position = position;
        this.gameId = gameId;
        this.uid = uid;
    }

    @Override
    public void onSuccess(GameAcceptInviteResult data) {
        LoadingDialogHelper.hide();
        // A reply without a game_track_id counts as a failure, so the matching dialog is opened
        // only with a non-empty track id.
        if (data != null && !TextUtils.isEmpty(data.game_track_id)) {
            presenter.refreshInviteState();
            message.mContentEx.status = 5;
            presenter.updateMessageItem(message, position);

            new MatchingDialog(presenter.mContext, gameId, -1, uid, data.game_track_id, null).show();

        } else {
            ToastHelper.showRes(R.string.http_error_network_disconnected);
        }
    }

    @Override
    public boolean allowResponse() {
        // Tied to the presenter's view: this returns false once the presenter's mView is null.
        return presenter.mView != null;
    }

    @Override
    public void onFail(Throwable tr) {
        LoadingDialogHelper.hide();
        // Server status errors show their own message; any other throwable shows the generic
        // network-disconnected text.
        if (tr instanceof StatusError) {
            ToastHelper.show(((StatusError) tr).getMessage());
        } else {
            ToastHelper.showRes(R.string.http_error_network_disconnected);
        }
    }
}
