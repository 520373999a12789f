/*
 * Contract for the chat screen, extending the load-state views: the presenter sets the title,
 * scrolls, opens the login page and gets from createMessageAdapter the adapter it then keeps and
 * updates row by row.
 */
package net.fenberen.android.dokidoki.page.child.message;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface PrivateChatView extends LoadStateView {

    /**
     * 发送消息成功
     */
    void onMessageSent();

    void scrollToPosition(int index, boolean smooth);

    void setTitle(String title);

    boolean isChatEnabled();

    void hideLoadingView();

    void showUser(final User user);

    /**
     * 用消息列表创建adapter
     * @param messageItems list
     */
    BaseRecyclerAdapter createMessageAdapter(List<MessageItem> messageItems);

    /**
     * The presenter calls this when a text send fails with status 401.
     */
    void showLoginPage();

    void showError(String text);

    BaseRecyclerAdapter createItemAdapter(List<BaseItem> itemList);

    void finishLoading();

}
