/*
 * Shows a topic's shows as a vertical list under a title bar whose back arrow and the system back
 * press both close the page. Both presenter hooks route to createTopicPresenter, so mPresenter is
 * a TopicPresenter, and bindViews and onShowClick cast it to read the topic name. bindViews first
 * installs a two-column grid with a transparent spacer divider. createAdapter then swaps in a
 * single-column LinearLayoutManager and adds a second, 6dp divider, so once it has run both
 * decorations are attached. Tapping a valid show posts the whole list with the topic name on the
 * event bus, then opens the live activity at that position.
 */
package net.fenberen.android.dokidoki.page.main.home.topic;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.event.bus.ApiEventBus;
import net.fenberen.android.dokidoki.api.event.bus.model.ShowListEvent2;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.BaseShowListFragment;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class TopicShowListFragment extends BaseShowListFragment implements TopicShowView {

    @Override
    protected ShowListPresenter newPresenter(Bundle savedInstanceState) {
        // Both hooks return the same object type, so the casts to TopicPresenter later in this
        // class hold; an override of createTopicPresenter must keep returning a TopicPresenter.
        return createTopicPresenter(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createTopicPresenter(savedInstanceState);
    }

    /**
     * Single place to change the presenter; ignores the saved state and builds a new one each
     * time.
     */
    protected TopicPresenter createTopicPresenter(Bundle savedInstanceState) {
        return new TopicPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.new_anchor_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        // super.bindViews runs first, then the list field is pointed at this layout's own
        // RecyclerView, so anything the parent set on the old reference is not carried over.
        recyclerView = (RecyclerView) findViewById(R.id.rv_new_anchor);
        GridLayoutManager glm = new GridLayoutManager(_mActivity, 2, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(glm);

        // Color 0 is fully transparent in ARGB, so this divider only adds line_space of gap; the
        // provider skips it for position 0 only.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(_mActivity)
                        .color(0)
                        .margin(0, 0)
                        .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                            @Override
                            public boolean shouldHideDivider(int position, boolean vertical, RecyclerView parent) {
                                return position == 0;
                            }
                        })
                        .size((int) ResUtils.getDimension(R.dimen.line_space))
                        .build());

        // 隐藏管理按钮
        findViewById(R.id.btn_manage).setVisibility(View.GONE);
        findViewById(R.id.bottom_divider_line).setVisibility(View.VISIBLE);
        findViewById(R.id.title_bar_root).setBackgroundColor(ResUtils.getColor(R.color.white));

        // Back arrow and onBackPressedSupport both call finish, so the two exits behave the same.
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        // The title is read once at bind time, so the presenter must already know the topic name
        // here; a later change is not reflected.
        txtTitle.setText(((TopicPresenter) mPresenter).getTopicName());
    }

    @Override
    public BaseRecyclerAdapter createAdapter(List<BaseItem> itemList) {
        BaseRecyclerAdapter adapter = new ShowRecyclerAdapter<>(itemList, null);
        // Replaces the two-column grid from bindViews, so the list is one column after the adapter
        // is created.
        LinearLayoutManager glm = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        // Second divider: 6dp in color a07, and the provider never hides it, so every item
        // including the first gets one, on top of the spacer added in bindViews.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(_mActivity)
                        .color(ResUtils.getColor(R.color.a07))
                        .margin(0, 0)
                        .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                            @Override
                            public boolean shouldHideDivider(int position, boolean vertical, RecyclerView parent) {
                                return false;
                            }
                        })
                        .size(DisplayUtils.dpToPx(6))
                        .build());
        return adapter;
    }

    @Override
    public void onShowClick(List<Show> list, int position) {
        // Returns silently on an empty list, an index outside 0..size-1 (e.g. position 3 in a
        // 3-item list), or an invalid show, so no event is posted and no activity started.
        if( CollectionUtils.isEmpty(list)
            || position < 0 || position >= list.size()
            || !Show.isValid(list.get(position))) {
            return;
        }

        // The event is posted before the activity is started, and carries the full list rather
        // than just the tapped show.
        ShowListEvent2 event2 = new ShowListEvent2(((TopicPresenter) mPresenter).getTopicName(), list);
        ApiEventBus.getInstance().post(event2);
        BaseLiveActivity.startWithShowList(_mActivity, list, position);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled, so it does not reach the default
        // handling after finish.
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter slides in from the right and exit slides out to the right; both pop animations are
        // the no-op slide_no_anim.
        return new FragmentAnimator(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_no_anim,
                R.anim.slide_no_anim);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }
}
