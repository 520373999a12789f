package net.fenberen.android.dokidoki.page.dialog.conversation.main;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.MarkReadInfo;
import net.fenberen.android.dokidoki.conversation.ConversationEvent;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Conversation list of the conversation dialog: the conversations stored on the device (read off
 * the main thread), without the family chats unless the dialog was opened to show them. A
 * private chat opens the chat page, a family chat the group chat, any other its link.
 */
public class ConversationDialogMainPresenter extends DokiBasePresenter<ConversationDialogView> {

    private final List<Conversation> conversations = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    /**
     * Defaults to true when there are no extras or the key is missing.
     */
    private boolean showFamilyConversation = true;
    private Disposable loading;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            showFamilyConversation = extras.getBoolean("is_show_current_family_conversation", true);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The adapter is set up with the current list, empty on first load, before the device read
        // fills it.
        adapter = mView.showConversations(ItemListFactory.toConversationItems(conversations));
        loadConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }

    public void retry() {
        loadConversations();
    }

    private void loadConversations() {
        mView.showLoadingView();
        // The stored conversations are read and filtered on the io thread. Results come back on
        // the main thread.
        loading = Observable.fromCallable(() -> {
            List<Conversation> list = new ArrayList<>();
            List<Conversation> stored = DatabaseManager.getConversations();
            if (stored != null) {
                for (Conversation conversation : stored) {
                    // Null entries are always dropped. Family chats are kept only when
                    // showFamilyConversation is set.
                    if (conversation != null && (showFamilyConversation || !conversation.isFamilyChat())) {
                        list.add(conversation);
                    }
                }
            }
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            // The read can finish after the view is gone, so the result is dropped then.
            if (mView == null) {
                return;
            }
            // Replaces the list in place. The adapter was built from this same list object, so it
            // is kept rather than reassigned.
            conversations.clear();
            conversations.addAll(list);
            adapter.refreshList(ItemListFactory.toConversationItems(conversations));
            if (conversations.isEmpty()) {
                mView.showEmptyView();
            } else {
                mView.showLoadSuccessView();
            }
        }, error -> {
            error.printStackTrace();
            if (mView != null) {
                mView.showLoadFailView();
            }
        });
    }

    /**
     * Clears the unread counts on the device and tells the server the non-private conversations
     * were read.
     */
    public void markAllRead() {
        // With nothing listed, neither the database nor the server is touched.
        if (conversations.isEmpty()) {
            return;
        }
        List<MarkReadInfo> infos = new LinkedList<>();
        for (Conversation conversation : conversations) {
            conversation.unreadMessageCount = 0;
            // Private chats are cleared only on the device. Every other conversation becomes one
            // MarkReadInfo holding its single id.
            if (!conversation.isPersonalChat()) {
                MarkReadInfo info = new MarkReadInfo();
                info.type = conversation.type;
                info.ids = new LinkedList<>();
                info.ids.add(conversation.id);
                infos.add(info);
            }
        }
        // The list is redrawn at once. The database is cleared afterwards on the io thread, and a
        // ConversationEvent is posted when that is done.
        adapter.refreshList(ItemListFactory.toConversationItems(conversations));
        Observable.fromCallable(() -> {
            DatabaseManager.clearAllConversationUnread();
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> EventManager.postDefaultEvent(new ConversationEvent()), Throwable::printStackTrace);
        // No request is sent when every conversation was a private chat.
        if (!infos.isEmpty()) {
            DokiApi.markMessagesRead(infos, new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
        }
    }

    public void openConversation(int position) {
        // Positions outside the list are ignored, for example a click that arrives after a refresh
        // shrank it.
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        Conversation conversation = conversations.get(position);
        // A private chat without a last message falls through to the family and link branches
        // below.
        if (conversation.isPersonalChat() && conversation.lastMessage != null) {
            mView.openChat(conversation.convertToUser());
        } else if (conversation.isFamilyChat() && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(GroupChatFragment.newInstance(conversation.id, conversation.title));
        } else if (!TextUtils.isEmpty(conversation.openUrl) && mContext instanceof BaseActivity) {
            OpenUrlHandler.openUrl(conversation.openUrl, (BaseActivity) mContext);
        } else {
            // When nothing was opened, the unread count is left as it is.
            return;
        }
        // The count is cleared in memory and the row is redrawn right away. The database is
        // cleared on the io thread.
        if (conversation.unreadMessageCount > 0) {
            conversation.unreadMessageCount = 0;
            adapter.notifyItemChanged(position);
            final Conversation read = conversation;
            Observable.fromCallable(() -> {
                DatabaseManager.clearConversationUnread(read.id, read.type);
                return true;
            }).subscribeOn(Schedulers.io()).subscribe(done -> { }, Throwable::printStackTrace);
        }
    }
}
