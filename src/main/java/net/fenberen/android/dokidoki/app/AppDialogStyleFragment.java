/*
 * Dialog-style page base tying BaseDialogStyleFragment to the app's presenter and view types.
 */
package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;

public abstract class AppDialogStyleFragment<P extends AppPresenter> extends BaseDialogStyleFragment<P> implements AppView {
}
