/*
 * Presenter with no behavior of its own; CommonActivity creates one in createPresenter.
 */
package net.fenberen.android.dokidoki.app;

public class CommonPresenter extends AppPresenter<ExtendedAppView> {
}
