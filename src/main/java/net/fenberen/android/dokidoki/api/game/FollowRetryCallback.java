package net.fenberen.android.dokidoki.api.game;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;

/**
 * Runs after the user agreed to unblock someone they tried to follow: once the unblock succeeds the
 * follow is sent again for the same user, show, room and refer; a failed unblock fails the
 * follow. The loading dialog shown for the unblock is hidden either way.
 */
public class FollowRetryCallback extends ApiCallback<Object> {

    private final ApiCallback<Object> origin;
    private final String tUid;
    private final String showId;
    private final String roomId;
    private final String refer;
    private final ApiCallback<Object> listener;

    public FollowRetryCallback(ApiCallback<Object> origin, String tUid, String showId, String roomId, String refer, ApiCallback<Object> listener) {
        this.origin = origin;
        this.tUid = tUid;
        this.showId = showId;
        this.roomId = roomId;
        this.refer = refer;
        this.listener = listener;
    }

    @Override
    public boolean allowResponse() {
        // Answers are taken only while the original callback allows them, so a callback that
        // stopped taking answers stops this retry as well.
        return origin.allowResponse();
    }

    @Override
    public void onSuccess(Object result) {
        LoadingDialogHelper.hide();
        // The follow is sent again with listener, so its success or failure and its end reach the
        // caller from that request.
        DokiApi.followUser(tUid, showId, roomId, refer, listener);
    }

    @Override
    public void onFail(Throwable e) {
        LoadingDialogHelper.hide();
        // onEnd follows onFail here because nothing is resent that would end the listener.
        listener.onFail(e);
        listener.onEnd();
    }
}
