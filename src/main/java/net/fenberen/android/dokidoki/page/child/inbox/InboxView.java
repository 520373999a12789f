package net.fenberen.android.dokidoki.page.child.inbox;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of InboxFragment makes on it.
 */
public interface InboxView extends DokiView {

    /**
     * Returns the adapter built over the given items; the presenter keeps it for later updates of
     * the list.
     */
    BaseRecyclerAdapter showConversations(List<ConversationItem> conversations);

    void showNoticeConversation(Conversation noticeConversation);

    void showFamilyConversation(Conversation familyConversation);

    void showNoticeView();

    /**
     * Opens the one-to-one chat with the given user.
     */
    void openMessage(User targetUser);

    void hideManageLayout();

    void setLoadingVisible(boolean visible);

    void showEmptyView();

    void showLoading();

    void showLoadFailed();

    void showLoadSucceeded();
}
