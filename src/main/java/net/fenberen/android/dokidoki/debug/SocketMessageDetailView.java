/*
 * Marker view type for the message detail screen, adding no methods.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppView;

public interface SocketMessageDetailView extends AppView {
}
