/*
 * Inbox screen with two fixed header rows, notifications and family, above a conversation list,
 * plus a load-state overlay, an edit mode and a title cover tied to scrolling. Views are bound in
 * bindViews and listeners in bindListeners. Each user action is forwarded to InboxPresenter, which
 * calls the InboxView methods here to fill the headers, install the list adapter and switch load
 * states. The presenter keeps the edit-mode state: the edit button toggles it, and the
 * notification row checks it before navigating.
 */
package net.fenberen.android.dokidoki.page.child.inbox;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.page.child.message.MessageFragment;
import net.fenberen.android.dokidoki.page.child.notice.DynamicNoticeFragment;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProScrollView;

public class InboxFragment extends DokiBaseFragment implements InboxView {

    /**
     * Children of the notification header row, filled from a Conversation by
     * showNoticeConversation.
     */
    private SimpleDraweeView noticeAvatar;
    private TextView noticeCount;
    private TextView noticeTitle;
    private TextView noticeDescription;
    private TextView noticeTime;
    private ImageView noticeArrow;
    private View noticeView;
    /**
     * The family header row and its children, filled by showFamilyConversation.
     */
    private View familyView;
    private SimpleDraweeView familyAvatar;
    private TextView familyCount;
    private TextView familyTitle;
    private TextView familyDescription;
    private TextView familyTime;
    private ImageView familyImage;

    private View loadView;
    private View manageLayout;
    private Button markAllReadButton;
    private RecyclerView recyclerView;

    private LoadViewHelper loadViewHelper;

