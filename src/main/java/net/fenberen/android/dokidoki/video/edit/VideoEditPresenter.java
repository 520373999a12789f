/*
 * Empty presenter typing AppPresenter to VideoEditView; adds no behavior.
 */
package net.fenberen.android.dokidoki.video.edit;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class VideoEditPresenter extends AppPresenter<VideoEditView> {

}
