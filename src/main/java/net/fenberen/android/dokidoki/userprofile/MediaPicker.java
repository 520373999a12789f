package net.fenberen.android.dokidoki.userprofile;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The photo viewer of a profile (PhotoListViewFragment) as its presenter sees it.
 */
public interface MediaPicker extends DokiView {

    /** The photos to show; an empty list closes the viewer. */
    void setImages(ArrayList<String> images);

    void onSelectionCleared();
}
