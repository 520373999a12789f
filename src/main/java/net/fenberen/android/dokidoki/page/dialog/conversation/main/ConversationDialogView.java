package net.fenberen.android.dokidoki.page.dialog.conversation.main;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * View side of the conversation list in the conversation dialog (ConversationDialogMainFragment).
 */
public interface ConversationDialogView extends DokiView, LoadStateView {

    /**
     * Sets up the list with the items and returns its adapter.
     */
    BaseRecyclerAdapter showConversations(List<ConversationItem> conversationItems);

    /**
     * Opens the private chat page with the given user.
     */
    void openChat(User user);
}
