/*
 * Presenter base typed to GameResultContract, adding no members of its own.
 */
package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class GameBasePage extends AppPresenter<GameResultContract> {
}
