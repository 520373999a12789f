/*
 * Runs a group chat screen. It binds the chat layout's views, sends user actions (text send,
 * toolbar tabs, voice recording events, list item taps, back) to a GroupMessagePresenter, and
 * implements MessageView so the presenter can drive the UI in return: build the message and game
 * adapters, scroll, set the title, open profiles and URLs. The four toolbar tabs share one
 * selection state, which selectToolbarItem resets before it marks a tab. initViews saves the
 * window's soft-input mode, onStart switches it to adjust-resize, and onStop puts the saved mode
 * back. scrollToPosition reads messageLayoutManager, which exists only after createMessageAdapter
 * has run.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import timber.log.Timber;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.GroupNotifyData;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.VoiceWaveFrameLayout;
import net.fenberen.android.dokidoki.widget.WaveView;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;

public class GroupMessageFragment extends DokiBaseFragment implements MessageView {

    private RecyclerView messageList;
    private RecyclerView gameList;
    private EditText inputField;
    private TextView sayHiView;
    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView titleView;
    /**
     * Created and attached in createMessageAdapter. scrollToPosition reads its last visible
     * position and sets its scroll speed ratio.
     */
    private ProLinearLayoutManager messageLayoutManager;
    private ImageView gameButton;
    private ImageView voiceButton;
    private ImageView picButton;
    private ImageView camButton;

    /**
     * The window's soft-input mode as read in initViews, before onStart replaces it with
     * adjust-resize. onStop hands it to applySoftInputMode to restore it.
     */
    private int savedSoftInputMode;

    private TextView voiceTipView;
    private VoiceWaveFrameLayout voiceWaveLayout;
    private WaveView waveView;

    private boolean isFlagSet = false;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    /**
     * The room id goes under "group_id". The "title" key is left out of the arguments entirely
     * when title is null or empty, so a reader sees no key rather than an empty string.
     */
    public static GroupMessageFragment newInstance(String roomId, String title) {
        GroupMessageFragment fragment = new GroupMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", roomId);

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that createPresenter calls. Every mPresenter cast in this class expects the returned
     * object to be a GroupMessagePresenter or a subclass of it.
     */
    protected GroupMessagePresenter newPresenter(Bundle savedInstanceState) {
        return new GroupMessagePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_message;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.txt_title);
        messageList = (RecyclerView) findViewById(R.id.rv_message);
        inputField = (EditText) findViewById(R.id.etxt_message);
        sayHiView = (TextView) findViewById(R.id.tv_say_hi);
        rightButton = (ImageButton) findViewById(R.id.btn_right);
        gameList = (RecyclerView) findViewById(R.id.rv_message_games);
        gameButton = (ImageView) findViewById(R.id.iv_chat_toolbar_game);
        voiceButton = (ImageView) findViewById(R.id.iv_chat_toolbar_voice);
        picButton = (ImageView) findViewById(R.id.iv_chat_toolbar_pic);
        camButton = (ImageView) findViewById(R.id.iv_chat_toolbar_cam);
        voiceTipView = (TextView) findViewById(R.id.tv_voice_tip);
        voiceWaveLayout = (VoiceWaveFrameLayout) findViewById(R.id.fl_wave_circle);
        waveView = (WaveView) findViewById(R.id.wv_waveview);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupMessagePresenter) mPresenter).exitPage();
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends text. The field is not cleared here; clearInput
                // is the MessageView method for that.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Editable text = inputField.getText();
                    if (text != null) {
                        ((GroupMessagePresenter) mPresenter).sendTextMessage(text.toString());
                    }
                }
                // Returning false leaves the action unconsumed, so the editor still applies its
                // default handling.
                return false;
            }
        });

        gameButton.setOnClickListener(v -> {
            selectToolbarItem(gameButton);
            ((GroupMessagePresenter) mPresenter).togglePanel();
        });

        voiceButton.setOnClickListener(v -> {
            // Voice is blocked only while the user is both in a live session and streaming. In a
            // live session but not streaming, the permission request still proceeds.
            if (!LiveManager.getInstance().isInLive() || !LiveManager.getInstance().isStreaming()) {
                // The tab is selected and the recording UI is shown only inside the callback given
                // to requestPermissions together with the audio and storage permissions.
                requestPermissions(() -> {
                    selectToolbarItem(voiceButton);
                    voiceTipView.setVisibility(View.VISIBLE);
                    voiceWaveLayout.setVisibility(View.VISIBLE);
                }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                ToastHelper.show(getString(R.string.Tip_AudioCameraNotAllowedWhenLive));
            }

        });

        picButton.setOnClickListener(v -> {
            // Same live-and-streaming test as voice. Here the blocked case still opens the
            // gallery, just without camera capture and without asking for permissions.
            if (!LiveManager.getInstance().isInLive() || !LiveManager.getInstance().isStreaming()) {
                requestPermissions(() -> {
                    selectToolbarItem(picButton);
                    MediaPicker.openMediaGalleryWithCamera(_mActivity, mediaCallback);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                selectToolbarItem(picButton);
                MediaPicker.openMediaGallery(_mActivity, mediaCallback);
            }

        });

        camButton.setOnClickListener(v -> {

            // Uses the same live-and-streaming rule as the voice tab. Taking a photo is refused
            // with a toast rather than offered in a reduced form.
            if (!LiveManager.getInstance().isInLive() || !LiveManager.getInstance().isStreaming()) {
                requestPermissions(() -> {
                    selectToolbarItem(camButton);
                    MediaPicker.takePhoto(_mActivity, mediaCallback);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                ToastHelper.show(getString(R.string.Tip_AudioCameraNotAllowedWhenLive));
            }

        });

        voiceWaveLayout.setOnDifferentStateListener(new VoiceWaveFrameLayout.DifferentStateListener() {
            @Override
            public void onRecordStart() {
                ((GroupMessagePresenter) mPresenter).pauseAudioItems();
            }

            @Override
            public void onRecordFinish(String path) {
                ((GroupMessagePresenter) mPresenter).sendMediaMessage(path);
                // After a finished recording is sent, the tip and wave are reset by calling
                // onRecordIdle directly. onRecordSend sends without this reset.
                onRecordIdle();

            }

            @Override
            public void onRecordPreview(String path) {

            }

            @Override
            public void onRecordSend(String path) {
                ((GroupMessagePresenter) mPresenter).sendMediaMessage(path);

            }

            @Override
            public void onRecordTooShort() {
                ToastHelper.show(getString(R.string.Chat_TalkingTooShort));
            }

            @Override
            public void onRecordIdle() {
                voiceTipView.setText(R.string.Chat_DownSay);
                voiceTipView.setTextColor(getResources().getColor(R.color.record_normal_txt));
                waveView.stopWave();
                waveView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRecordWillCancel() {
                // The tip text is the "up to cancel" string followed by the duration plus two
                // apostrophes. For example, a duration of 5 gives "…5''", with "5''" enlarged by
                // buildDurationText.
                voiceTipView.setText(buildDurationText(getString(R.string.Chat_UpCancel), voiceWaveLayout.getDuration() + "''"));
                voiceTipView.setTextColor(getResources().getColor(R.color.record_start));

                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_start));
            }

            @Override
            public void onRecordReleaseToCancel() {
                // Same layout as the will-cancel tip, but with the release-to-cancel string and
                // the want-cancel colour on both the text and the wave.
                voiceTipView.setText(buildDurationText(getString(R.string.Chat_ReleaseCancel), voiceWaveLayout.getDuration() + "''"));
                voiceTipView.setTextColor(getResources().getColor(R.color.record_want_cancel));

                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_want_cancel));
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                }
            }
        });


        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // IDLE falls through into DRAGGING, so both states check for the top item.
                // SETTLING is ignored, so a fling only triggers history loading once it stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // History loads when position 0 is the most visible item. The null check
                        // covers scroll events that arrive while there is no presenter.
                        if (getMostVisibleItemPosition() == 0 && mPresenter != null) {
                            ((GroupMessagePresenter) mPresenter).loadHistory();
                        }
                }
            }
        });


        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs when the list's bottom edge moves up, for example from 1800 to 1100 when
                // the keyboard opens under adjust-resize. The list then jumps to its last item
                // without animation so the newest message stays visible.
                if (bottom < oldBottom) {
                    int pos = messageList.getAdapter().getItemCount() - 1;
                    scrollToPosition(pos, false);
                }
            }
        });


        // Game message countdowns follow view attachment. Each one starts with the presenter's
        // message for that adapter position when the card attaches, and stops when the card
        // detaches.
        messageList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on attach view at %s", position + "");
                RecyclerView.ViewHolder viewHolder = messageList.getChildViewHolder(view);

                if (viewHolder instanceof GameMessageItem.ViewHolderGame) {

                    Message message = ((GroupMessagePresenter) mPresenter).getMessage2(position);
                    GameMessageItem.ViewHolderGame vh = (GameMessageItem.ViewHolderGame) viewHolder;
                    vh.startCountDown(message);

                    Timber.d("start view count down at %s", position + "");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on detach view at %s", position + "");
                RecyclerView.ViewHolder viewHolder = messageList.getChildViewHolder(view);

                if (viewHolder instanceof GameMessageItem.ViewHolderGame) {

                    GameMessageItem.ViewHolderGame vh = (GameMessageItem.ViewHolderGame) viewHolder;
                    vh.stopCountDown();

                    Timber.d("stop view count down at %s", position + "");
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupMessagePresenter) mPresenter).openGroupSetting();
            }
        });
    }

    // 选中浮窗内某一个Tab
    private void selectToolbarItem(ImageView selected) {
        // Clears all four tabs, hides the voice tip, wave layout and game list, and hides the
        // keyboard before marking the new tab. Passing null just collapses everything with no tab
        // selected.
        gameButton.setSelected(false);
        camButton.setSelected(false);
        picButton.setSelected(false);
        voiceButton.setSelected(false);
        voiceWaveLayout.setVisibility(View.GONE);
        voiceTipView.setVisibility(View.GONE);
        gameList.setVisibility(View.GONE);
        hideSoftInput();
        if (selected != null) {
            selected.setSelected(true);
        }
    }

    /**
     * Shared by the gallery, gallery-with-camera and photo pickers. Only the first picked item is
     * used, and a null or empty result leaves the toolbar as it is.
     */
    MediaPicker.PickerCallback mediaCallback = new MediaPicker.PickerCallback() {
        @Override
        public void onResult(List<LocalMedia> selectedPic) {
            if (selectedPic != null && !selectedPic.isEmpty()) {
                LocalMedia mPic = selectedPic.get(0);
                String path;
                // Path choice: cut and not compressed gives the cut path, and any compressed item
                // gives the compressed path. For example, an item both cut and compressed resolves
                // to getCompressPath. An item neither cut nor compressed uses the original path.
                if (mPic.isCut() && !mPic.isCompressed()) {
                    // 裁剪过
                    path = mPic.getCutPath();
                } else if (mPic.isCompressed() || (mPic.isCut() && mPic.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = mPic.getCompressPath();
                } else {
                    // 原图
                    path = mPic.getPath();
                }

                // Files that fail the type check are not sent; a toast is shown instead. In both
                // cases the toolbar is collapsed afterwards.
                if (FileUtils.checkFileType(path)) {
                    ((GroupMessagePresenter) mPresenter).sendMediaMessage(path);
                } else {
                    ToastUtils.showToast(_mActivity.getResources().getString(R.string.Chat_DontSupportFormat));
                }
                selectToolbarItem(null);
            }
        }

        @Override
        public void onCancel() {
            selectToolbarItem(null);
        }

        @Override
        public void onError(Exception e) {
            ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
            selectToolbarItem(null);
        }
    };

    /**
     * Only the time part is enlarged. With txt of length 7 and time "3''" of length 3, the 1.25x
     * span covers characters 7 to 10. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from
     * picking up the span.
     */
    private SpannableString buildDurationText(String txt, String time) {
        SpannableString ss = new SpannableString(txt + time);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
        ss.setSpan(sizeSpan, txt.length(), txt.length() + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * 获取消息列表当前显示的最大部分的消息位置
     */
    private int getMostVisibleItemPosition() {
        // -1 means no position could be found. The scroll listener then skips loading history.
        int mostVisiblePosition = -1;
        if (messageList == null) {
            return mostVisiblePosition;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            return mostVisiblePosition;
        }

        // 是否有条目完全可见
        mostVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // A fully visible item takes priority over comparing partial heights.
        if (mostVisiblePosition >= 0) {
            return mostVisiblePosition;
        }

        // 找出高度大的可见条目
        mostVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // With no visible item, or when the first visible item is the last one, there is no
        // following item to compare, so the value is returned as is.
        if (mostVisiblePosition < 0 || mostVisiblePosition == layoutManager.getItemCount() - 1) {
            return mostVisiblePosition;
        }

        if (mostVisiblePosition >= layoutManager.getItemCount()) {
            return -1;
        }

        View firstView = layoutManager.findViewByPosition(mostVisiblePosition);
        View secondView = layoutManager.findViewByPosition(mostVisiblePosition + 1);
        // If either view is not laid out, the method gives up with -1 rather than guessing.
        if (firstView == null || secondView == null) {
            return -1;
        }

        Rect firstViewViewVisibleRect = new Rect();
        Rect secondViewViewVisibleRect = new Rect();
        layoutManager.findViewByPosition(mostVisiblePosition).getLocalVisibleRect(firstViewViewVisibleRect);
        layoutManager.findViewByPosition(mostVisiblePosition + 1).getLocalVisibleRect(secondViewViewVisibleRect);


        // Compares the on-screen height of two neighbouring items, and a tie goes to the earlier
        // one. For example, 120px visible for the first and 300px for the second returns the
        // second item's position.
        return firstViewViewVisibleRect.height() >= secondViewViewVisibleRect.height() ? mostVisiblePosition : mostVisiblePosition + 1;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The mode is read here so onStop can restore whatever the activity used before this page
        // changed it.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        rightButton.setImageResource(R.drawable.ic_group_chat_family_home);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adjust-resize makes the window shrink when the keyboard opens. That shrink moves the
        // list's bottom edge and fires the scroll-to-last layout listener.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the mode captured in initViews when the page stops.
        applySoftInputMode(savedSoftInputMode);
    }

    @Override
    public BaseRecyclerAdapter createMessageAdapter(List<MessageItem> items) {

        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Item clicks are routed by the clicked child view's id, together with the adapter
                // position. The game bottom text and the quiz button both open the message's URL.
                switch (view.getId()) {
                    case R.id.iv_retry:
                        ((GroupMessagePresenter) mPresenter).resendMessage(position);
                        break;
                    case R.id.img_avatar:
                        ((GroupMessagePresenter) mPresenter).showUserInfo(position);
                        break;
                    case R.id.message_game_button_1:
                        ((GroupMessagePresenter) mPresenter).acceptGameInvite(position);
                        break;
                    case R.id.message_game_button_2:
                        ((GroupMessagePresenter) mPresenter).joinGameAt(position);
                        break;
                    case R.id.message_game_bottom_text:
                        ((GroupMessagePresenter) mPresenter).openMessageUrl(position);
                        break;
                    case R.id.dati_message_card:
                        ((GroupMessagePresenter) mPresenter).showMessageLink(position);
                        break;
                    case R.id.dati_message_button:
                        ((GroupMessagePresenter) mPresenter).openMessageUrl(position);
                        break;
                }
            }

            @Override
            public boolean onItemClick(int position) {
                // Tapping a message collapses the toolbar, panels and keyboard before the default
                // item click handling runs.
                selectToolbarItem(null);
                return super.onItemClick(position);
            }
        });


        // The layout manager is created here, not in bindViews, so scrollToPosition can only run
        // after the presenter has asked for this adapter.
        messageLayoutManager = new ProLinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(messageLayoutManager);
        messageList.setAdapter(adapter);

        // With no item animator, inserts and updates show up without animation.
        messageList.setItemAnimator(null);

        return adapter;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void clearInput() {
        inputField.setText("");
    }

    @Override
    public void openScheme(String url) {
        if (_mActivity instanceof BaseActivity) {
            UrlRouter.open(url, (BaseActivity) _mActivity);
        }
    }

    public void hideSayHi() {
        // Visibility only changes when the prompt is visible, so repeated calls do nothing.
        if (sayHiView.getVisibility() == View.VISIBLE) {
            sayHiView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public BaseRecyclerAdapter createBaseAdapter(List<BaseItem> games) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(games);
        // The games strip scrolls horizontally.
        gameList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        gameList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the one at position 0 gets a 12dp left offset, so the gaps
                // fall between cards and not before the first.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DisplayUtils.dpToPx(12);
                }
            }
        });
        gameList.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void showList() {
        gameList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        gameList.setVisibility(View.GONE);
    }

    @Override
    public boolean isListVisible() {
        return gameList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void scrollToPosition(int position, boolean needSmooth) {
        // A negative target, or one that is already the last visible item, is ignored.
        if (position >= 0 && position != messageLayoutManager.findLastVisibleItemPosition()) {
            float ms = 1.4f;
            // The ratio shrinks as the distance grows. With a target of 20 and a last visible
            // position of 15, the ratio is 1.4 / 6, about 0.233. It is set before either branch
            // runs.
            float speedRatio = ms / (position - messageLayoutManager.findLastVisibleItemPosition() + 1);
            messageLayoutManager.setSpeedRatio(speedRatio);
            if (needSmooth) {
                messageList.smoothScrollToPosition(position);
            } else {
                // The non-smooth path jumps straight there, aligning the item's top with the list
                // top.
                messageLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }


    @Override
    public void openUserProfile(User user) {
        // The keyboard is hidden before the profile page replaces this one.
        hideSoftInput();

        OtherProfileFragment fragment = OtherProfileFragment.newInstance(user);
        startFromRoot(fragment);
    }

    @Override
    public void setInputVisible(boolean visible) {
        // Only the text field is shown or hidden; the toolbar tabs are not touched.
        inputField.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This page has no notice board; the group notice is not shown here.
     */
    @Override
    public void showGroupNotify(GroupNotifyData notifyData) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Once the group has messages, the say-hi prompt goes away.
     */
    @Override
    public void showMessageList(MessageListV2 messageList) {
        // The validity check runs before msgArray is read. An invalid or empty list leaves the
        // prompt showing.
        if (MessageListV2.isValid(messageList) && !messageList.msgArray.isEmpty()) {
            hideSayHi();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        ((GroupMessagePresenter) mPresenter).exitPage();
        // Back is always consumed here, and leaving the page is left to the presenter's exitPage.
        return true;
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the base class finishes the page.
        hideSoftInput();
        super.finish();
    }

    private void applySoftInputMode(int softInputMode) {
        // The window is written only when the mode actually differs from the one requested.
        if (getActivity().getWindow().getAttributes().softInputMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }
}
