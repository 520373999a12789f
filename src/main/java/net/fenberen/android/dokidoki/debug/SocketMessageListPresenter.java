/*
 * Presenter for the socket message list screen; onDestroy only defers to AppPresenter.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class SocketMessageListPresenter extends AppPresenter<SocketMessageListView> {
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
