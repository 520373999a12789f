package net.fenberen.android.dokidoki.api.game;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.SendMessageResponse;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;

/**
 * Runs after the user agreed to unblock the one they tried to message: once the unblock succeeds
 * the message is sent again with the same client id; a failed unblock fails the send. The loading
 * dialog shown for the unblock is hidden either way.
 */
public class SendMsgRetryCallback extends ApiCallback<Object> {

    /**
     * Typed for SendMessageResponse while this callback takes Object; it is used only to ask
     * whether answers are still allowed.
     */
    private final ApiCallback<SendMessageResponse> origin;
    private final Message msg;
    private final String msgType;
    private final String sid;
    private final String content;
    private final String clientId;
    private final ApiCallback<SendMessageResponse> listener;

    public SendMsgRetryCallback(ApiCallback<SendMessageResponse> origin, Message msg, String msgType, String sid, String content, String clientId, ApiCallback<SendMessageResponse> listener) {
        this.origin = origin;
        this.msg = msg;
        this.msgType = msgType;
        this.sid = sid;
        this.content = content;
        this.clientId = clientId;
        this.listener = listener;
    }

    @Override
    public boolean allowResponse() {
        return origin.allowResponse();
    }

    @Override
    public void onSuccess(Object result) {
        LoadingDialogHelper.hide();
        // The same clientId is sent again, so the resent message carries the id the first attempt
        // used; listener receives that request's outcome.
        DokiApi.sendMessage(msg, msgType, sid, content, clientId, listener);
    }

    @Override
    public void onFail(Throwable e) {
        LoadingDialogHelper.hide();
        // onEnd is called after onFail by hand, as no resent request will end the listener.
        listener.onFail(e);
        listener.onEnd();
    }
}
