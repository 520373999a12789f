/*
 * Contract the presenter uses to drive the list screen: chat navigation, scrolling, adapter
 * creation, and the load-state methods inherited from LoadStateView.
 */
package net.fenberen.android.dokidoki.conversation.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ConversationView extends LoadStateView {

    void openPersonalChat(User user);

    void scrollToTop();

    BaseRecyclerAdapter createConversationAdapter(List<ConversationItem> list);
}
