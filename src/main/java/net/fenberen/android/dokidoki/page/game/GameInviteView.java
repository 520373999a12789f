/*
 * Marker interface for the invite list view; it declares no methods.
 */
package net.fenberen.android.dokidoki.page.game;

public interface GameInviteView{
}
