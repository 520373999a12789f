/*
 * Presenter for views bound to VideoDetailViewContract; its onExtras override only forwards the
 * extras bundle to AppPresenter.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class VideoDetailPresenter<V extends VideoDetailViewContract> extends AppPresenter<V> {

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

    }
}
