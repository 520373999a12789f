/*
 * View contract for app pages, adding nothing to BaseView.
 */
package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BaseView;

public interface AppView extends BaseView {
}
