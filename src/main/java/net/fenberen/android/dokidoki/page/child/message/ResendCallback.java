/*
 * Completes the unblock request started from the 409 dialog: either way it hides the loading
 * dialog; on failure it toasts the error, and on success it passes the same message back to
 * sendMessage, which retries it as a failed send.
 */
package net.fenberen.android.dokidoki.page.child.message;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.widget.ToastUtils2;

class ResendCallback extends ApiCallback<Object> {

    final PrivateChatPresenter presenter;
    final net.fenberen.android.dokidoki.bean.Message message;

    ResendCallback(PrivateChatPresenter presenter, net.fenberen.android.dokidoki.bean.Message message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public boolean allowResponse() {
        return presenter.mView != null;
    }

    @Override
    public void onFail(Throwable error) {
        LoadingDialogHelper.hide();
        ToastUtils2.ToastHelper.show(error.getMessage());
    }

    @Override
    public void onSuccess(Object data) {
        LoadingDialogHelper.hide();
        //解除黑名单后,需要重发消息
        presenter.sendMessage(message);
    }
}
