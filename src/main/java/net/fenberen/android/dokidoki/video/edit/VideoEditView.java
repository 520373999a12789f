/*
 * Marker view contract for VideoEditActivity; declares nothing beyond AppView.
 */
package net.fenberen.android.dokidoki.video.edit;

import net.fenberen.android.dokidoki.app.AppView;

public interface VideoEditView extends AppView {

}
