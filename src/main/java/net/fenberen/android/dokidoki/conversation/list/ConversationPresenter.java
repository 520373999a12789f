/*
 * Builds and maintains the conversation list. It reads conversations from the local database,
 * keeps an optional family conversation at index 0, and feeds the result to the adapter that the
 * view creates. The family entry comes from the cached family summary in onViewCreated or, failing
 * that, from a profile fetch in loadFamilyConversation, which then starts loadConversations. After
 * the first load, message events patch the list in place through updateConversationItems, while
 * refresh and family-join events reload it in full. The conversations field is kept
 * index-for-index in step with the adapter rows, so adapter positions are used directly as indexes
 * into it. A tap opens a chat or a URL and clears unread state both through the mark-read API and
 * in the database.
 */
package net.fenberen.android.dokidoki.conversation.list;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.SelectableAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.MarkReadInfo;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidMessageEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.event.custom.ConversationListEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.family.FamilyRefreshEvent;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationPresenter extends AppPresenter<ConversationView> {

    /**
     * Argument key shared with ConversationFragment.newInstance.
     */
    public static final String BUNDLE_IS_SHOW_CURRENT_FAMILY_CONVERSATION = "is_show_current_family_conversation";
    /**
     * Bound to the main looper, so posted list updates run on the UI thread. onDestroy removes
     * every pending callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in step with the adapter rows. After a load, index 0 holds familyConversation.
     */
    private ArrayList<Conversation> conversations;
    private BaseRecyclerAdapter adapter;
    private boolean showCurrentFamilyConversation = true;
    /**
     * Synthetic entry for the user's family, marked with type "-2". When an equal conversation
     * shows up from the database or an event, that instance replaces this field.
     */
    private Conversation familyConversation;


    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (null != extras) {
            // Default true matches the field initialiser, so a Bundle without the key leaves the
            // family entry enabled.
            showCurrentFamilyConversation = extras.getBoolean(BUNDLE_IS_SHOW_CURRENT_FAMILY_CONVERSATION, true);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        if (showCurrentFamilyConversation) {
            String familyUid = null;
            FamilySummary familySummary = LiveManager.getInstance().getFamilySummary();
            if (FamilySummary.isBaseValid(familySummary)) {
                familyUid = familySummary.brief.uid;
            }

            // Only a valid cached summary with a non-empty uid builds the family entry here.
            // Otherwise the field stays null and loadFamilyConversation fetches the profile later.
            if (!TextUtils.isEmpty(familyUid) && FamilySummary.isBaseValid(familySummary)) {
                familyConversation = new Conversation();
                familyConversation.id = familyUid;
                familyConversation.title = familySummary.brief.name;
                familyConversation.icon = familySummary.getCoverUrl();
                familyConversation.type = "-2"; // custom value
            }
        }

        conversations = new ArrayList<Conversation>();
        // The adapter starts with no rows. Real rows arrive when loadConversations calls
        // refreshList after the enter animation.
        adapter = mView.createConversationAdapter(ItemListFactory.toConversationItems(conversations));
        // MULTI mode lets selectAll select every row; getSelectedConversations later reads those
        // rows back as positions.
        adapter.setMode(SelectableAdapter.Mode.MULTI);

        // Registration comes after the adapter and list exist, because the event handlers use
        // both. onDestroy unregisters the same three channels.
        EventManager.registerMessageEvent(this);
        EventManager.registerLiveEvent(this);
        EventManager.registerLoopEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // The first load starts only after the enter transition ends. The loading view stays up
        // until onNext shows success.
        mView.showLoadingView();
        loadFamilyConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops posted updateConversationItems runnables from touching the
        // adapter after destroy.
        handler.removeCallbacksAndMessages(null);
        EventManager.unregisterMessageEvent(this);
        EventManager.unregisterLiveEvent(this);
        EventManager.unregisterLoopEvent(this);
    }

    public void reload() {
        // Unlike onEnterAnimationEnd, this skips loadFamilyConversation and reuses whatever
        // familyConversation already holds.
        mView.showLoadingView();
        loadConversations();
    }

    private void loadFamilyConversation() {
        if (familyConversation == null && showCurrentFamilyConversation) {
            // With no cached family, the profile is fetched first. An invalid result leaves
            // familyConversation null and loads the list without it. A failed result never calls
            // loadConversations, so the view keeps its loading state.
            DokiApi.getFamilyProfileDetail(LiveManager.getInstance().getCurrentUid(), new ApiCallback<FamilySummary>() {
                @Override
                public void onSuccess(FamilySummary result) {
                    super.onSuccess(result);

                    // Audiences are checked with isPollingValid and everyone else with isValid.
                    // Failing either check still loads the list, only without the family entry.
                    if (LiveManager.getInstance().isAudience()) {
                        if (!FamilySummary.isPollingValid(result)) {
                            loadConversations();
                            return;
                        }
                    } else {
                        if (!FamilySummary.isValid(result)) {
                            loadConversations();
                            return;
                        }
                    }

                    // Caching the summary lets onItemClick and later screens read it without
                    // fetching again.
                    LiveManager.getInstance().setFamilySummary(result);
                    familyConversation = new Conversation();
                    // The id here is the family uid, as in onViewCreated.
                    // Equality matching against database rows depends on this value.
                    familyConversation.id = result.brief.uid;
                    familyConversation.title = result.brief.name;
                    familyConversation.icon = result.getCoverUrl();
                    familyConversation.type = "-2"; // custom value
                    loadConversations();
                }
            });

        } else {
            loadConversations();
        }
    }

    private void loadConversations() {
        // The emitter runs on an io thread. Because observeOn(mainThread) comes before map, the
        // merge below and onNext both run on the main thread, which is where conversations and the
        // adapter are changed.
        Observable.create((ObservableOnSubscribe<List<Conversation>>) emitter -> emitter.onNext(DatabaseManager.getConversations()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(list -> {

            if (list != null) {
                // A database row equal to the family entry replaces the field and is taken out of
                // the list, so the family appears once, with the database copy's data.
                if (familyConversation != null && list.contains(familyConversation)) {
                    familyConversation = list.get(list.indexOf(familyConversation));
                    list.remove(familyConversation);
                }

                if (conversations == null) {
                    conversations = new ArrayList<>();
                }
                conversations.clear();
                // Index 0 always receives familyConversation, even when it is null. That keeps the
                // offset that updateConversationItems relies on when it inserts new rows at 1.
                conversations.add(familyConversation);
                conversations.addAll(list);
            }

            // If the database returns null, conversations is left unchanged and the adapter is
            // refreshed with the previous contents.
            return ItemListFactory.toConversationItems(conversations);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ConversationItem>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<ConversationItem> conversationItems) {
                // refreshList replaces all adapter rows at once, which keeps the adapter aligned
                // with the rebuilt conversations list.
                adapter.refreshList(conversationItems);
                mView.showLoadSuccessView();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLoopEvent(ConversationListEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // Copies are taken so the later removals in updateConversationItems do not change the
        // event's own lists.
        final List<Conversation> operatedConversations = event.conversation.list == null ? null : new ArrayList<>(event.conversation.list);
        final List<Conversation> deletedConversations = event.conversation.deleted == null ? null : new ArrayList<>(event.conversation.deleted);

        // Deletions run before upserts. So a conversation listed as both deleted and updated is
        // removed first and then inserted again near the top.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateConversationItems(deletedConversations, true);
                updateConversationItems(operatedConversations, false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLogoutEvent(AlwaysValidMessageEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // Any valid AlwaysValidMessageEvent closes the screen.
        mView.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefreshEvent(AlwaysValidNoticeEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // Reloads in full without showing the loading view, so the current rows stay visible until
        // refreshList replaces them.
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyJoinEvent(FamilyRefreshEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        loadConversations();
    }

    /**
     * Applies one event batch to conversations and the adapter together. Deletions only remove
     * matching rows. Upserts first move the family entry to position 0, then remove older copies
     * of the incoming conversations, then insert the batch at 1, or at 0 when the list is empty.
     * Example: list [F, A, B, C] with batch [C, D] gives removePositions [3], then [F, A, B], then
     * [F, C, D, A, B].
     */
    private synchronized void updateConversationItems(final List<Conversation> operatedConversations, boolean forDelete) {

        if (operatedConversations == null || operatedConversations.isEmpty()) {
            return;
        }


        // 先更新 family，避免重复
        if (!forDelete) {
            // As in loadConversations, an incoming copy of the family entry replaces the field and
            // leaves the batch, so it is not inserted twice.
            if (familyConversation != null && operatedConversations.contains(familyConversation)) {
                familyConversation = operatedConversations.get(operatedConversations.indexOf(familyConversation));
                operatedConversations.remove(familyConversation);
            }
            if (familyConversation != null) {
                // If the family entry is already present it is moved to index 0 and that row is
                // rebuilt from the new data. If not, a new row is inserted at 0.
                if (conversations.contains(familyConversation)) {
                    conversations.remove(familyConversation);
                    conversations.add(0, familyConversation);
                    adapter.updateItem(0, new ConversationItem(familyConversation), null);
                } else {
                    conversations.add(0, familyConversation);
                    adapter.addItems(0, ItemListFactory.toConversationItems(Collections.singletonList(familyConversation)));
                }
            }
        }


        // 先删除相同会话
        final List<Integer> removePositions = new ArrayList<>();
        if (!conversations.isEmpty()) {
            for (Conversation conversation : operatedConversations) {
                if (conversations.contains(conversation)) {
                    // Positions are gathered before anything is removed, so they refer to the list
                    // as it was. indexOf gives only the first equal element.
                    removePositions.add(conversations.indexOf(conversation));
                }
            }
        }

        if (!removePositions.isEmpty()) {
            // removeAll drops every element equal to any element of the batch, even if it was
            // listed more than once.
            conversations.removeAll(operatedConversations);
            adapter.removeItems(removePositions);
        }

        // 再新增所有会话，删除列表不新增
        if (forDelete) {
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<ConversationItem> newItems = ItemListFactory.toConversationItems(operatedConversations);
            if (conversations.isEmpty()) {
                conversations.addAll(operatedConversations);
                adapter.addItems(0, newItems);
            } else {
                // Inserting at 1 keeps new conversations below the family slot, with the batch in
                // its own order.
                conversations.addAll(1, operatedConversations);
                adapter.addItems(1, newItems);
            }

            adapter.notifyDataSetChanged();

            // Scrolls to the top so the newly inserted rows are in view.
            mView.scrollToTop();
        }

    }

    /**
     * Returns an empty list for null or for a personal chat. Otherwise it returns one entry
     * carrying that conversation's type and id.
     */
    private List<MarkReadInfo> buildMarkReadInfos(Conversation selectedConversation) {
        List<MarkReadInfo> markReadInfos = new LinkedList<>();
        if (selectedConversation == null) {
            return markReadInfos;
        }

        if (!selectedConversation.isPersonalChat()) {
            MarkReadInfo markReadInfo = new MarkReadInfo();
            markReadInfo.type = selectedConversation.type;
            markReadInfo.ids = new LinkedList<>();
            markReadInfo.ids.add(selectedConversation.id);

            markReadInfos.add(markReadInfo);
        }

        return markReadInfos;
    }

    /**
     * Builds one entry per selected non-personal conversation, without grouping ids by type. It
     * returns an empty list when nothing is selected.
     */
    private List<MarkReadInfo> buildSelectedMarkReadInfos() {
        List<MarkReadInfo> markReadInfos = new LinkedList<>();

        List<Conversation> selectedConversations = getSelectedConversations();
        if (selectedConversations == null) {
            return markReadInfos;
        }

        for (Conversation conv : selectedConversations) {
            if (conv == null) {
                continue;
            }
            if (!conv.isPersonalChat()) {
                MarkReadInfo markReadInfo = new MarkReadInfo();
                markReadInfo.type = conv.type;
                markReadInfo.ids = new LinkedList<>();
                markReadInfo.ids.add(conv.id);

                markReadInfos.add(markReadInfo);
            }
        }

        return markReadInfos;
    }

    public void onItemClick(int pos) {
        // Positions come from the adapter, so they are checked against the current list size
        // before use.
        if ((pos < 0) || (pos >= conversations.size())) {
            return;
        }
        Conversation conversation = conversations.get(pos);
        if (conversation == null) {
            return;
        }

        FamilySummary familySummary = LiveManager.getInstance().getFamilySummary();
        // 公会私聊
        if (LiveManager.getInstance().isActive2()) {
            // 观众
            if (LiveManager.getInstance().isAudience()) {
                // For an audience member tapping their own family's chat: if family chat is
                // enabled but the user's familyType is 0, DialogHelper's dialog is shown. If
                // family chat is disabled, the join prompt is shown. Any other case falls through
                // to the normal handling below.
                if (FamilySummary.isBaseValid(familySummary) && familySummary.brief.uid.equals(conversation.id) &&
                        conversation.isFamilyChat()) {
                    User user = LiveManager.getInstance().getCurrentUser();
                    if (familySummary.isFamilyChatEnable() && user != null && user.familyType == 0) {
                        DialogHelper.showCurrentShowDialog();
                        return;
                    } else if (!familySummary.isFamilyChatEnable()) {
                        showFamilyChatDialog();
                        return;
                    }
                }
            }
            // 主播
            else if (LiveManager.getInstance().isBroadcaster()) {
                // A broadcaster is stopped only when family chat is disabled for the tapped family
                // conversation.
                if (FamilySummary.isBaseValid(familySummary)
                        && !familySummary.isFamilyChatEnable()
                        && familySummary.brief.uid.equals(conversation.id) && conversation.isFamilyChat()) {
                    showFamilyChatDialog();
                    return;
                }
            }
        }

        if (conversation.isPersonalChat()) {
            Message message = conversation.lastMessage;
            if (message != null) {
                // The peer is the recipient when the last message was sent by us, and the sender
                // otherwise. With no last message the tap opens nothing.
                if (message.messageType == Message.TYPE_SEND) {
                    mView.openPersonalChat(message.toUser);
                } else {
                    mView.openPersonalChat(message.fromUser);
                }
            }
        } else {
            String url = conversation.openUrl;

            if (TextUtils.isEmpty(url)) {
                // An empty openUrl opens the in-app group chat for this id and title.
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).startFromRoot(GroupChatFragment.newInstance(conversation.id, conversation.title));
                }
            } else {
                try {
                    // The URI constructor only validates the url. On a syntax error the title
                    // parameter is not added and the url is opened unchanged; a valid url with no
                    // query gains ?title= and the conversation title.
                    new java.net.URI(url);
                    url = android.net.Uri.parse(url).buildUpon().appendQueryParameter("title", conversation.title).build().toString();
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                }
                if (mContext instanceof BaseActivity) {
                    OpenUrlHandler.openUrl(url, (BaseActivity) mContext);
                }
            }

            // Only non-personal conversations are cleared here. The count is zeroed in memory at
            // once, while the database is cleared asynchronously.
            conversation.unreadMessageCount = 0;
            markSingleConversationRead(conversation);
        }

        // Redraws every row so the cleared unread badge shows.
        adapter.notifyDataSetChanged();
    }

    public void selectAllAndMarkRead() {
        // selectAll must come first, because the mark-read calls below read the adapter's selected
        // positions. stopEdit runs last.
        adapter.selectAll();
        markAllRead();
        markSelectedRead();
        adapter.stopEdit();
    }

    private void markAllRead() {
        // The request list is built from the selection at call time. allowResponse drops the
        // callback once the view is gone.
        DokiApi.markMessagesRead(buildSelectedMarkReadInfos(), new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                onMarkReadDone();
            }
        });
    }

    private void markSelectedRead() {
        List<Conversation> selectedConversations = getSelectedConversations();
        if (selectedConversations == null || selectedConversations.isEmpty()) {
            return;
        }

        markConversationsRead(selectedConversations);
    }

    private void markConversationsRead(final List<Conversation> conversations) {
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        // Unread conversations are counted before and after clearing. A TimestampLoopEvent is
        // posted only when the clear changed the total; for example, 5 before and 3 after posts an
        // event with 3.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            long count = DatabaseManager.getUnreadConversationCount();
            for (Conversation conversation : conversations) {
                DatabaseManager.clearConversationUnread(conversation.id, conversation.type);
            }

            long newCount = DatabaseManager.getUnreadConversationCount();
            if (newCount != count) {
                EventManager.postLoopEvent(new TimestampLoopEvent(newCount));
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void removeConversations(final List<Conversation> conversations) {

        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        // Each conversation is marked read in the database on an io thread, with nothing
        // subscribed to the result.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            for (Conversation conversation : conversations) {
                DatabaseManager.markConversationRead(conversation.id, conversation.type);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * The caller may pass a new instance carrying only id and type, so the row is found through
     * indexOf, which relies on Conversation equality, before it is removed from both the list and
     * the adapter.
     */
    private void removeConversation(Conversation removeConv) {

        List<Conversation> list = new ArrayList<>();
        list.add(removeConv);

        markConversationRead(removeConv);
        markSingleConversationRead(removeConv);
        notifyConversationsChanged(list);
        removeConversations(list);

        int index = conversations.indexOf(removeConv);
        if (index != -1) {
            conversations.remove(removeConv);
            adapter.removeItem(index);
        }
    }

    private void markConversationRead(Conversation conversation) {
        DokiApi.markMessagesRead(buildMarkReadInfos(conversation), new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                onMarkReadDone();
            }
        });
    }

    private void markSingleConversationRead(final Conversation conversation) {
        if (conversation == null) {
            return;
        }

        List<Conversation> selectList = new ArrayList<>();
        selectList.add(conversation);

        markConversationsRead(selectList);
    }

    /**
     * Runs when a mark-read request succeeds. It zeroes the in-memory unread count of selected
     * non-personal conversations and posts a TimestampLoopEvent with 0.
     */
    private void onMarkReadDone() {
        List<Conversation> selectedConversations = getSelectedConversations();
        if (selectedConversations == null) {
            return;
        }

        for (Conversation conv : selectedConversations) {
            if (conv == null) {
                continue;
            }
            if (!conv.isPersonalChat()) {
                conv.unreadMessageCount = 0;
            }
        }

        adapter.notifyDataSetChanged();

        EventManager.postLoopEvent(new TimestampLoopEvent(0));
    }

    /**
     * 获取选中的会话
     */
    private List<Conversation> getSelectedConversations() {
        // Returns null rather than an empty list when nothing is selected, and callers check for
        // null. Selected positions beyond the current list size are skipped.
        List<Integer> selectedPositions = adapter.getSelectedPositions();

        if (selectedPositions.size() < 1) {
            return null;
        }

        List<Conversation> selectedConversations = new ArrayList<>();
        for (int pos : selectedPositions) {
            if (null != conversations && conversations.size() > 0) {
                if (pos < conversations.size()) {
                    selectedConversations.add(conversations.get(pos));
                }
            }
        }

        return selectedConversations;
    }

    private synchronized void notifyConversationsChanged(List<Conversation> listConversations) {

    }

    //-------block实现---------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(FlaggedTextEvent event) {
        // The event label becomes the id of a Conversation with type "-1", which
        // removeConversation then looks up in the list.
        if (event != null && event.isValid() && !TextUtils.isEmpty(event.label)) {
            final Conversation conversation = new Conversation();
            conversation.id = event.label;
            conversation.type = "-1";
            removeConversation(conversation);
        }
    }

    private void showFamilyChatDialog() {
        // Offers to open the family home of the current show's user. With no current show or user,
        // the join button only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setMessage(R.string.Family_family_msg_close)
                .setPositiveButton(ResUtils.getString(R.string.Family_join_it), (dialog, which) -> {
                    Show show = LiveManager.getInstance().getCurrentShow();
                    if (show != null && show.user != null) {
                        ((BaseActivity) mContext).startFromRoot(FamilyHomeFragment.newInstance(show.user.uid));
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
