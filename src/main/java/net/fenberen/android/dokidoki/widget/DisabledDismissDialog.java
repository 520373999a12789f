/*
 * A dialog whose dismiss throws a NullPointerException instead of closing the dialog.
 */
package net.fenberen.android.dokidoki.widget;

import androidx.appcompat.app.AppCompatDialog;

public class DisabledDismissDialog extends AppCompatDialog {
    protected DisabledDismissDialog() {
        super(null);
    }

    @Override
    public void dismiss() {
        throw null;
    }
}
