/*
 * A chat screen that shows a message list, a text input and a toolbar of game, voice, picture and
 * camera buttons. User actions are forwarded to the MessagePresenter held in mPresenter, which
 * drives the screen back through the overridden view callbacks such as initMessageAdapter,
 * scrollToPosition, setGameItems and the load-state methods. The four toolbar buttons share one
 * selection state through selectToolbarButton, which closes every panel and the keyboard before
 * marking a single button. Voice, picture and camera actions first check LiveManager and request
 * permissions, and picked media returns through mediaListener as a file path. The window's soft
 * input mode is read in initViews, switched to adjust-resize in onStart and restored in onStop.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.Message;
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
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;
import timber.log.Timber;

/**
 * Messages
 */
public class MessageFragment extends DokiBaseFragment implements DialogUtils {

    /**
     * Read in initViews, before onStart replaces the window mode, so onStop can put back whatever
     * mode the activity had.
     */
    private int originalSoftInputMode;
    private ImageButton closeButton;
    private TextView titleView;
    private RecyclerView messageList;
    private EditText inputEdit;
    /**
     * Assigned only in initMessageAdapter, so scrollToPosition needs that method to have run
     * first.
     */
    private ProLinearLayoutManager layoutManager;
    private LoadViewHelper loadViewHelper;
    private ImageView gameButton;
    private ImageView voiceButton;
    private ImageView picButton;
    private ImageView camButton;
    private RecyclerView gameList;
    private VoiceWaveFrameLayout voiceWaveLayout;
    private TextView voiceTipText;
    private WaveView waveView;

    @Override
    protected BasePresenter createPresenter(Bundle savedBundle) {
        // Goes through buildPresenter so a subclass can supply another presenter; every cast of
        // mPresenter to MessagePresenter in this class relies on that return type.
        return buildPresenter(savedBundle);
    }


    /**
     * Passes the whole User as a parcelable under the key USER, whereas newInstanceWithTitle
     * passes only an id and a title under other keys.
     */
    public static MessageFragment newInstance(User user) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageFragment newInstanceWithTitle(String userId, String title) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        // An empty or null title is left out entirely, so the "title" key is either missing or
        // holds a non-empty string.
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Protected hook that returns MessagePresenterImpl by default; overriding it changes the
     * presenter for the whole screen.
     */
    protected MessagePresenter buildPresenter(Bundle savedBundle) {
        return new MessagePresenterImpl();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_message;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        closeButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.txt_title);
        messageList = findViewById(R.id.rv_message);
        inputEdit = findViewById(R.id.etxt_message);
        // The helper is bound to the message list, so showEmpty, showLoading, showLoadFail and
        // showLoadSuccess switch the state views over that list.
        loadViewHelper = LoadViewHelper.bind(messageList);

