/*
 * Marks the views served by OpenUrlPresenter and adds no methods to AppView.
 */
package net.fenberen.android.dokidoki.app;

public interface OpenUrlView extends AppView {
}
