/*
 * Backs a conversation list screen: it reads conversations from the local database, pulls the
 * system and own-user conversations out of the list, and feeds the rest to a multi-select adapter,
 * keeping the conversations field aligned with the adapter's positions. The view is wired up in
 * onViewCreated, which registers for bus events and creates the adapter, and that must happen
 * before any load result arrives. Loads then run on visibility, login and bus events. Taps,
 * deletes and mark-all-read clear unread counts in the database, call the read-marking API and
 * refresh the adapter. Loop events carrying changed or deleted conversations are prepared on a
 * background thread and applied on the main thread through mainHandler.
 */
package net.fenberen.android.dokidoki.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.SelectableAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.MsgNewsAction;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.MarkReadInfo;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidMessageEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.event.custom.ConversationListEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListPresenter extends AppPresenter<ConversationListView> {
    /**
     * Holds the regular conversations in the same order as the adapter's items, so an adapter
     * position indexes straight into this list; the two special conversations are kept out of it.
     */
    private List<Conversation> conversations = new ArrayList();
    private BaseRecyclerAdapter adapter;
    /**
     * Filled by extractSpecialConversations and only overwritten when a later batch contains a
     * match, so it survives reloads until onLogoutEvent clears it.
     */
    private Conversation assistantConversation;
    private Conversation systemConversation;
    /**
     * Used to move background loop-event work onto the main thread; pending posts are dropped in
     * onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns an empty list for null or personal-chat conversations, so the API call then carries
     * no entries.
     */
    private List<MarkReadInfo> buildSingleMarkReadInfos(Conversation conversation) {
        LinkedList infos = new LinkedList();
        if (conversation != null && !conversation.isPersonalChat()) {
            MarkReadInfo info = new MarkReadInfo();
            info.type = conversation.type;
            info.ids = new LinkedList();
            info.ids.add(conversation.id);
            infos.add(info);
        }

        return infos;
    }

    /**
     * Builds one entry per non-personal conversation in the list, plus one each for the system and
     * assistant conversations, since those are held outside the list. For example, three listed
     * conversations with one personal chat, plus both specials, give four entries.
     */
    private List<MarkReadInfo> buildMarkReadInfos() {
        LinkedList infos = new LinkedList();
        if (this.conversations == null) {
            return infos;
        } else {
            Iterator iterator = this.conversations.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation)iterator.next();
                if (conversation != null && !conversation.isPersonalChat()) {
                    MarkReadInfo info = new MarkReadInfo();
                    info.type = conversation.type;
                    info.ids = new LinkedList();
                    info.ids.add(conversation.id);
                    infos.add(info);
                }
            }

            if (this.systemConversation != null) {
                MarkReadInfo systemInfo = new MarkReadInfo();
                systemInfo.type = this.systemConversation.type;
                systemInfo.ids = new LinkedList();
                systemInfo.ids.add(this.systemConversation.id);
                infos.add(systemInfo);
            }

            if (this.assistantConversation != null) {
                MarkReadInfo assistantInfo = new MarkReadInfo();
                assistantInfo.type = this.assistantConversation.type;
                assistantInfo.ids = new LinkedList();
                assistantInfo.ids.add(this.assistantConversation.id);
                infos.add(assistantInfo);
            }

            return infos;
        }
    }

    /**
     * Runs on the io scheduler without waiting, marking each given conversation read in the
     * database; nothing is observed, so database errors are not reported to the view.
     */
    private void deleteLocalConversations(final List<Conversation> list) {
        if (list != null && !list.isEmpty()) {
            Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe<Object>() {
                public void subscribe(ObservableEmitter emitter) throws Exception {
                    Iterator iterator = list.iterator();

                    while(iterator.hasNext()) {
                        Conversation conversation = (Conversation)iterator.next();
                        DatabaseManager.markConversationRead(conversation.id, conversation.type);
                    }

                }
            })).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Finds the conversation in the list by equality, so a freshly built instance (as from
     * onBlockEvent) is only removed from the screen if Conversation equality matches it to a
     * listed one. The API and database calls run whether or not it is found.
     */
    private void removeConversation(Conversation conversation) {
        ArrayList list = new ArrayList();
        list.add(conversation);
        this.markConversationRead(conversation);
        this.deleteConversation(conversation);
        this.emptyDelete(list);
        this.deleteLocalConversations(list);
        int index = this.conversations.indexOf(conversation);
        if (index != -1) {
            this.conversations.remove(conversation);
            this.adapter.removeItem(index);
        }
    }

    /**
     * Returns null, not an empty list, when nothing is selected; callers check for null. Positions
     * at or beyond the list size are skipped.
     */
    private List<Conversation> getSelectedConversations() {
        List selectedPositions = this.adapter.getSelectedPositions();
        if (selectedPositions.size() < 1) {
            return null;
        } else {
            ArrayList selected = new ArrayList();
            Iterator iterator = selectedPositions.iterator();

            while(iterator.hasNext()) {
                Integer position = (Integer)iterator.next();
                if (this.conversations != null && this.conversations.size() > 0 && position < this.conversations.size()) {
                    selected.add(this.conversations.get(position));
                }
            }

            return selected;
        }
    }

    /**
     * Clears the unread state of each conversation in the database on the io scheduler. It
     * compares the total unread conversation count before and after and posts a TimestampLoopEvent
     * only when it changed, for example 5 before and 3 after posts the value 3.
     */
    private void deleteConversationsFromServer(final List<Conversation> conversations) {
        if (conversations != null && !conversations.isEmpty()) {
            Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe<Object>() {
                public void subscribe(ObservableEmitter emitter) throws Exception {
                    long countBefore = DatabaseManager.getUnreadConversationCount();

                    Conversation conversation;
                    // The loop's update clause performs the clear after each next() in the body,
                    // so every conversation is cleared once.
                    for(Iterator iterator = conversations.iterator(); iterator.hasNext(); DatabaseManager.clearConversationUnread(conversation.id, conversation.type)) {
                        conversation = (Conversation)iterator.next();
                    }

                    long countAfter = DatabaseManager.getUnreadConversationCount();
                    if (countAfter != countBefore) {
                        EventManager.postLoopEvent(new TimestampLoopEvent(countAfter));
                    }

                }
            })).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Null is ignored; otherwise it wraps the single conversation for
     * deleteConversationsFromServer.
     */
    private void deleteConversation(Conversation conversation) {
        if (conversation == null) {
        } else {
            ArrayList list = new ArrayList();
            list.add(conversation);
            this.deleteConversationsFromServer((List)list);
        }
    }

    // Takes the system (type "101") and the current user's own (type "-2") conversations out of the list.
    private void extractSpecialConversations(List<Conversation> list) {
        // Mutates the given list in place. A special conversation found in an earlier batch but
        // absent from this one stays in its field, and removing it from this list then does
        // nothing.
        if (list != null && !list.isEmpty()) {
            User user = AccountManager.getInstance().getCurrentUser();
            String uid = null;
            if (user != null) {
                uid = user.uid;
            }

            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation)iterator.next();
                if (conversation == null) {
                } else {
                    if ("101".equals(conversation.type)) {
                        this.systemConversation = conversation;
                    }

                    // The own-user conversation must match both the current user's uid and the
                    // type; with no logged-in user it is never picked.
                    if (uid != null && uid.equals(conversation.id) && (conversation.type).equals("-2")) {
                        this.assistantConversation = conversation;
                    }
                }
            }

            if (this.systemConversation != null) {
                list.remove(this.systemConversation);
            }

            if (this.assistantConversation != null) {
                list.remove(this.assistantConversation);
            }

        }
    }

    public void loadConversations() {
        // The database read and extraction run on the io scheduler, since in RxJava the first
        // subscribeOn upstream decides where the source runs. After observeOn, the copy into the
        // conversations field and the item building run on the main thread, so the field is only
        // modified there.
        Observable.create(new ObservableOnSubscribe<List<Conversation>>() {
            public void subscribe(ObservableEmitter<List<Conversation>> emitter) throws Exception {
                emitter.onNext(DatabaseManager.getConversations());
            }
        }).subscribeOn(Schedulers.io()).map(list -> {
            this.extractSpecialConversations(list);
            return list;
        }).observeOn(AndroidSchedulers.mainThread()).map(list -> {
            if (this.conversations == null) {
                this.conversations = new ArrayList();
            }

            // Replaces the previous contents rather than appending, so repeated loads don't
            // duplicate rows.
            if (!this.conversations.isEmpty()) {
                this.conversations.clear();
            }

            this.conversations.addAll(list);
            return ItemListFactory.toConversationItems(list);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ConversationItem>>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(List<ConversationItem> items) {
                ConversationListPresenter.this.adapter.refreshList(items);
                // Special conversations are shown separately from the adapter, so they are pushed
                // to the view after the list refresh.
                ConversationListPresenter.this.refreshSpecialItems();
                ConversationListPresenter.this.mView.showLoadSuccessView();
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                ConversationListPresenter.this.mView.showLoadFailView();
            }

            public void onComplete() {
            }
        });
    }

    /**
     * The dialog is attached to the most recently created activity, not to mContext. Only the
     * positive button triggers markAllRead.
     */
    public void showDeleteConfirm() {
        (new AlertDialog.Builder(Framework.getApp().getLastCreatedBaseActivity())).setCancelable(false).setTitle(ResUtils.getString(R.string.Common_Edit)).setPositiveButton(ResUtils.getString(R.string.Message_Clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConversationListPresenter.this.markAllRead();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void markAllRead() {
        // An empty or null list skips everything, including the server request, even if special
        // conversations have unread messages.
        if (this.conversations != null && this.conversations.size() != 0) {
            this.sendMarkReadRequest();
            // The background thread iterates this copy, not the live field. The Conversation
            // objects themselves are shared, so their unread counts change on the io thread.
            final List<Conversation> snapshot = new ArrayList(this.conversations);
            Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe<List<ConversationItem>>() {
                public void subscribe(ObservableEmitter<List<ConversationItem>> emitter) throws Exception {
                    DatabaseManager.clearAllConversationUnread();
                    Iterator iterator = snapshot.iterator();

                    // The outer loop runs only once; it emits a single list of items and returns.
                    while(true) {
                        while(iterator.hasNext()) {
                            Conversation conversation = (Conversation)iterator.next();
                            if (conversation != null) {
                                conversation.unreadMessageCount = 0;
                            }
                        }

                        emitter.onNext(ItemListFactory.toConversationItems(snapshot));
                        return;
                    }
                }
            })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ConversationItem>>() {
                public void onSubscribe(Disposable disposable) {
                }

                public void onNext(List<ConversationItem> items) {
                    ConversationListPresenter.this.adapter.refreshList(items);
                    // The special conversations are zeroed here on the main thread because they
                    // are not in the snapshot.
                    if (ConversationListPresenter.this.systemConversation != null) {
                        ConversationListPresenter.this.systemConversation.unreadMessageCount = 0;
                        ConversationListPresenter.this.mView.updateSystemConversation(ConversationListPresenter.this.systemConversation);
                    }

                    if (ConversationListPresenter.this.assistantConversation != null) {
                        ConversationListPresenter.this.assistantConversation.unreadMessageCount = 0;
                        ConversationListPresenter.this.mView.updateAssistantConversation(ConversationListPresenter.this.assistantConversation);
                    }

                    // Posted after the adapter and special views are updated, so subscribers see
                    // the cleared state.
                    EventManager.postDefaultEvent(new ConversationEvent());
                }

                public void onError(Throwable throwable) {
                }

                public void onComplete() {
                }
            });
        }
    }

    public void openConversationUrl() {
        if (this.assistantConversation != null) {
            // When a delete control was showing, the tap only dismisses it and the URL is not
            // opened.
            if (!this.clearDeleteMode()) {
                String openUrl = this.assistantConversation.openUrl;
                if (TextUtils.isEmpty(openUrl)) {
                    return;
                }

                try {
                    // Only a URL that java.net.URI accepts gets the title appended; on a syntax
                    // error the raw URL is opened. For example, a URL already having the query a=1
                    // becomes a=1&title=<title>.
                    new java.net.URI(openUrl);
                    openUrl = android.net.Uri.parse(openUrl).buildUpon().appendQueryParameter("title", this.assistantConversation.title).build().toString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                OpenUrlHandler.openUrl(openUrl, (BaseActivity)this.mContext);
                Conversation assistant = this.assistantConversation;
                assistant.unreadMessageCount = 0;
                this.deleteConversation(assistant);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires systemConversation to be non-null, as it is dereferenced without a check.
     */
    public void markSpecialConversationRead() {
        this.mView.exitEditMode();
        this.systemConversation.unreadMessageCount = 0;
        this.deleteConversation(this.systemConversation);
    }

    public void reloadConversations() {
        this.mView.showLoadingView();
        this.loadConversations();
    }

    /**
     * Takes the positions of entries already in the list before removing them, then removes them
     * from both the list and the adapter. Changed entries are then inserted at the top, so an
     * updated conversation at index 3 moves to index 0. Deleted batches only remove. Synchronized
     * on the presenter, although its callers reach it from the main thread.
     */
    private synchronized void applyConversationChange(List<Conversation> list, boolean deleted) {
        if (list != null) {
            if (!list.isEmpty()) {
                if (this.conversations == null) {
                    this.conversations = new ArrayList();
                }

                ArrayList positions = new ArrayList();
                if (!this.conversations.isEmpty()) {
                    Iterator iterator = list.iterator();

                    while(iterator.hasNext()) {
                        Conversation conversation = (Conversation)iterator.next();
                        if (this.conversations.contains(conversation)) {
                            positions.add(this.conversations.indexOf(conversation));
                        }
                    }
                }

                if (!positions.isEmpty()) {
                    this.conversations.removeAll(list);
                    this.adapter.removeItems(positions);
                }

                if (deleted) {
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.conversations.addAll(0, list);
                    List items = ItemListFactory.toConversationItems(list);
                    this.adapter.addItems(0, items);
                    this.adapter.notifyDataSetChanged();
                    this.mView.onConversationsChanged();
                }
                return;
            }
        }

    }

    public void onItemClick(int position) {
        if (this.clearDeleteMode()) {
            return;
        }

        // Out-of-range positions are ignored, and so is a tap that just dismissed a delete
        // control.
        if (position >= 0 && position < this.conversations.size()) {
            Conversation conversation = this.conversations.get(position);
            if (conversation == null) {
                return;
            }

            if (conversation.isPersonalChat()) {
                Message lastMessage = conversation.lastMessage;
                // Opens the other party's profile: the recipient when the last message was sent by
                // the current user, otherwise the sender. This requires lastMessage to be non-null
                // for personal chats.
                if (lastMessage.messageType == Message.TYPE_SEND) {
                    this.mView.openUserProfile(lastMessage.toUser);
                } else {
                    this.mView.openUserProfile(lastMessage.fromUser);
                }
            } else {
                String openUrl = conversation.openUrl;
                if (TextUtils.isEmpty(openUrl)) {
                    return;
                }

                try {
                    new java.net.URI(openUrl);
                    openUrl = android.net.Uri.parse(openUrl).buildUpon().appendQueryParameter("title", conversation.title).build().toString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // Unlike openConversationUrl, this opens through the last created activity rather
                // than mContext.
                OpenUrlHandler.openUrl(openUrl, Framework.getApp().getLastCreatedBaseActivity());
                conversation.unreadMessageCount = 0;
                this.deleteConversation(conversation);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    public void removeConversationAt(int position) {
        Conversation conversation = null;
        // Positions outside the list leave conversation null, and then nothing happens.
        if (position >= 0 && position < this.conversations.size()) {
            conversation = this.conversations.get(position);
        }

        if (conversation == null) {
        } else {
            ArrayList list = new ArrayList();
            list.add(conversation);
            this.markConversationRead(conversation);
            this.deleteConversation(conversation);
            // Selection and action-mode flags are reset before the item is removed, so that no
            // stale selected positions point past the shortened list.
            this.adapter.clearSelection();
            this.adapter.resetActionModeFlags();
            this.emptyDelete(list);
            this.deleteLocalConversations(list);
            this.adapter.stopEdit();
            // The adapter item and the list entry are removed at the same position, keeping the
            // two aligned.
            this.adapter.removeItem(position);
            this.conversations.remove(position);
        }
    }

    private void sendMarkReadRequest() {
        // Responses are dropped once the view is detached, as allowResponse checks mView.
        DokiApi.markMessagesRead(this.buildMarkReadInfos(), new ApiCallback<Object>() {
            public boolean allowResponse() {
                return ConversationListPresenter.this.mView != null;
            }

            public void onSuccess(Object result) {
                ConversationListPresenter.this.refreshAfterMarkRead();
            }
        });
    }

    private void markConversationRead(Conversation conversation) {
        // Null or personal-chat conversations send an empty info list.
        DokiApi.markMessagesRead(this.buildSingleMarkReadInfos(conversation), new ApiCallback<Object>() {
            public boolean allowResponse() {
                return ConversationListPresenter.this.mView != null;
            }

            public void onSuccess(Object result) {
                ConversationListPresenter.this.refreshAfterMarkRead();
            }
        });
    }

    private synchronized void emptyDelete(List<Conversation> list) {
    }

    /**
     * Zeroes unread counts on the currently selected non-personal items, not on the conversation
     * that was just marked. With no selection it does nothing.
     */
    private void refreshAfterMarkRead() {
        List selected = this.getSelectedConversations();
        if (selected == null) {
        } else {
            Iterator iterator = selected.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation)iterator.next();
                if (conversation != null && !conversation.isPersonalChat()) {
                    conversation.unreadMessageCount = 0;
                }
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    public void onSupportInvisible() {
        super.onSupportInvisible();
        Logger.onEvent("Message", "message_enter");
    }

    /**
     * Dropping pending handler posts stops queued loop-event work from touching the view after
     * destruction. The three unregister calls mirror the registrations in onViewCreated.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.mainHandler.removeCallbacksAndMessages((Object)null);
        EventManager.unregisterMessageEvent(this);
        EventManager.unregisterLoopEvent(this);
        EventManager.unregisterDefaultEvent(this);
    }

    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Loading here is skipped when logged out, whereas onSupportVisible loads unconditionally.
        if (AccountManager.getInstance().isLogin()) {
            this.loadConversations();
        }

    }

    public void onSupportVisible() {
        super.onSupportVisible();
        this.loadConversations();
    }

    /**
     * The adapter starts empty and in multi-select mode; loads fill it later through refreshList.
     */
    private void initListView() {
        if (this.mView != null && AccountManager.getInstance().isLogin()) {
            this.mView.showLoadingView();
        }

        this.adapter = this.mView.createAdapter(new ArrayList());
        this.adapter.setMode(SelectableAdapter.Mode.MULTI);
    }

    public void toggleItemSelection(int position) {
        if (position >= 0 && position < this.conversations.size()) {
            this.adapter.toggleSelection(position);
        }
    }

    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        EventManager.registerMessageEvent(this);
        EventManager.registerLoopEvent(this);
        EventManager.registerDefaultEvent(this);
        this.initListView();
    }

    /**
     * Hides the delete control on the first conversation showing it and reports whether one was
     * hidden; callers use true to consume a tap. Any exception, for example from a null list, is
     * swallowed and leaves the result false, but the adapter is still refreshed on a normal exit.
     */
    public boolean clearDeleteMode() {
        boolean cleared = false;

        try {
            Iterator iterator = this.conversations.iterator();

            search:
            while(true) {
                Conversation conversation;
                do {
                    if (!iterator.hasNext()) {
                        break search;
                    }

                    conversation = (Conversation)iterator.next();
                } while(conversation == null);

                if (conversation.isShowDelete()) {
                    conversation.setShowDelete(false);
                    cleared = true;
                    break search;
                }
            }

            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        return cleared;
    }

    /**
     * Hides every delete control first, so at most the tapped row's flag is then flipped.
     */
    public void showDeleteAt(int position) {
        if (position >= 0 && position < this.conversations.size()) {
            Iterator iterator = this.conversations.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation)iterator.next();
                if (conversation != null) {
                    conversation.setShowDelete(false);
                }
            }

            Conversation selected = this.conversations.get(position);
            if (selected == null) {
            } else {
                selected.setShowDelete(!selected.isShowDelete);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on a background thread. The incoming lists are copied so that extraction removes
     * special conversations from the copies and not from the event's lists.
     */
    @Subscribe(
            threadMode = ThreadMode.BACKGROUND
    )
    public void onMessageLoopEvent(ConversationListEvent event) {
        if (this.mView == null) {
        } else if (!event.isValid()) {
        } else {
            ArrayList changed = null;
            if (event.conversation.list != null) {
                changed = new ArrayList(event.conversation.list);
            }

            Object deleted = null;
            if (event.conversation.deleted != null) {
                deleted = new ArrayList(event.conversation.deleted);
            }

            this.extractSpecialConversations((List)changed);
            final ArrayList changedList = changed;
            final Object deletedList = deleted;
            // All list and adapter changes happen on the main thread. Deletions are applied before
            // changes, so an entry in both ends up re-added at the top.
            this.mainHandler.post(new Runnable() {
                public void run() {
                    ConversationListPresenter.this.refreshSpecialItems();
                    ConversationListPresenter.this.applyConversationChange((List)deletedList, true);
                    ConversationListPresenter.this.applyConversationChange(changedList, false);
                }
            });
        }
    }

    private void refreshSpecialItems() {
        if (this.systemConversation != null) {
            this.mView.updateSystemConversation(this.systemConversation);
        }

        if (this.assistantConversation != null) {
            this.mView.updateAssistantConversation(this.assistantConversation);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageRefreshEvent(AlwaysValidNoticeEvent event) {
        if (this.mView == null) {
        } else if (!event.isValid()) {
        } else {
            // Asks the loop task to request news now, if one exists; the results come back through
            // loop events.
            MsgNewsAction action = LoopRequestManager.getInstance().msgNewsTask;
            if (action != null) {
                action.doRequest();
            }

        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageLogoutEvent(AlwaysValidMessageEvent event) {
        if (this.mView == null) {
        } else if (!event.isValid()) {
        } else {
            this.mView.finish();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBlockEvent(FlaggedTextEvent event) {
        if (event != null) {
            if (event.isValid()) {
                if (!TextUtils.isEmpty(event.label)) {
                    Conversation conversation = new Conversation();
                    conversation.id = event.label;
                    conversation.type = "-1";
                    this.removeConversation(conversation);
                }
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onLoginEvent(UserLoginEvent event) {
        if (this.mView == null) {
        } else if (!event.isValid()) {
        } else {
            this.mView.showLoadingView();
            this.loadConversations();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onLogoutEvent(LoginStateEvent event) {
        // Clears both special conversations because extractSpecialConversations only overwrites
        // them when a match is found; without this, the previous account's specials would persist.
        if (this.mView == null) {
        } else if (event != null) {
            if (event.isValid()) {
                this.assistantConversation = null;
                this.systemConversation = null;
            }
        }
    }
}
