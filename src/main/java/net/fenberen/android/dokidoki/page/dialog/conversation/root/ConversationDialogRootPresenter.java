package net.fenberen.android.dokidoki.page.dialog.conversation.root;

import net.fenberen.android.lib_core.base.BasePresenter;

/**
 * Presenter of the conversation dialog's host: the host has no work of its own, the list's
 * presenter does it.
 */
public class ConversationDialogRootPresenter extends BasePresenter<ConversationDialogRootView> {
}
