/*
 * Empty view contract extending AppView; VideoDetailPresenter uses it as its view bound.
 */
package net.fenberen.android.dokidoki.video.detail;

import net.fenberen.android.dokidoki.app.AppView;

public interface VideoDetailViewContract extends AppView {
}
