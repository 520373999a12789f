/*
 * View type extending AppView without declaring any methods of its own.
 */
package net.fenberen.android.dokidoki.app;

public interface ExtendedAppView extends AppView {

}
