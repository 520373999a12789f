package net.fenberen.android.dokidoki.page.child.inbox;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.MarkReadInfo;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.custom.ConversationListEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the message inbox tab: the stored conversations (the system notice and the family
 * chat get rows of their own), edit mode to delete rows, and marking everything read.
 */
public class InboxPresenter extends DokiBasePresenter<InboxView> {

    private static final String TYPE_NOTICE = "101";

    private final List<Conversation> conversations = new ArrayList<>();
    private Conversation familyConversation;
    private Conversation noticeConversation;
    private BaseRecyclerAdapter adapter;
    private boolean editMode;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerLoopEvent(this);
        adapter = mView.showConversations(ItemListFactory.toConversationItems(conversations));
        mView.showNoticeView();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLoopEvent(this);
    }

    public void reload() {
        if (!AccountManager.getInstance().isLogin()) {
            mView.showEmptyView();
            return;
        }
        mView.showLoading();
        Observable.create((ObservableOnSubscribe<List<Conversation>>) emitter -> {
            List<Conversation> list = DatabaseManager.getConversations();
            emitter.onNext(list == null ? new ArrayList<>() : list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showConversations, e -> {
            if (mView != null) {
                mView.showLoadFailed();
            }
        });
    }

    private void showConversations(List<Conversation> list) {
        if (mView == null) {
            return;
        }
        conversations.clear();
        familyConversation = null;
        noticeConversation = null;
        for (Conversation conversation : list) {
            if (conversation == null) {
                continue;
            }
            if (TYPE_NOTICE.equals(conversation.type)) {
                noticeConversation = conversation;
            } else if (conversation.isFamilyChat() && familyConversation == null) {
                familyConversation = conversation;
            } else {
                conversations.add(conversation);
            }
        }
        adapter.refreshList(ItemListFactory.toConversationItems(conversations));
        mView.showNoticeConversation(noticeConversation);
        mView.showFamilyConversation(familyConversation);
        if (conversations.isEmpty()) {
            mView.showEmptyView();
        } else {
            mView.showLoadSucceeded();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void switchEditMode() {
        editMode = !editMode;
        if (editMode) {
            adapter.startEdit();
        } else {
            adapter.stopEdit();
            mView.hideManageLayout();
        }
        adapter.notifyDataSetChanged();
    }

    public void onItemLongClick(int position) {
        if (!editMode) {
            switchEditMode();
        }
        onChooseClick(position);
    }

    public void onChooseClick(int position) {
        if (position >= 0 && position < conversations.size()) {
            adapter.toggleSelection(position);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * A personal chat opens with the other party; any other conversation opens its link.
     */
    public void onItemClick(int position) {
        if (editMode) {
            onChooseClick(position);
            return;
        }
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        Conversation conversation = conversations.get(position);
        if (conversation.isPersonalChat()) {
            Message last = conversation.lastMessage;
            if (last != null) {
                mView.openMessage(last.messageType == Message.TYPE_SEND ? last.toUser : last.fromUser);
            } else {
                mView.openMessage(conversation.convertToUser());
            }
        } else if (!TextUtils.isEmpty(conversation.openUrl) && mContext instanceof BaseActivity) {
            OpenUrlHandler.openUrl(conversation.openUrl, (BaseActivity) mContext);
        }
        markRead(conversation);
    }

    /**
     * Removes a conversation from the list and the local store, after telling the server it was
     * read.
     */
    public void onDeleteClick(int position) {
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        final Conversation conversation = conversations.remove(position);
        adapter.refreshList(ItemListFactory.toConversationItems(conversations));
        markRead(conversation);
        Observable.create(emitter -> {
            conversation.isDeleted = true;
            List<Conversation> changed = new ArrayList<>();
            changed.add(conversation);
            DatabaseManager.saveConversations(changed);
        }).subscribeOn(Schedulers.io()).subscribe();
        if (conversations.isEmpty()) {
            mView.showEmptyView();
        }
    }

    public void openFamily() {
        if (familyConversation == null || !(mContext instanceof BaseActivity)) {
            return;
        }
        markRead(familyConversation);
        ((BaseActivity) mContext).startFromRoot(GroupChatFragment.newInstance(familyConversation.id, familyConversation.title));
    }

    public void markAllRead() {
        List<MarkReadInfo> infos = new LinkedList<>();
        for (Conversation conversation : conversations) {
            if (!conversation.isPersonalChat()) {
                infos.add(markReadInfo(conversation));
            }
        }
        DokiApi.markMessagesRead(infos, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            DatabaseManager.clearAllConversationUnread();
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            for (Conversation conversation : conversations) {
                conversation.unreadMessageCount = 0;
            }
            if (mView != null) {
                adapter.refreshList(ItemListFactory.toConversationItems(conversations));
            }
            EventManager.postLoopEvent(new TimestampLoopEvent(0));
        }, Throwable::printStackTrace);
    }

    private void markRead(final Conversation conversation) {
        conversation.unreadMessageCount = 0;
        Observable.create(emitter -> DatabaseManager.markConversationRead(conversation.id, conversation.type))
                .subscribeOn(Schedulers.io()).subscribe();
        if (!conversation.isPersonalChat()) {
            List<MarkReadInfo> infos = new LinkedList<>();
            infos.add(markReadInfo(conversation));
            DokiApi.markMessagesRead(infos, new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
        }
    }

    private static MarkReadInfo markReadInfo(Conversation conversation) {
        MarkReadInfo info = new MarkReadInfo();
        info.type = conversation.type;
        info.ids = new LinkedList<>();
        info.ids.add(conversation.id);
        return info;
    }

    /**
     * New messages were stored by the message polling: the list is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLoopEvent(ConversationListEvent event) {
        if (mView != null && !editMode) {
            reload();
        }
    }
}
