/*
 * Runs the conversation list screen: the fragment sets up the RecyclerView, adapter and dividers
 * when its presenter asks, and sends user actions (row taps, retry, select-all) back to that
 * presenter. The presenter reads the boolean argument stored by newInstance. It calls
 * createConversationAdapter once the views are bound, then drives loading states and navigation
 * through the ConversationView methods. Loading, empty and fail states are shown over the list by
 * a LoadViewHelper created in bindViews, so bindViews has to run before bindListeners uses that
 * helper.
 */
package net.fenberen.android.dokidoki.conversation.list;

import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class ConversationFragment extends AppFragment<ConversationPresenter> implements ConversationView {

    private RecyclerView recyclerView;
    private Button selectAllButton;
    private LoadViewHelper loadViewHelper;

    /**
     * The flag goes through the arguments Bundle so it survives fragment recreation.
     * ConversationPresenter reads the same key in onExtras and falls back to true when the key is
     * absent.
     */
    public static ConversationFragment newInstance(boolean isShowCurrentFamilyConversation) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ConversationPresenter.BUNDLE_IS_SHOW_CURRENT_FAMILY_CONVERSATION, isShowCurrentFamilyConversation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ConversationPresenter createPresenter(Bundle savedInstanceState) {
        return new ConversationPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.conversation_recyclerView);
        selectAllButton = (Button) findViewById(R.id.select_all_btn);
        // The helper is bound to the RecyclerView itself, so the loading, empty and fail views
        // take the list's place instead of sitting beside it.
        loadViewHelper = LoadViewHelper.bind(recyclerView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                // Retry calls reload, which shows the loading view and reads conversations from
                // the database again. It does not fetch the family profile again.
                mPresenter.reload();
            }

            @Override
            public void onClickEmptyView() {

            }
        });

        // Select-all selects every row, sends mark-read requests for the selection, and then
        // leaves edit mode, in that order, inside the presenter.
        selectAllButton.setOnClickListener(v -> mPresenter.selectAllAndMarkRead());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void openPersonalChat(User user) {
        // Pushes a ChatFragment for this user onto this fragment's stack, passing 1 as the second
        // start argument.
        start(ChatFragment.newInstance(user), 1);
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * The presenter calls this once from onViewCreated and keeps the returned adapter for all
     * later list changes. A second call would add another divider decoration to the same
     * RecyclerView.
     */
    @Override
    public BaseRecyclerAdapter createConversationAdapter(List<ConversationItem> list) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(list, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // A click can arrive when no presenter is attached, so the call is guarded. The
                // callback returns true whether or not the presenter exists.
                if (mPresenter != null) {
                    mPresenter.onItemClick(position);
                }
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, the bulk removes and inserts done by the presenter's
        // updateConversationItems redraw rows without animating them.
        recyclerView.setItemAnimator(null);

        // Full-width line dividers in the shared line colour and height, with one also drawn after
        // the last row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ResUtils.getColor(R.color.line))
                .margin(0, 0)
                .size((int) ResUtils.getDimension(R.dimen.line_h))
                .showLastDivider()
                .build());

        return adapter;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation resources are 0, so this fragment enters and leaves with no
        // transition animation.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    /**
     * These four state methods only delegate to LoadViewHelper. The presenter shows loading before
     * a first load or a retry, and shows success once rows arrive.
     */
    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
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
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

}
