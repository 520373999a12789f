/*
 * Marker view type for the socket message list, adding no methods.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppView;

public interface SocketMessageListView extends AppView {
}
