/*
 * Dialog action listener whose two actions both dismiss the dialog passed in; subclasses override
 * an action and call super to keep the dismissal.
 */
package net.fenberen.android.dokidoki.api.websocket;

import net.fenberen.android.dokidoki.dialog.ActionDialog;

class DismissDialogListener implements ActionDialog.DialogActionListener {
    DismissDialogListener(SocketManager manager) {
    }

    @Override
    public void onFirstAction(ActionDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSecondAction(ActionDialog dialog) {
        dialog.dismiss();
    }
}
