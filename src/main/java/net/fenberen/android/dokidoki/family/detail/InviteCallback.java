/*
 * Handles the appointFamily result for one invite button. Responses are ignored once the
 * presenter's view is gone. A failure resets the button alpha to 1 and shows the StatusError
 * message, or the generic network message when there is none. A success switches the icon to the
 * invited image and shows a confirmation toast.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.widget.ImageButton;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;

class InviteCallback extends ApiCallback<Object> {
    final FamilyInvitePresenter presenter;
    final ImageButton button;

    InviteCallback(FamilyInvitePresenter presenter, ImageButton button) {
        this.presenter = presenter;
        this.button = button;
    }

    @Override
    public boolean allowResponse() {
        return presenter.mView != null;
    }

    @Override
    public void onFail(Throwable e) {
        button.setAlpha(1f);
        if (!(e instanceof StatusError) || StringUtils.isEmpty(((StatusError) e).getMessage())) {
            ToastUtils.show(ResUtils.getString(R.string.Network_NoSignalError));
        } else {
            ToastUtils.show(((StatusError) e).getMessage());
        }
    }

    @Override
    public void onSuccess(Object data) {
        button.setImageResource(R.drawable.icon_family_invited);
        ToastUtils.show(R.string.Family_InvitationSent);
    }
}
