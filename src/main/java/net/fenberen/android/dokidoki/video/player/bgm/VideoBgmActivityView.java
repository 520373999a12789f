/*
 * View contract for the picker host; it adds nothing to AppView.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import net.fenberen.android.dokidoki.app.AppView;

public interface VideoBgmActivityView extends AppView {

}
