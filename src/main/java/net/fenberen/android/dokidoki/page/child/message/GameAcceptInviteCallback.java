/*
 * Handles the server reply to accepting a game invitation from a message. A success with a track
 * id refreshes the messages, sets the message's status to 5, redraws its row and opens a
 * MatchingDialog. Any other outcome hides the loading dialog and shows an error toast.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.network.http.error.StatusError;

class GameAcceptInviteCallback extends ApiCallback<GameAcceptInviteResult> {
    final GroupMessagePresenter presenter;
    final Message message;
    final int position;
    final String userId;
    final String title;

    GameAcceptInviteCallback(GroupMessagePresenter presenter, Message message, int position, String userId, String title) {
        this.presenter = presenter;
        this.message = message;
        this.position = position;
        this.userId = userId;
        this.title = title;
    }

    @Override
    public void onSuccess(GameAcceptInviteResult result) {
        LoadingDialogHelper.hide();
        // A null result or an empty game_track_id counts as failure and shows the generic
        // unknown-error toast.
        if (result != null && !TextUtils.isEmpty(result.game_track_id)) {
            presenter.refreshMessages();
            // The status is changed on the shared message object before refreshItem, so the
            // redrawn row reflects it.
            message.mContentEx.status = 5;
            presenter.refreshItem(message, position);
            new MatchingDialog(presenter.mContext, userId, -1, title, result.game_track_id, null).show();
        } else {
            ToastUtils2.ToastHelper.show(R.string.unknown_error);
        }
    }

    @Override
    public boolean allowResponse() {
        // Responses are handled only while the presenter still holds a view.
        return presenter.mView != null;
    }

    @Override
    public void onFail(Throwable e) {
        LoadingDialogHelper.hide();
        // Server status errors show their own message text.
        if (e instanceof StatusError) {
            ToastUtils2.ToastHelper.show(((StatusError) e).getMessage());
        } else {
            ToastUtils2.ToastHelper.show(R.string.unknown_error);
        }
    }
}
