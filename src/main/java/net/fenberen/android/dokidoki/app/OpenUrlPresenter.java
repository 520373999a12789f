/*
 * Presenter with no behavior of its own; OpenUrlFragment creates one for its OpenUrlView.
 */
package net.fenberen.android.dokidoki.app;

public class OpenUrlPresenter extends AppPresenter<OpenUrlView> {
}
