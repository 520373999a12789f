package net.fenberen.android.dokidoki.widget.dragphoto;

import android.app.Activity;

import java.util.List;

/**
 * Photo grid helper of the older profile editor; setImages(list, true) also reports the changes.
 */
public class ImageDragHelper extends DragPhotoHelper {

    public ImageDragHelper(Activity activity, DraggableSquareView squareView) {
        super(activity, squareView);
    }

    /**
     * Unlike the inherited setImages(list), this can ask the grid to report each change.
     */
    public void setImages(List<String> images, boolean notify) {
        updateImages(images, notify);
    }
}
