package net.fenberen.android.dokidoki.api.game;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;

/**
 * Runs after the user agreed to unblock the family they applied to: once the unblock succeeds the
 * application is sent again; a failed unblock fails it. The loading dialog shown for the unblock is
 * hidden either way.
 */
public class ApplyRetryCallback extends ApiCallback<Object> {

    private final ApiCallback<Object> origin;
    private final String familyUid;
    private final String detail;
    private final ApiCallback<Object> listener;

    public ApplyRetryCallback(ApiCallback<Object> origin, String familyUid, String detail, ApiCallback<Object> listener) {
        this.origin = origin;
        this.familyUid = familyUid;
        this.detail = detail;
        this.listener = listener;
    }

    @Override
    public boolean allowResponse() {
        // The resent request answers through listener, but whether answers are taken follows the
        // original callback.
        return origin.allowResponse();
    }

    @Override
    public void onSuccess(Object result) {
        LoadingDialogHelper.hide();
        // listener goes with the resent application, so its success, failure and end come from
        // that request.
        DokiApi.applyFamilyJoin(familyUid, detail, listener);
    }

    @Override
    public void onFail(Throwable e) {
        LoadingDialogHelper.hide();
        // onEnd is called here because no further request follows to end the listener.
        listener.onFail(e);
        listener.onEnd();
    }
}
