/*
 * Base for a two-action photo dialog. Subclasses supply the delete and take-photo views. Each time
 * the dialog is shown, those views are made visible or GONE according to the deleteVisible and
 * takePhotoVisible flags. onCreate registers the dialog as its own show listener, so a subclass
 * must call super.onCreate for the flags to take effect.
 */
package net.fenberen.android.dokidoki.widget.dragphoto;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

public abstract class ActionDialog extends AlertDialog implements DialogInterface.OnShowListener {
    /**
     * Both flags default to false, so each view is hidden on show unless its flag is set before
     * show().
     */
    protected boolean takePhotoVisible;
    protected boolean deleteVisible;
    protected ActionListener listener;

    protected ActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Both updates depend on the delete view being found; without it, the take-photo view
        // keeps whatever visibility the layout gave it.
        if (getDeleteView() != null) {
            if (isDeleteVisible()) {
                getDeleteView().setVisibility(View.VISIBLE);
            } else {
                getDeleteView().setVisibility(View.GONE);
            }

            if (isTakePhotoVisible()) {
                getTakePhotoView().setVisibility(View.VISIBLE);
            } else {
                getTakePhotoView().setVisibility(View.GONE);
            }
        }
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    public boolean isTakePhotoVisible() {
        return takePhotoVisible;
    }

    abstract public View getDeleteView();

    abstract public View getTakePhotoView();
}
