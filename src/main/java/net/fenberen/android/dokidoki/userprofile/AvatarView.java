/*
 * Callbacks that let the avatar presenter show the remaining photos or report a failed update.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.app.AppView;

public interface AvatarView extends AppView {
    void showImages(ArrayList<String> images);

    void onUpdateFailed();
}
