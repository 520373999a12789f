package net.fenberen.android.dokidoki.page.dialog.conversation.root;

import net.fenberen.android.lib_core.base.BaseView;

/**
 * View side of the conversation dialog's host; the host only holds the conversation list.
 */
public interface ConversationDialogRootView extends BaseView {
}
