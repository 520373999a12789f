package net.fenberen.android.dokidoki.api.game;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;

/**
 * Runs after the user agreed to unblock the member they tried to appoint in a family: once the
 * unblock succeeds the appointment is sent again; a failed unblock fails it. The loading dialog
 * shown for the unblock is hidden either way.
 */
public class AppointRetryCallback extends ApiCallback<Object> {

    private final ApiCallback<Object> origin;
    private final String familyUid;
    private final String tUid;
    private final String detail;
    private final ApiCallback<Object> listener;

    public AppointRetryCallback(ApiCallback<Object> origin, String familyUid, String tUid, String detail, ApiCallback<Object> listener) {
        this.origin = origin;
        this.familyUid = familyUid;
        this.tUid = tUid;
        this.detail = detail;
        this.listener = listener;
    }

    @Override
    public boolean allowResponse() {
        // The original callback decides whether answers are taken, so one it would drop is dropped
        // here too.
        return origin.allowResponse();
    }

    @Override
    public void onSuccess(Object result) {
        LoadingDialogHelper.hide();
        // listener goes with the resent appointment for the same family, member and detail, so its
        // outcome comes from that request.
        DokiApi.appointFamily(familyUid, tUid, detail, listener);
    }

    @Override
    public void onFail(Throwable e) {
        LoadingDialogHelper.hide();
        // onEnd is called by hand, since no resent request will end the listener.
        listener.onFail(e);
        listener.onEnd();
    }
}
