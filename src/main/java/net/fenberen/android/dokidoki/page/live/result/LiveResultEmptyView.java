/*
 * View contract for the live result page that adds no methods to AppView.
 */
package net.fenberen.android.dokidoki.page.live.result;

import net.fenberen.android.dokidoki.app.AppView;

public interface LiveResultEmptyView extends AppView {
}
