/*
 * View contract for live preparation, extending AppView and adding nothing.
 */
package net.fenberen.android.dokidoki.page.live.prepare;

import net.fenberen.android.dokidoki.app.AppView;

public interface LivePrepareView extends AppView {
}
