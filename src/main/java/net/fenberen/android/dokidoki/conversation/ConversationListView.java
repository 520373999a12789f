/*
 * Screen contract that the presenter drives: it supplies the adapter, shows load states and the
 * two special conversation rows, opens profiles and reacts to list changes or leaving edit mode.
 */
package net.fenberen.android.dokidoki.conversation;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ConversationListView extends LoadStateView {
    void updateAssistantConversation(Conversation conversation);

    void updateSystemConversation(Conversation conversation);

    void openUserProfile(User user);

    void onConversationsChanged();

    void exitEditMode();

    BaseRecyclerAdapter createAdapter(List<ConversationItem> items);
}
