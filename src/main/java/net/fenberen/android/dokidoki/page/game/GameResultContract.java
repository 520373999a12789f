/*
 * Marks the game result view; it adds no methods beyond AppView.
 */
package net.fenberen.android.dokidoki.page.game;

import net.fenberen.android.dokidoki.app.AppView;

public interface GameResultContract extends AppView {
}
