/*
 * Callback the presenter uses to have the screen attach its debug modules.
 */
package net.fenberen.android.lib_core.debug;

import net.fenberen.android.lib_core.base.BaseView;

public interface DebugToolView extends BaseView {

    void initDebugModules();
}
