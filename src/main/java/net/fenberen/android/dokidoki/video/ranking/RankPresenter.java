package net.fenberen.android.dokidoki.video.ranking;

import net.fenberen.android.dokidoki.app.AppPresenter;

/**
 * Empty presenter for the rank tab screen.
 */
public class RankPresenter extends AppPresenter<RankView> {
}