        gameList = findViewById(R.id.rv_message_games);
        gameButton = findViewById(R.id.iv_chat_toolbar_game);
        voiceButton = findViewById(R.id.iv_chat_toolbar_voice);
        picButton = findViewById(R.id.iv_chat_toolbar_pic);
        camButton = findViewById(R.id.iv_chat_toolbar_cam);
        voiceTipText = findViewById(R.id.tv_voice_tip);
        voiceWaveLayout = findViewById(R.id.fl_wave_circle);
        waveView = findViewById(R.id.wv_waveview);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        closeButton.setOnClickListener(v -> {
            ((MessagePresenter) mPresenter).onBackClick();
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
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

        // Paging towards older messages: when the list settles or a drag starts while adapter
        // position 0 is the first fully visible row, the presenter is asked to load more. Both
        // states trigger the call, so one gesture can produce more than one loadMore call.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int firstVisible = findFirstFullyVisiblePosition();
                    // The presenter check guards scroll events that arrive while mPresenter is
                    // unset.
                    if (firstVisible == 0 && mPresenter != null) {
                        ((MessagePresenter) mPresenter).loadMore();
                    }
                }
            }
        });

        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 软件盘弹起后集合高度减少
                if (bottom < oldBottom) {
                    // With 20 items this targets position 19 without animation; an empty list
                    // gives -1, which scrollToPosition ignores.
                    scrollToPosition(messageList.getAdapter().getItemCount() - 1, false);
                }
            }
        });

        // Ties game-card countdowns to visibility: a card starts its timer with the presenter's
        // Message for that adapter position when attached and stops it when detached, so only
        // cards on screen run timers.
        messageList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on attach view at %s", position + "");
                RecyclerView.ViewHolder holder = messageList.getChildViewHolder(view);
                if (holder instanceof GameMessageItem.ViewHolderGame) {
                    Message message = ((MessagePresenter) mPresenter).getMessage(position);
                    ((GameMessageItem.ViewHolderGame) holder).startCountDown(message);
                    Timber.d("start view count down at %s", position + "");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on detach view at %s", position + "");
                RecyclerView.ViewHolder holder = messageList.getChildViewHolder(view);
                if (holder instanceof GameMessageItem.ViewHolderGame) {
                    ((GameMessageItem.ViewHolderGame) holder).stopCountDown();
                    Timber.d("stop view count down at %s", position + "");
                }
            }
        });


        // Selecting the game button first closes the other panels and the keyboard; the presenter
        // then decides what to show.
        gameButton.setOnClickListener(v -> {
            selectToolbarButton(gameButton);
            ((MessagePresenter) mPresenter).onGameButtonClick();
        });

        voiceButton.setOnClickListener(v -> {
            // Voice input is refused only when a live session is both active and streaming.
            // Otherwise RECORD_AUDIO and storage permissions are requested, and the voice panel
            // appears only inside the granted callback.
            if (!LiveManager.getInstance().isLiveActive() || !LiveManager.getInstance().isStreaming()) {
                requestPermissions(() -> {
                    selectToolbarButton(voiceButton);
                    voiceTipText.setVisibility(View.VISIBLE);
                    voiceWaveLayout.setVisibility(View.VISIBLE);
                }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                ToastHelper.ToastUtils2.show(getString(R.string.Tip_AudioCameraNotAllowedWhenLive));
            }
        });

        picButton.setOnClickListener(v -> {
            // Outside streaming the gallery opens with a camera option after CAMERA and storage
            // permission; while streaming it opens through openMediaGallery with no permission
            // request and no camera.
            if (!LiveManager.getInstance().isLiveActive() || !LiveManager.getInstance().isStreaming()) {
                requestPermissions(() -> {
                    MediaPicker.openMediaGalleryWithCamera(_mActivity, mediaListener);
                    selectToolbarButton(picButton);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                selectToolbarButton(picButton);
                MediaPicker.openMediaGallery(_mActivity, mediaListener);
            }
        });

        camButton.setOnClickListener(v -> {
            // Same live check as voice: taking a photo is refused with a toast while streaming and
            // otherwise waits for CAMERA and storage permission.
            if (!LiveManager.getInstance().isLiveActive() || !LiveManager.getInstance().isStreaming()) {
                requestPermissions(() -> {
                    selectToolbarButton(camButton);
                    MediaPicker.takePhoto(_mActivity, mediaListener);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                ToastHelper.ToastUtils2.show(getString(R.string.Tip_AudioCameraNotAllowedWhenLive));
            }
        });


        // 自定义RecordButton实现按住说话、向上滑动取消功能
        voiceWaveLayout.setOnDifferentStateListener(new VoiceWaveFrameLayout.DifferentStateListener() {

            // Reports the start of a press to the presenter before any recording callbacks arrive.
            @Override
            public void onPressed() {
                ((MessagePresenter) mPresenter).onVoicePressed();
            }

            @Override
            public void onRecordStart(String voicePath) {
            }

            // Both a normal finish and a timeout hand the recorded file path to sendMedia, the
            // same entry point used for pictures.
            @Override
            public void onRecordComplete(String voicePath) {
                ((MessagePresenter) mPresenter).sendMedia(voicePath);
            }

            @Override
            public void onRecordTimeout(String voicePath) {
                ((MessagePresenter) mPresenter).sendMedia(voicePath);
                // On timeout the idle tip and stopped wave are restored here by calling onNormal
                // directly.
                onNormal();
            }

            @Override
            public void onNormal() {
                // Resets the tip text, its colour and the wave animation to the idle look.
                voiceTipText.setText(R.string.Chat_DownSay);
                voiceTipText.setTextColor(getResources().getColor(R.color.record_normal_txt));
                // 录音动画
                waveView.stopWave();
                waveView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRecording() {
                // The tip is the prompt followed by the layout's duration and two single quotes,
                // for example a duration of 5 gives the prompt plus 5'' with that suffix enlarged.
                voiceTipText.setText(makeDurationText(getString(R.string.Chat_UpCancel), voiceWaveLayout.getDuration() + "''"));
                voiceTipText.setTextColor(getResources().getColor(R.color.record_start));
                // 录音动画
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_start));
            }

            @Override
            public void onWantCancel() {
                // Same layout as onRecording, with a different prompt and the want-cancel colour
                // on both the text and the wave.
                voiceTipText.setText(makeDurationText(getString(R.string.Chat_ReleaseCancel), voiceWaveLayout.getDuration() + "''"));
                voiceTipText.setTextColor(getResources().getColor(R.color.record_want_cancel));
                // 录音动画
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_want_cancel));
            }

            @Override
            public void onRecordTooShort() {
                ToastHelper.ToastUtils2.show(getString(R.string.Chat_TalkingTooShort));
            }
        });


        // Only the IME send action sends; the whole current text goes to the presenter, and
        // returning false leaves the default editor handling in place. The input is emptied only
        // when the presenter calls clearInput.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Editable editable = inputEdit.getText();
                    if (editable != null) {
                        ((MessagePresenter) mPresenter).sendText(editable.toString());
                    }
                }
                return false;
            }
        });
    }


    // MediaPicker Callback
    MediaPicker.PickerCallback mediaListener = new MediaPicker.PickerCallback() {
        @Override
        public void onResult(List<LocalMedia> medias) {
            if (medias != null && !medias.isEmpty()) {
                // Only the first picked item is used; any others are ignored.
                LocalMedia m = medias.get(0);
                String path;
                // Path choice: cut but not compressed gives the cut path, compressed gives the
                // compressed path whether cut or not, anything else gives the original path. For
                // example cut=true and compressed=true falls to the second branch.
                if (m.isCut() && !m.isCompressed()) {
                    // 裁剪过
                    path = m.getCutPath();
                } else if (m.isCompressed() || (m.isCut() && m.isCompressed())) {
                    // 压缩过
                    path = m.getCompressPath();
                } else {
                    // 原图
                    path = m.getPath();
                }
                // Sending happens only when FileUtils accepts the file type; otherwise a toast
                // reports the format and nothing is sent.
                if (FileUtils.checkFileType(path)) {
                    // Send img
                    ((MessagePresenter) mPresenter).sendMedia(path);
                } else {
                    ToastUtils.showToast(_mActivity.getResources().getString(R.string.Chat_DontSupportFormat));
                }
                selectToolbarButton(null);
            }
        }

        @Override
        public void onCancel() {
            selectToolbarButton(null);
        }

        @Override
        public void onError(Exception e) {
            selectToolbarButton(null);
        }
    };


    /**
     * Joins text and duration and enlarges only the duration part by 1.25. For "abc" and "7''" the
     * span covers indices 3 to 6, exactly the "7''" suffix.
     */
    private SpannableString makeDurationText(String text, String duration) {
        String str = text + duration;
        SpannableString spanStr = new SpannableString(str);
        // 时长变大
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
        int index = text.length();
        spanStr.setSpan(sizeSpan, index, index + duration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


    /**
     * Keeps at most one toolbar button selected: all four are cleared, the voice panel, tip and
     * game list hidden and the keyboard closed, then v alone is selected. Passing null just resets
     * everything.
     */
    private void selectToolbarButton(ImageView v) {
        gameButton.setSelected(false);
        camButton.setSelected(false);
        picButton.setSelected(false);
        voiceButton.setSelected(false);

        voiceWaveLayout.setVisibility(View.GONE);
        voiceTipText.setVisibility(View.GONE);
        gameList.setVisibility(View.GONE);

        hideSoftInput();

        if(v != null){
            v.setSelected(true);
        }
    }


    /**
     * Returns the first completely visible position; if none, the more visible of the first two
     * partly visible items, or -1 when it cannot be determined.
     */
    private int findFirstFullyVisiblePosition() {
        // Trace: with no fully visible row, first visible 4 and rows 4 and 5 showing 30 and 50
        // pixels, the method returns 5; if 4 were the last item it would return 4 directly.
        if (messageList == null) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        int firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletePosition < 0) {
            int firstVisPosition = layoutManager.findFirstVisibleItemPosition();
            // A negative value is passed through, and the last item has no following row to
            // compare with, so it is returned as is.
            if (firstVisPosition < 0 || firstVisPosition == layoutManager.getItemCount() - 1) {
                return firstVisPosition;
            } else {
                if (firstVisPosition >= layoutManager.getItemCount()) {
                    return -1;
                }
                View firVisView = layoutManager.findViewByPosition(firstVisPosition);
                View nextFirVisView = layoutManager.findViewByPosition(firstVisPosition + 1);
                // Both rows must currently have views in the layout; otherwise the result is -1.
                if (firVisView != null && nextFirVisView != null) {
                    Rect firstBounds = new Rect();
                    Rect secondBounds = new Rect();
                    layoutManager.findViewByPosition(firstVisPosition).getLocalVisibleRect(firstBounds);
                    layoutManager.findViewByPosition(firstVisPosition + 1).getLocalVisibleRect(secondBounds);

                    if (firstBounds.height() >= secondBounds.height()) {
                        return firstVisPosition;
                    } else {
                        return firstVisPosition + 1;
                    }
                } else {
                    return -1;
                }
            }
        } else {
            return firstCompletePosition;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Read here, before onStart changes the window, so the stored value is the activity's own
        // mode.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Adjust-resize makes the list shrink when the keyboard opens, which fires the layout
        // listener that jumps to the last message.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Restores the mode saved in initViews so other screens in the activity keep their own
        // keyboard behaviour.
        setSoftInputMode2(originalSoftInputMode);
    }


    @Override
    public BaseRecyclerAdapter initMessageAdapter(List<MessageItem> data) {
        // Child views inside a row are told apart by view id and forwarded to the presenter with
        // the row's adapter position; unmatched ids do nothing.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(data, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.img_avatar:
                        ((MessagePresenter) mPresenter).onAvatarClick(position);
                        break;
                    case R.id.iv_retry:
                        ((MessagePresenter) mPresenter).onRetryClick(position);
                        break;

                    case R.id.dati_message_card:
                        ((MessagePresenter) mPresenter).onDatiCardClick(position);
                        break;

                    case R.id.dati_message_button:
                        ((MessagePresenter) mPresenter).onDatiButtonClick(position);
                        break;

                    case R.id.message_game_bottom_text:
                        ((MessagePresenter) mPresenter).onGameBottomTextClick(position);
                        break;

                    case R.id.message_game_button_1:
                        ((MessagePresenter) mPresenter).onGameButton1Click(position);
                        break;

                    case R.id.message_game_button_2:
                        ((MessagePresenter) mPresenter).onGameButton2Click(position);
                        break;
                }
            }

            @Override
            public boolean onItemClick(int position) {
                selectToolbarButton(null);
                // Tapping a row closes the toolbar panels and keyboard, then keeps the adapter's
                // default handling and result.
                return super.onItemClick(position);
            }
        });

        // Vertical and not reversed, so the newest message sits at the highest position, the one
        // the scroll calls target.
        layoutManager = new ProLinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        // Disable ItemAnimator.
        messageList.setItemAnimator(null);


        return adapter;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void clearInput() {
        inputEdit.setText("");
    }

    @Override
    public void scrollToPosition(int position, boolean smooth) {
        // Nothing happens for a negative position or when the target is already the last visible
        // row.
        if (position < 0 || position == layoutManager.findLastVisibleItemPosition()) {
            return;
        }

        // 尽快的滑动到底部
        float ratio = 1.4f / (position - layoutManager.findLastVisibleItemPosition() + 1);
        // The speed ratio shrinks with distance: last visible 10 and target 30 give 1.4/21, about
        // 0.067, while target 11 gives 0.7.
        layoutManager.setSpeedRatio(ratio);

        if (smooth) {
            messageList.smoothScrollToPosition(position);
        } else {
            // The non-smooth jump puts the target row at the top edge with zero offset.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    @Override
    public void openUserProfile(User user) {
        hideSoftInput();

        // Opens the profile only while AccountManager.loginDefault() is false; the keyboard is
        // hidden in both cases.
        if (!AccountManager.getInstance().loginDefault()) {
            OtherProfileFragment fragment = OtherProfileFragment.newInstance(user);
            startFromRoot(fragment);
        }
    }

    @Override
    public void showTip(String tip) {
        if (_mActivity instanceof BaseActivity) {
            // The tip is handed to UrlRouter as a route, and only when the host activity is a
            // BaseActivity; otherwise it is ignored.
            UrlRouter.open(tip, (BaseActivity) _mActivity);
        }
    }

    @Override
    public BaseRecyclerAdapter setGameItems(List<BaseItem> items) {
        // Horizontal game strip where every item except the first gets a 12dp left gap, so the
        // spacing sits only between items.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        gameList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        gameList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DisplayUtils.dpToPx(12.0F);
                }
            }
        });
        gameList.setAdapter(adapter);

        return adapter;
    }

    @Override
    public void showGameList() {
        gameList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGameList() {
        gameList.setVisibility(View.GONE);
    }

    @Override
    public boolean isGameListShown() {
        // Reports shown only for VISIBLE; both INVISIBLE and GONE count as hidden.
        return gameList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public boolean onBackPressedSupport() {
        ((MessagePresenter) mPresenter).onBackClick();
        // Back is always consumed here; the presenter decides whether the screen actually closes.
        return true;
    }

    @Override
    public void finish() {
        // Closes the keyboard before the fragment finishes.
        hideSoftInput();
        super.finish();
    }

    @Override
    public void showEmpty() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoading() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFail() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccess() {
        loadViewHelper.showLoadSuccessView();
    }

    private void setSoftInputMode2(int softInputMode) {
        // Writes the mode only when it differs from the window's current one, avoiding a redundant
        // update.
        if (getActivity().getWindow().getAttributes().softInputMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }
}
