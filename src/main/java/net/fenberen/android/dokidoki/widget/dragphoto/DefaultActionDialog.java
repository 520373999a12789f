/*
 * Concrete action dialog built on the default_action_dialog layout. Each of its two buttons passes
 * the click to the optional listener and then dismisses the dialog. The base class's show-time
 * logic finds the same two views by id.
 */
package net.fenberen.android.dokidoki.widget.dragphoto;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;

public class DefaultActionDialog extends ActionDialog {
    public DefaultActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base class installs its show listener, and
        // setContentView must precede the findViewById lookups so they can reach the buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_action_dialog);

        findViewById(R.id.take_photo).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTakePhoto(v);
            }
            // Dismissal happens whether or not a listener is set.
            dismiss();
        });

        findViewById(R.id.delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(v);
            }
            dismiss();
        });
    }

    @Override
    public View getDeleteView() {
        return findViewById(R.id.delete);
    }

    @Override
    public View getTakePhotoView() {
        return findViewById(R.id.take_photo);
    }
}
