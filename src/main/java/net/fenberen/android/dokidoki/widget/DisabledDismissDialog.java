package net.fenberen.android.dokidoki.widget;

import androidx.appcompat.app.g_2;

public class DisabledDismissDialog extends g_2 {
    protected DisabledDismissDialog() {
        super(null);
    }

    @Override
    public void dismiss() {
        throw null;
    }
}
