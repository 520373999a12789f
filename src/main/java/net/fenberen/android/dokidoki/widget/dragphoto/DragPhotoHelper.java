package net.fenberen.android.dokidoki.widget.dragphoto;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import net.fenberen.android.dokidoki.util.MediaPicker;

/**
 * Ties the photo grid of the profile editor to the gallery: a tap on a slot picks a photo for it
 * (cropped square); the grid's current photos are read back with getImages when saving.
 */
public class DragPhotoHelper {

    protected final Activity activity;
    protected final DraggableSquareView squareView;

    public DragPhotoHelper(Activity activity, DraggableSquareView squareView) {
        this.activity = activity;
        this.squareView = squareView;
        // Only the position is used, so a tap on a filled slot also opens the picker and replaces
        // that photo.
        squareView.setSlotClickListener((position, url) -> pickPhoto(position));
    }

    private void pickPhoto(final int position) {
        MediaPicker.openImageGallery(activity, new MediaPicker.PickerCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception error) {
            }

            @Override
            public void onResult(List<LocalMedia> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                LocalMedia media = result.get(0);
                // The first non-empty of compressed, cropped and original path is used.
                String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath()
                        : !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getPath();
                // A tap on an empty slot fills the first empty slot instead, keeping photos packed
                // at the front; e.g. slots 0–1 filled, tap on 4 fills 2. If none is empty (-1),
                // the tapped slot is used.
                int slot = TextUtils.isEmpty(squareView.getImages().get(position)) ? squareView.firstEmptySlot() : position;
                squareView.setImage(slot < 0 ? position : slot, path, true);
            }
        });
    }

    /** Fills the grid in order; slots past the list are emptied. */
    public void setImages(List<String> images) {
        updateImages(images, false);
    }

    /** Like setImages; with notify set the grid reports each change to its listener. */
    public void updateImages(List<String> images, boolean notify) {
        // All SLOT_COUNT slots are always set, so a null or short list empties the rest and items
        // past six are ignored.
        for (int i = 0; i < DraggableSquareView.SLOT_COUNT; i++) {
            String url = images != null && i < images.size() ? images.get(i) : null;
            squareView.setImage(i, url, notify);
        }
    }

    public SparseArray<String> getImages() {
        return squareView.getImages();
    }
}
