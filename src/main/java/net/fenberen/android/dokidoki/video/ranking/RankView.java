/*
 * View contract for the ranking tab screen, with nothing added to AppView.
 */
package net.fenberen.android.dokidoki.video.ranking;

import net.fenberen.android.dokidoki.app.AppView;

public interface RankView extends AppView {
}
