/*
 * Hosts the channel selection screen as the passive view for ChannelSelectPresenter. It binds its
 * widgets, forwards clicks, keyboard actions and retry taps to the presenter, and draws whatever
 * the presenter pushes back: the channel list adapter, the tag adapter, the count text, the bottom
 * bar colour and the load states. It owns the edit-mode flag, which the presenter reads while
 * building tag buttons. It also switches the host window's soft input mode to adjust-resize while
 * started and puts the captured mode back on stop. On confirmation, onChannelSelected hands the
 * result to a waiting LivePrepareFragment or PreNoticeEditFragment, chosen by the start-from code.
 */
package net.fenberen.android.dokidoki.channel.select;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.dokidoki.item.ChannelItem;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class ChannelSelectFragment extends AppFragment<ChannelSelectPresenter> implements ChannelSelectView {

    private TagFlowLayout tagLayout; // tag 标签
    private RecyclerView channelList;// item list
    private LinearLayout contentLayout; // top content list

    private ImageButton backButton; // back
    private Button confirmButton; // confirm button
    private TextView editButton; // edit button
    private EditText inputView; // add tag
    private ScrollView scrollView; // 滑动界面

    private TextView countText; // 话题数
    private LinearLayout cancelButton; // 退出编辑模式
    private View bottomBar; // bottom bar

    /**
     * Changed only through setEditMode; the presenter reads it through isEditMode when it creates
     * tag buttons, so buttons built later match the current mode.
     */
    private boolean editMode;
    private LoadViewHelper loadViewHelper;
    /**
     * Captured in initViews before onStart forces adjust-resize, so onStop can put back the mode
     * the activity had before this screen.
     */
    private int originalSoftInputMode;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493151;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        scrollView = findViewById(R.id.item_scroll_view);
        cancelButton = findViewById(R.id.cancel_edit_button);
        contentLayout = findViewById(R.id.content_layout);
        backButton = findViewById(R.id.back_button);
        confirmButton = findViewById(R.id.confirm_button);
        channelList = findViewById(R.id.item_list);
        countText = findViewById(R.id.topic_count);
        editButton = findViewById(R.id.edit_button);
        tagLayout = findViewById(R.id.tag_layout);
        inputView = findViewById(R.id.input_view);
        bottomBar = findViewById(R.id.bottom_bar);
        // Load, empty and fail states are shown inside contentLayout; bindListeners attaches retry
        // handlers to this helper, so it must be bound first.
        loadViewHelper = LoadViewHelper.bind(contentLayout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        {
            // The input background's current drawable is recoloured in place to a transparent fill
            // with a 1px stroke in colour a06, then set back on the field.
            GradientDrawable shape = (GradientDrawable) inputView.getBackground().getCurrent();
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(1, ResUtils.getColor(R.color.a06));
            inputView.setBackground(shape);
        }

        // Read here, before onStart switches the window to adjust-resize, so the value is the
        // activity's own.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.confirmSelection();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with non-empty text is consumed: the text goes to the
                // presenter, which trims it, and the field is cleared. Other actions and empty
                // text return false and get the editor's default handling. Whitespace-only text
                // passes this check.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = v.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        mPresenter.addTag(content);
                        inputView.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Sets edit mode to false rather than toggling, so this button can only leave edit
                // mode.
                setEditMode(false);
            }
        });

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {
                mPresenter.onRetryEmpty();
            }

            @Override
            public void onClickLoadFailView() {
                mPresenter.onRetryLoadFail();
            }
        });

    }

    @Override
    public void finish() {
        // Every exit path (back button, system back, presenter confirm) goes through here, so the
        // keyboard is always dismissed before the fragment closes.
        hideSoftInput();
        super.finish();
    }

    @Override
    public void setBottomBarColor(@ColorInt int color) {
        bottomBar.setBackgroundColor(color);
    }

    @Override
    public BaseRecyclerAdapter setupChannelList(List<ChannelItem> data) {
        // An item tap only reports its position; the presenter decides whether the selection
        // changes and calls toggleSelection on the adapter.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.selectChannel(position);
                return true;
            }
        });
        // Single selection mode, so at most one channel item is marked as selected at a time.
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        channelList.setLayoutManager(layoutManager);
        channelList.setAdapter(adapter);
        // Each item gets 20dp on its left and 16dp on its right, so neighbouring items sit 36dp
        // apart. Each call adds another decoration; the presenter calls this once, from
        // onViewCreated.
        channelList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = DeviceScreenUtils.dpToPx(Framework.getApp(), 20);
                outRect.right = DeviceScreenUtils.dpToPx(Framework.getApp(), 16);
            }
        });
        return adapter;
    }

    @Override
    public void showCountText(Spannable text) {
        countText.setText(text);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // The disabled look is built by hand: the button is made unclickable and its text turns
        // grey. Enabling restores colour a02. The presenter enables it when a channel is first
        // selected.
        if (enabled) {
            confirmButton.setClickable(true);
            confirmButton.setTextColor(ResUtils.getColor(R.color.a02));
        } else {
            confirmButton.setClickable(false);
            confirmButton.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    @Override
    public void setTagAdapter(TagAdapter<String> adapter) {
        tagLayout.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Routes system back through finish so the keyboard is hidden; returning true marks the
        // event as handled.
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.anim_7f010043, R.anim.anim_7f01004a);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adjust-resize while visible, so the window shrinks above the keyboard and the tag input
        // stays reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores the mode captured in initViews, writing it only if it differs.
        setSoftInputModeIfNeeded(originalSoftInputMode);
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
        // Empty, fail and loading states use common_bg_color behind the scroll area; only the
        // success state switches it to a07.
        scrollView.setBackgroundColor(ResUtils.getColor(R.color.common_bg_color));
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
        scrollView.setBackgroundColor(ResUtils.getColor(R.color.common_bg_color));
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
        scrollView.setBackgroundColor(ResUtils.getColor(R.color.a07));
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
        scrollView.setBackgroundColor(ResUtils.getColor(R.color.common_bg_color));
    }

    @Override
    public void setInputVisible(boolean visible) {
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleEditMode() {
        setEditMode(!editMode);
    }

    private void setEditMode(boolean enabled) {
        // The flag is stored before the presenter updates existing buttons, so tag views the
        // adapter creates afterwards read the new value.
        editMode = enabled;
        // Update tags
        mPresenter.updateTagsEnabled(enabled);
        // Update edit button text
        if (editMode) {
            editButton.setText(ResUtils.getString(R.string.Common_Done));
        } else {
            editButton.setText(ResUtils.getString(R.string.Common_Edit));
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected ChannelSelectPresenter createPresenter(Bundle savedInstanceState) {
        return new ChannelSelectPresenter();
    }

    @Override
    public void onChannelSelected(ChannelCategory category, int from) {
        // 直播准备页选择频道
        Fragment liveFragment = findFragment(LivePrepareFragment.class);
        if (liveFragment != null && from == 0) {
            ((LivePrepareFragment) liveFragment).setCategory(category);
        }
        // 加载预告选择频道
        Fragment preNoticeFragment = findFragment(PreNoticeEditFragment.class);
        if (preNoticeFragment != null && from == 1) {
            ((PreNoticeEditFragment) preNoticeFragment).onCategorySelected(category);
        }
    }

    private void setSoftInputModeIfNeeded(int mode) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Skips the window update when the requested mode is already set.
        if (layoutParams.softInputMode != mode) {
            window.setSoftInputMode(mode);
        }
    }

    /**
     * The argument keys "channel_category" and "start_from" must match the keys
     * ChannelSelectPresenter.onExtras reads.
     */
    public static ChannelSelectFragment newInstance(ChannelCategory category, int startFrom) {
        ChannelSelectFragment fragment = new ChannelSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel_category", category);
        bundle.putInt("start_from", startFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

}
