/*
 * Fills the body of the conversation dialog: a conversation list with loading, empty and failure
 * states plus a mark-all-read button, each user action handed to ConversationDialogMainPresenter.
 * The presenter passes its items to showConversations and gets the adapter back, and calls the
 * show*View methods to switch what the list area displays. A row tap goes to the presenter by
 * position, which can answer through openChat.
 */
package net.fenberen.android.dokidoki.page.dialog.conversation.main;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.page.child.message.MessageFragment;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class ConversationDialogMainFragment extends DokiBaseFragment<ConversationDialogMainPresenter> implements ConversationDialogView {
    private RecyclerView recyclerView;
    private Button markAllReadButton;
    /**
     * Bound to the RecyclerView in bindViews and used by bindListeners and the show*View calls, so
     * bindViews has to run before any of them.
     */
    private LoadViewHelper loadViewHelper;

    /**
     * Stores the family flag in the arguments under is_show_current_family_conversation.
     */
    public static ConversationDialogMainFragment newInstance(boolean isShowCurrentFamilyConversation) {
        ConversationDialogMainFragment fragment = new ConversationDialogMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_current_family_conversation", isShowCurrentFamilyConversation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ConversationDialogMainPresenter createPresenter(Bundle bundle) {
        return new ConversationDialogMainPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.dialog_fragment_conversation;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_conversation);
        markAllReadButton = (Button) findViewById(R.id.btn_mark_all_read);
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Only the failure view retries through the presenter; tapping the empty view does
        // nothing.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {

            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.retry();
            }
        });

        markAllReadButton.setOnClickListener(v -> {
            mPresenter.markAllRead();
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public BaseRecyclerAdapter showConversations(List<ConversationItem> conversationItems) {
        // A new adapter and layout manager are installed on each call, so a later call replaces
        // the whole list instead of updating it.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(conversationItems, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // mPresenter is checked because a tap may arrive when no presenter is set; the tap
                // still returns true either way.
                if (mPresenter != null) {
                    mPresenter.openConversation(position);
                }
                return true;
            }
        });

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // With no item animator, list refreshes skip the default change and move animations.
        recyclerView.setItemAnimator(null);
        // Draws a full-width divider under every row, the last one included, in color a08 and
        // line_h thick.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ResUtils.getColor(R.color.a08))
                .margin(0, 0)
                .size((int) ResUtils.getDimension(R.dimen.line_h))
                .showLastDivider()
                .build());
        return adapter;
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void openChat(User user) {
        // Pushes MessageFragment for the chosen user onto this dialog's own fragment stack,
        // passing 1 as start's second argument.
        start(MessageFragment.newInstance(user), 1);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation ids are 0, so fragments in this stack switch with no enter, exit or
        // pop animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