    private View coverTitleView; // title遮挡view
    private ProScrollView scrollView;
    private View editTitleButton; // 展示隐藏编辑

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createInboxPresenter(savedInstanceState);
    }

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    protected InboxPresenter createInboxPresenter(Bundle savedInstanceState) {
        return new InboxPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_inbox;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Each header's children are searched within their own row, because both rows use the same
        // child ids (img_avatar, txt_count and others). A search over the whole fragment could
        // return the other row's view.
        noticeView = findViewById(R.id.notice_view);
        noticeAvatar = (SimpleDraweeView) noticeView.findViewById(R.id.img_avatar);
        noticeCount = (TextView) noticeView.findViewById(R.id.txt_count);
        noticeTitle = (TextView) noticeView.findViewById(R.id.txt_notice_title);
        noticeDescription = (TextView) noticeView.findViewById(R.id.txt_description);
        noticeTime = (TextView) noticeView.findViewById(R.id.txt_time);
        noticeArrow = (ImageView) noticeView.findViewById(R.id.img_arrow);

        familyView = findViewById(R.id.family_view);
        familyAvatar = (SimpleDraweeView) familyView.findViewById(R.id.img_avatar);
        familyCount = (TextView) familyView.findViewById(R.id.txt_count);
        familyTitle = (TextView) familyView.findViewById(R.id.txt_notice_title);
        familyDescription = (TextView) familyView.findViewById(R.id.txt_description);
        familyTime = (TextView) familyView.findViewById(R.id.txt_time);
        // Only the family row looks up img_family, and only the notice row looks up img_arrow.
        familyImage = (ImageView) familyView.findViewById(R.id.img_family);

        loadView = findViewById(R.id.load_view);
        manageLayout = findViewById(R.id.layout_manage);
        markAllReadButton = (Button) findViewById(R.id.btn_mark_all_read);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // bindListeners dereferences loadViewHelper and the header views set here, so bindViews
        // has to run before it.
        loadViewHelper = LoadViewHelper.bind(loadView);

        // 遮挡view
        coverTitleView = findViewById(R.id.rl_cover_title);
        scrollView = (ProScrollView) findViewById(R.id.scroll);
        editTitleButton = findViewById(R.id.btn_edit_title);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        // A retry from either the empty state or the failed state asks the presenter to reload
        // everything.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                ((InboxPresenter) mPresenter).reload();
            }

            @Override
            public void onClickEmptyView() {
                ((InboxPresenter) mPresenter).reload();
            }
        });
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((InboxPresenter) mPresenter).isEditMode()) {
                    //若有那个编辑栏,则无反应,否则开启新页面
                    noticeCount.setVisibility(View.GONE);
                    startFromRoot(DynamicNoticeFragment.newInstance());
                }
            }
        });
        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InboxPresenter) mPresenter).markAllRead();
            }
        });

        familyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the notice row, the family row does not check edit mode, so its badge is
                // hidden and the presenter is called on every tap.
                familyCount.setVisibility(View.GONE);
                ((InboxPresenter) mPresenter).openFamily();
            }
        });

        // 滚动超过44dp时显示标题遮挡
        scrollView.setOnScrollListener(new ProScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ProScrollView scrollView, int l, int t, int i2, int i3) {
                // The t argument is compared against 44dp converted by DensityUtils. For example,
                // if that conversion gives 132, then t = 133 shows the cover and t = 132 hides it.
                if (DensityUtils.dpToPx(getContext(), 44) < t) {
                    coverTitleView.setVisibility(View.VISIBLE);
                } else {
                    coverTitleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollBottom() {

            }

            @Override
            public void onScrollTop() {

            }
        });

        editTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InboxPresenter) mPresenter).switchEditMode();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fixed local icon and title for the notice row, which showNoticeConversation later
        // replaces with the conversation's own icon and title.
        ImageManager.loadImageToView(R.drawable.message_notification, noticeAvatar);
        noticeTitle.setText(R.string.Message_Notification);
    }

    @Override
    public BaseRecyclerAdapter showConversations(List<ConversationItem> conversations) {
        // Each call builds and installs a new adapter over the given list and returns it to the
        // presenter.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter(conversations, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                ((InboxPresenter) mPresenter).onItemClick(position);
                return true;
            }

            @Override
            public void onItemViewClick(View view, int position) {
                super.onItemViewClick(view, position);
                // Clicks on a child view inside a row are routed by view id: btn_delete and
                // btn_choose each have their own presenter call, and any other id is ignored.
                switch (view.getId()) {
                    case R.id.btn_delete:
                        ((InboxPresenter) mPresenter).onDeleteClick(position);
                        break;
                    case R.id.btn_choose:
                        ((InboxPresenter) mPresenter).onChooseClick(position);
                        break;
                }
            }

            @Override
            public void onItemLongClick(int position) {
                super.onItemLongClick(position);
                ((InboxPresenter) mPresenter).onItemLongClick(position);
            }
        }, true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(baseRecyclerAdapter);
        recyclerView.setItemAnimator(null);
        // Adds 52dp of bottom space to the last row only, which is position itemCount - 1. For
        // example, with 10 items only position 9 gets the space.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DisplayUtils.dpToPx(52);
                }
            }
        });

        return baseRecyclerAdapter;
    }

    @Override
    public void showNoticeConversation(Conversation noticeConversation) {
        if (noticeConversation == null) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            ImageManager.loadImageToView(noticeConversation.icon, noticeAvatar, DisplayUtils.dpToPx(44), DisplayUtils.dpToPx(44));
            noticeTitle.setText(noticeConversation.title);
            noticeDescription.setText(noticeConversation.content);

            // Counts above 99 are shown as "99+", so 150 displays "99+" and 99 displays "99". The
            // badge is hidden when the count is 0 or below.
            String countString = noticeConversation.unreadMessageCount > 99 ? "99+" : String.valueOf(noticeConversation.unreadMessageCount);
            noticeCount.setText(countString);
            noticeCount.setVisibility(noticeConversation.unreadMessageCount > 0 ? View.VISIBLE : View.GONE);

            // time is multiplied by 1000 before formatting, so it is taken to be in seconds and
            // passed on in milliseconds. A time of 0 or less leaves the previous text in place.
            if (noticeConversation.time > 0) {
                noticeTime.setText(TimeFormatter.formatTime(noticeConversation.time * 1000));
            }
        }
    }

    @Override
    public void showFamilyConversation(Conversation familyConversation) {
        if (familyConversation == null) {
            familyView.setVisibility(View.GONE);
        } else {
            familyView.setVisibility(View.VISIBLE);
            // Built the same way as the notice row, plus the family icon, which is made visible
            // and set on every call.
            ImageManager.loadImageToView(familyConversation.icon, familyAvatar, DisplayUtils.dpToPx(44), DisplayUtils.dpToPx(44));
            familyTitle.setText(familyConversation.title);
            familyDescription.setText(familyConversation.content);

            String countString = familyConversation.unreadMessageCount > 99 ? "99+" : String.valueOf(familyConversation.unreadMessageCount);
            familyCount.setText(countString);
            familyCount.setVisibility(familyConversation.unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
            familyImage.setVisibility(View.VISIBLE);
            familyImage.setImageResource(R.drawable.message_family);

            if (familyConversation.time > 0) {
                familyTime.setText(TimeFormatter.formatTime(familyConversation.time * 1000));
            }
        }
    }

    @Override
    public void showNoticeView() {
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openMessage(User targetUser) {
        startFromRoot(MessageFragment.newInstance(targetUser), 1);
    }

    @Override
    public void hideManageLayout() {
        manageLayout.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void showEmptyView() {
        // The empty state shows only the no-chat text: the helper's extra view and retry button
        // are hidden, and so is the edit button.
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Tip_NoticeNoChat));
        loadViewHelper.hideEmptyExtraView();
        loadViewHelper.hideEmptyRetryBtn();
        loadViewHelper.showEmptyView();
        editTitleButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadViewHelper.showLoadingView();
        editTitleButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailed() {
        loadViewHelper.showLoadFailView();
        editTitleButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoadSucceeded() {
        loadViewHelper.showLoadSuccessView();
        // The edit button is visible only in the succeeded state, because the empty, loading and
        // failed states all hide it.
        editTitleButton.setVisibility(View.VISIBLE);
    }
}
