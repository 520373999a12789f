/*
 * Presenter for the message detail screen; its onDestroy only defers to AppPresenter.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class SocketMessageDetailPresenter extends AppPresenter<SocketMessageDetailView> {

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
