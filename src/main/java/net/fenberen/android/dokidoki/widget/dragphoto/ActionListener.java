package net.fenberen.android.dokidoki.widget.dragphoto;

import android.view.View;

/**
 * Choice made in a photo slot's action dialog.
 */
public interface ActionListener {
    void onTakePhoto(View v);

    void onDelete(View v);
}
