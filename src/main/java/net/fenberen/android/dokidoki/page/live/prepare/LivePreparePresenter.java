/*
 * Presenter tied to LivePrepareView through AppPresenter's type parameter.
 */
package net.fenberen.android.dokidoki.page.live.prepare;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class LivePreparePresenter extends AppPresenter<LivePrepareView> {

}
