package net.fenberen.android.dokidoki.conversation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;

/**
 * Message tab of the main screen: the system and own conversations as two fixed rows above the
 * list of the other conversations. The list state lives in ConversationListPresenter.
 */
public class ConversationListFragment extends AppFragment<ConversationListPresenter> implements ConversationListView {

    /**
     * All views are looked up in bindViews and stay set for the life of the view.
     */
    private RecyclerView recyclerView;
    private ImageView clearButton;
    private View systemLayout;
    private TextView systemTitle;
    private TextView systemUnread;
    private View assistantLayout;
    private TextView assistantTitle;
    private TextView assistantUnread;
    private LoadViewHelper loadViewHelper;

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    @Override
    protected ConversationListPresenter createPresenter(Bundle savedInstanceState) {
        return new ConversationListPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.conversation_list_recycler);
        clearButton = (ImageView) findViewById(R.id.conversation_list_clear);
        systemLayout = findViewById(R.id.conversation_list_system);
        systemTitle = (TextView) findViewById(R.id.conversation_list_system_title);
        systemUnread = (TextView) findViewById(R.id.conversation_list_system_unread);
        assistantLayout = findViewById(R.id.conversation_list_assistant);
        assistantTitle = (TextView) findViewById(R.id.conversation_list_assistant_title);
        assistantUnread = (TextView) findViewById(R.id.conversation_list_assistant_unread);
        // The loading, empty and fail views are bound to the list. The two fixed rows are not part
        // of them.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The fail view and the empty view both retry with a full reload.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.reloadConversations();
            }

            @Override
            public void onClickEmptyView() {
                mPresenter.reloadConversations();
            }
        });
        clearButton.setOnClickListener(v -> mPresenter.showDeleteConfirm());
        // The system row only marks that conversation read, while the assistant row opens its url.
        systemLayout.setOnClickListener(v -> mPresenter.markSpecialConversationRead());
        assistantLayout.setOnClickListener(v -> mPresenter.openConversationUrl());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<ConversationItem> items) {
        // Each callback ignores clicks while there is no presenter.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                if (mPresenter != null) {
                    mPresenter.onItemClick(position);
                }
                return true;
            }

            @Override
            public void onItemLongClick(int position) {
                if (mPresenter != null) {
                    mPresenter.showDeleteAt(position);
                }
            }

            @Override
            public void onItemViewClick(View view, int position) {
                if (mPresenter == null) {
                    return;
                }
                // The delete button removes one row. The select button toggles that row in delete
                // mode.
                if (view.getId() == R.id.delete_button) {
                    mPresenter.removeConversationAt(position);
                } else if (view.getId() == R.id.selectBtn) {
                    mPresenter.toggleItemSelection(position);
                }
            }
        });
        // Each call installs a new adapter on the list and replaces any earlier one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // No item animations, so updated rows are redrawn in place.
        recyclerView.setItemAnimator(null);
        return adapter;
    }

    @Override
    public void updateSystemConversation(Conversation conversation) {
        bindSpecialRow(conversation, systemLayout, systemTitle, systemUnread);
    }

    @Override
    public void updateAssistantConversation(Conversation conversation) {
        bindSpecialRow(conversation, assistantLayout, assistantTitle, assistantUnread);
    }

    private void bindSpecialRow(Conversation conversation, View layout, TextView title, TextView unread) {
        // A null conversation hides the whole row.
        if (conversation == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // Falls back to the content when the title is empty.
        title.setText(!TextUtils.isEmpty(conversation.title) ? conversation.title : conversation.content);
        // The badge is shown only for a positive count; zero or a negative count hides it.
        if (conversation.unreadMessageCount > 0) {
            unread.setText(String.valueOf(conversation.unreadMessageCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
    }

    /**
     * A personal conversation opens the chat with the other party.
     */
    @Override
    public void openUserProfile(User user) {
        // A null user does nothing.
        if (user != null) {
            startFromRoot(ChatFragment.newInstance(user));
        }
    }

    @Override
    public void onConversationsChanged() {
        // Brings the top of the list into view after each change.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void exitEditMode() {
        // Delete mode state lives in the presenter, so leaving edit mode is handed back to it.
        mPresenter.clearDeleteMode();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animations are 0, so this fragment enters and leaves without a transition.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }
}
