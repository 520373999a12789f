/*
 * Handles the two buttons of an ActionDialog that confirms a PK link. The first button closes that
 * dialog, then the earlier actionDialog if it is still open, cancels the presenter's countdown,
 * and accepts the match with confirmInfo. The second button only closes the dialog.
 */
package net.fenberen.android.dokidoki.page.live.anchor;

import net.fenberen.android.dokidoki.dialog.ActionDialog;
import net.fenberen.android.dokidoki.live.pk.PKLinkConfirmInfo;

class PkLinkConfirmListener implements ActionDialog.DialogActionListener {
    final AnchorLivePresenter presenter;
    final ActionDialog actionDialog;
    final PKLinkConfirmInfo confirmInfo;

    PkLinkConfirmListener(AnchorLivePresenter presenter, ActionDialog actionDialog, PKLinkConfirmInfo confirmInfo) {
        this.presenter = presenter;
        this.actionDialog = actionDialog;
        this.confirmInfo = confirmInfo;
    }

    @Override
    public void onFirstAction(ActionDialog dialog) {
        dialog.dismiss();

        if(actionDialog.isShowing()){
            actionDialog.dismiss();
            // The countdown is disposed only when actionDialog was still showing, but
            // acceptPkMatch runs in both cases.
            if (presenter.countdownDisposable != null && !presenter.countdownDisposable.isDisposed()) {
                presenter.countdownDisposable.dispose();
            }
        }
        presenter.acceptPkMatch(confirmInfo);
    }

    @Override
    public void onSecondAction(ActionDialog dialog) {
        dialog.dismiss();
    }
}
