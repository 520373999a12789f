/*
 * Runs a group chat screen. A presenter drives a message list, a bottom input bar for text, emoji,
 * voice, camera and album, and a group notice panel that slides down over the list. The presenter
 * asks this fragment to build the adapters for both RecyclerViews and gets user actions back
 * through listeners bound here. It updates the screen through the MessageView callbacks. The
 * notice editor keeps the text it had when editing began in its view tag, and cancel and hide
 * restore that text. A visible tvSend marks that editing is in progress. The window's soft input
 * mode is read in initViews, set to adjust-resize in onStart and put back in onStop.
 */
package net.fenberen.android.dokidoki.page.child.message;

import timber.log.Timber;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.GroupNotifyData;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.widget.AnimatorEndListener;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.dokidoki.widget.VoiceWaveFrameLayout;
import net.fenberen.android.dokidoki.widget.WaveView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;

/**
 * Presenter-backed view for one group chat. Most state lives in the bound views, and their
 * visibility doubles as the screen's mode flags.
 */
public class GroupChatFragment extends AppFragment<GroupMessagePresenter> implements MessageView {

    /**
     * Soft input mode the activity window had when initViews ran. onStop writes it back so the
     * adjust-resize set in onStart does not leak to other screens.
     */
    private int savedSoftInputMode;

    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnMore;
    private FrameLayout maskView;
    private RecyclerView messageList;
    private View inputPanel;
    private View voicePanel;
    private TextView tvDate;
    private TextView tvLike;
    private TextView tvSend;
    /**
     * Created in createMessageAdapter. scrollToPosition dereferences it, so the presenter must
     * have built the message adapter before asking for a scroll.
     */
    private ProLinearLayoutManager layoutManager;

    private View voiceBar;
    private TextView btnSend;
    private EditText inputEdit;
    private ImageView ivEmoji;
    private RecyclerView bottomList;
    private ImageView ivEmojiToggle;
    /**
     * Group notice editor. Its tag holds the text captured on entering editing, which cancel,
     * submit and hideVoicePanel compare against or restore.
     */
    private EditText noticeEdit;
    /**
     * Only its height is used, to work out how far above the screen the notice panel hides.
     */
    private View anchorView;
    /**
     * Shows the notice length against the 140 limit while editing.
     */
    private TextView tvCounter;
    private TextView tvCancel;

    private ImageView ivVoice;
    private VoiceWaveFrameLayout voiceRecorder;
    private TextView tvVoiceHint;
    private WaveView waveView;

    private ImageView ivCamera;
    private ImageView ivAlbum;

    /**
     * The group id is always stored. The title key is only added for a non-empty name, so readers
     * of the arguments must handle its absence.
     */
    public static GroupChatFragment newInstance(String groupId, String defaultGroupName) {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        if (!TextUtils.isEmpty(defaultGroupName)) {
            args.putString("title", defaultGroupName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493121;
    }

    @Override
    protected GroupMessagePresenter createPresenter(Bundle savedInstanceState) {
        return new GroupMessagePresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Captured here so onStop can restore whatever mode the host activity used before this
        // screen forced adjust-resize.
        savedSoftInputMode = _mActivity.getWindow().getAttributes().softInputMode;
        btnMore.setImageResource(2131232300);
        btnMore.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        // A null presenter falls to the read-only branch. Only an owner starts in the editable
        // state with the owner hint.
        if (mPresenter != null && mPresenter.isOwner()) {
            switchInputState(NOTICE_STATE_EMPTY_EDITABLE);
            noticeEdit.setHint(2131821576);
        } else {
            switchInputState(NOTICE_STATE_EMPTY_READ_ONLY);
            noticeEdit.setHint(2131821577);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    protected void bindListeners(Bundle savedInstanceState) {
        btnBack.setOnClickListener(view -> mPresenter.exitPage());
        // Sends the typed text. Nothing happens when the field is null or StringUtils reports it
        // empty. The keyboard is hidden and the field cleared before the presenter is handed the
        // text.
        btnSend.setOnClickListener(view -> {
            // 发送
            Editable editable = inputEdit.getText();
            if (editable == null || StringUtils.isEmpty(editable.toString())) {
                return;
            }
            hideKeyboard();
            inputEdit.setText("");
            mPresenter.sendTextMessage(editable.toString());
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                // 限制输入数量
                if (Character.codePointCount(input, 0, input.length()) > 500) {
                    input = input.substring(0, input.length() - 1);
                    while (Character.codePointCount(input, 0, input.length()) > 500) {
                        input = input.substring(0, input.length() - 1);
                    }
                    ToastUtils.showToast(ResUtils.getString(2131822349));
                    inputEdit.setText(input);
                    inputEdit.setSelection(input.length());
                }
            }
        });
        // Clears the other toolbar selections and the keyboard, marks emoji selected, then lets
        // the presenter show or hide the panel.
        ivEmoji.setOnClickListener(view -> {
            resetMediaState(ivEmoji);
            mPresenter.togglePanel();
        });
        ivVoice.setOnClickListener(view -> {
            // Voice recording is refused with a toast while this user is broadcasting live.
            // Otherwise the recorder only appears after audio and storage permissions are granted.
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                ToastUtils2.ToastHelper.show(getString(2131822087));
            } else {
                requestPermissions(() -> {
                    resetMediaState(ivVoice);
                    tvVoiceHint.setVisibility(View.VISIBLE);
                    voiceRecorder.setVisibility(View.VISIBLE);
                }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        ivCamera.setOnClickListener(view -> {
            // While broadcasting, the camera button skips the permission request and uses the
            // recorder variant that does not open the camera. Otherwise it asks for camera and
            // storage first. Both paths report back through pickerCallback.
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                resetMediaState(ivCamera);
                MediaPicker.recordVideoWithoutCamera(_mActivity, pickerCallback);
            } else {
                requestPermissions(() -> {
                    resetMediaState(ivCamera);
                    MediaPicker.recordVideoWithoutCrop(_mActivity, pickerCallback);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        // Album is blocked during a live broadcast like voice. Results also arrive in
        // pickerCallback.
        ivAlbum.setOnClickListener(view -> {
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                ToastUtils2.ToastHelper.show(getString(2131822087));
            } else {
                requestPermissions(() -> {
                    resetMediaState(ivAlbum);
                    MediaPicker.openCameraPreview(_mActivity, pickerCallback);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        // Recorder callbacks drive the hint text and the wave colour. The duration suffix is
        // enlarged by buildCountText, so a 3-second recording appends "3''" at 1.25x size.
        voiceRecorder.setOnDifferentStateListener(new VoiceWaveFrameLayout.WaveStateListener() {
            @Override
            public void onStart() {
                tvVoiceHint.setText(buildCountText(getString(2131820655), voiceRecorder.getDuration() + "''"));
                tvVoiceHint.setTextColor(getResources().getColor(R.color.record_start));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_start));
            }

            @Override
            public void onRecordMoveAway() {
                // Shown when the finger moves away from the record button. The same hint layout is
                // used, with the cancel colour on both text and wave.
                tvVoiceHint.setText(buildCountText(getString(2131820651), voiceRecorder.getDuration() + "''"));
                tvVoiceHint.setTextColor(getResources().getColor(R.color.record_want_cancel));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.record_want_cancel));
            }

            @Override
            public void onRecordPress() {
                // Stops any playing voice messages so they don't overlap the new recording.
                mPresenter.pauseAudioItems();
            }

            @Override
            public void onRecordTooShort() {
                ToastUtils2.ToastHelper.show(getString(2131820654));
            }

            @Override
            public void onRecordStop(String path) {

            }

            @Override
            public void onRecordCancel(String path) {
                mPresenter.sendMediaMessage(path);
            }

            @Override
            public void onRecordFinish(String path) {
                // The finished file goes to the presenter first, then the UI goes back to idle
                // through the same onReset the recorder itself calls.
                mPresenter.sendMediaMessage(path);
                onReset();
            }

            @Override
            public void onReset() {
                // INVISIBLE rather than GONE keeps the wave's space, so the hint does not jump
                // when recording starts again.
                tvVoiceHint.setText(2131820649);
                tvVoiceHint.setTextColor(getResources().getColor(R.color.record_normal_txt));
                waveView.stop();
                waveView.setVisibility(View.INVISIBLE);
            }
        });
        // Asks the presenter for older messages whenever scrolling stops or starts dragging with
        // the first item at the top. It can fire repeatedly, so duplicate requests are the
        // presenter's concern.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (findTopVisiblePosition() == 0) {
                        if (mPresenter != null) {
                            mPresenter.loadHistory();
                        }
                    }
                }
            }
        });

        // A smaller bottom means the list shrank, as when the keyboard opens under adjust-resize,
        // so it jumps to the newest item without animation. With 20 items it scrolls to 19. An
        // empty adapter gives -1, which scrollToPosition ignores.
        messageList.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                scrollToPosition(messageList.getAdapter().getItemCount() - 1, false);
            }
        });
        // Game message countdowns only run while their row is attached. Attaching starts one with
        // the presenter's message at that adapter position, and detaching stops it, so recycled
        // rows never tick for off-screen messages.
        messageList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on detach view at %s", "" + position);
                RecyclerView.ViewHolder viewHolder = messageList.getChildViewHolder(view);
                if (viewHolder instanceof GameMessageItem.ViewHolderGame) {
                    ((GameMessageItem.ViewHolderGame) viewHolder).stopCountDown();
                    Timber.d("stop view count down at %s", "" + position);
                }

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on attach view at %s", "" + position);
                RecyclerView.ViewHolder viewHolder = messageList.getChildViewHolder(view);
                if (viewHolder instanceof GameMessageItem.ViewHolderGame) {
                    Message message = mPresenter.getMessage2(position);
                    ((GameMessageItem.ViewHolderGame) viewHolder).startCountDown(message);
                    Timber.d("start view count down at %s", "" + position);
                }
            }
        });
        btnMore.setOnClickListener(view -> mPresenter.openGroupSetting());
        // Mask taps are throttled to one per 400 ms. They close the notice panel when it is open,
        // and otherwise open it through setRefreshing(false), which sets no auto-hide.
        com.jakewharton.rxbinding3.view.RxView.clicks(maskView).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<kotlin.Unit>) v -> {
            if (voicePanel.getVisibility() == View.VISIBLE) {
                hideVoicePanel();
            } else {
                setRefreshing(false);
            }
        });
        // Enters notice editing. The one-second throttle keeps a double tap from re-running the
        // focus and tag snapshot.
        com.jakewharton.rxbinding3.view.RxView.clicks(ivEmojiToggle).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<kotlin.Unit>) aVoid -> switchInputState(NOTICE_STATE_EDITING));
        // Publishes the notice if it changed, then closes the keyboard.
        com.jakewharton.rxbinding3.view.RxView.clicks(tvSend).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<kotlin.Unit>) v -> {
            submitNotice();
            hideSoftInput();
        });
        // Cancel puts back the snapshot taken on entering editing, then chooses the idle state
        // from whether that text is empty.
        com.jakewharton.rxbinding3.view.RxView.clicks(tvCancel).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<kotlin.Unit>) v -> {
            if (noticeEdit.getTag() instanceof String) {
                noticeEdit.setText((String) noticeEdit.getTag());
            }
            if (TextUtils.isEmpty(noticeEdit.getText())) {
                switchInputState(NOTICE_STATE_EMPTY_EDITABLE);
            } else {
                switchInputState(NOTICE_STATE_EDITABLE);
            }
        });
        // The presenter gets 0 when the notice is already liked and 1 otherwise. This matches
        // showGroupNotify, which selects tvLike only for isLike == 1.
        com.jakewharton.rxbinding3.view.RxView.clicks(tvLike).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe((io.reactivex.functions.Consumer<kotlin.Unit>) v -> {
            if (mPresenter == null) {
                return;
            }
            if (tvLike.isSelected()) {
                mPresenter.updateNoticeIfNeeded(0);
            } else {
                mPresenter.updateNoticeIfNeeded(1);
            }
        });
        // A touch down on the panel closes it and consumes the event, except during editing. Then
        // it returns false so touches reach the editor and its buttons.
        voicePanel.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (tvSend.getVisibility() == View.VISIBLE) {
                    return false;
                }
                hideVoicePanel();
                return true;
            }
            return false;
        });
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 units, not code points, and only displays the count: 12 chars
                // shows "(12/140)". Nothing here blocks going past 140.
                tvCounter.setText("(" + noticeEdit.getText().length() + "/140)");
            }
        });
    }

    private void submitNotice() {
        // A change counts only when a String snapshot exists and the text differs from it. With
        // tag "Hi" and text "Hi" nothing is published, and the state is still refreshed below.
        boolean isMatched = noticeEdit.getTag() instanceof String
                && noticeEdit.getText().toString().equals(noticeEdit.getTag());
        if (!isMatched) {
            if (mPresenter != null) {
                mPresenter.publishNotice(noticeEdit.getText().toString());
            }
        }
        if (TextUtils.isEmpty(noticeEdit.getText())) {
            switchInputState(NOTICE_STATE_EMPTY_EDITABLE);
        } else {
            switchInputState(NOTICE_STATE_EDITABLE);
        }
    }

    /**
     * Arbitrary distinct ids for the notice bar modes. Only switchInputState interprets them.
     */
    private static final int NOTICE_STATE_EMPTY_READ_ONLY = 5;
    private static final int NOTICE_STATE_EDITABLE = 3;
    private static final int NOTICE_STATE_EDITING = 1;
    private static final int NOTICE_STATE_EMPTY_EDITABLE = 2;
    private static final int NOTICE_STATE_READ_ONLY = 4;

    /**
     * Each mode sets the visibility of the same seven views and the editor's focusability, so
     * every case must set all of them to avoid leftovers from the previous mode. Only EDITING
     * makes the editor focusable, and the other modes hide the keyboard only for owners.
     */
    public void switchInputState(int state) {
        switch (state) {
            case NOTICE_STATE_EMPTY_READ_ONLY:
                // 用户
                tvSend.setVisibility(View.INVISIBLE);
                tvDate.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);
                ivEmojiToggle.setVisibility(View.INVISIBLE);
                tvLike.setVisibility(View.INVISIBLE);
                tvCounter.setVisibility(View.GONE);
                voiceBar.setVisibility(View.VISIBLE);

                // With focus disabled, a tap on the notice text cannot raise the keyboard for
                // non-editing modes.
                noticeEdit.setFocusable(false);
                noticeEdit.setFocusableInTouchMode(false);
                if (mPresenter != null && mPresenter.isOwner()) {
                    com.mikepenz.materialize.util.KeyboardUtil.hideKeyboard(_mActivity);
                }
                break;
            case NOTICE_STATE_EDITABLE:
                tvSend.setVisibility(View.INVISIBLE);
                tvDate.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);
                ivEmojiToggle.setVisibility(View.VISIBLE);
                tvLike.setVisibility(View.VISIBLE);
                tvCounter.setVisibility(View.GONE);
                voiceBar.setVisibility(View.VISIBLE);

                noticeEdit.setFocusable(false);
                noticeEdit.setFocusableInTouchMode(false);
                if (mPresenter != null && mPresenter.isOwner()) {
                    com.mikepenz.materialize.util.KeyboardUtil.hideKeyboard(_mActivity);
                }
                break;
            case NOTICE_STATE_EDITING:
                tvSend.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                ivEmojiToggle.setVisibility(View.INVISIBLE);
                tvLike.setVisibility(View.INVISIBLE);
                tvCounter.setVisibility(View.VISIBLE);
                voiceBar.setVisibility(View.GONE);

                noticeEdit.setFocusable(true);
                noticeEdit.setFocusableInTouchMode(true);
                // Order matters here. The editor takes focus and moves the caret to the end, the
                // snapshot is stored in the tag, and then the keyboard opens. Cancel and
                // hideVoicePanel restore this snapshot.
                noticeEdit.requestFocus();
                noticeEdit.setSelection(noticeEdit.getText().length());
                noticeEdit.setTag(noticeEdit.getText().toString());
                InputManagerUtils.showSoftInput(_mActivity, noticeEdit);
                break;
            case NOTICE_STATE_EMPTY_EDITABLE:
                tvSend.setVisibility(View.INVISIBLE);
                tvDate.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);
                ivEmojiToggle.setVisibility(View.VISIBLE);
                tvLike.setVisibility(View.INVISIBLE);
                tvCounter.setVisibility(View.GONE);
                voiceBar.setVisibility(View.VISIBLE);

                noticeEdit.setFocusable(false);
                noticeEdit.setFocusableInTouchMode(false);
                if (mPresenter != null && mPresenter.isOwner()) {
                    com.mikepenz.materialize.util.KeyboardUtil.hideKeyboard(_mActivity);
                }
                break;
            case NOTICE_STATE_READ_ONLY:
                tvSend.setVisibility(View.INVISIBLE);
                tvDate.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);
                ivEmojiToggle.setVisibility(View.INVISIBLE);
                tvLike.setVisibility(View.VISIBLE);
                tvCounter.setVisibility(View.GONE);
                voiceBar.setVisibility(View.VISIBLE);

                noticeEdit.setFocusable(false);
                noticeEdit.setFocusableInTouchMode(false);
                if (mPresenter != null && mPresenter.isOwner()) {
                    com.mikepenz.materialize.util.KeyboardUtil.hideKeyboard(_mActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Binds every view by resource id. tintIcons runs last because it reads the icons'
        // drawables.
        btnBack = (ImageButton) findViewById(2131296508);
        tvTitle = (TextView) findViewById(2131299049);
        messageList = (RecyclerView) findViewById(2131298280);
        inputEdit = (EditText) findViewById(2131296972);
        btnMore = (ImageButton) findViewById(2131296604);
        bottomList = (RecyclerView) findViewById(2131298281);
        ivEmoji = (ImageView) findViewById(2131297538);
        ivVoice = (ImageView) findViewById(2131297540);
        ivCamera = (ImageView) findViewById(2131297539);
        ivAlbum = (ImageView) findViewById(2131297537);
        tvVoiceHint = (TextView) findViewById(2131298935);
        voiceRecorder = (VoiceWaveFrameLayout) findViewById(2131297073);
        waveView = (WaveView) findViewById(2131299254);
        maskView = (FrameLayout) findViewById(2131297051);
        inputPanel = findViewById(2131297224);
        voicePanel = findViewById(2131296726);
        noticeEdit = (EditText) findViewById(2131296965);
        tvDate = (TextView) findViewById(2131298831);
        ivEmojiToggle = (ImageView) findViewById(2131297563);
        tvSend = (TextView) findViewById(2131298830);
        tvCancel = (TextView) findViewById(2131298828);
        tvLike = (TextView) findViewById(2131298829);
        tvCounter = (TextView) findViewById(2131298787);
        anchorView = findViewById(2131299163);

        voiceBar = findViewById(2131297723);
        btnSend = (TextView) findViewById(2131298672);

        tintIcons();
    }

    public void tintIcons() {
        // The four toolbar icons get the same colour state list. Their tint follows each view's
        // state, such as the selection toggled in resetMediaState.
        ivEmoji.setImageDrawable(tintDrawable(ivEmoji.getDrawable(), getResources().getColorStateList(R.color.chat_toolbar_item_tint_xml)));
        ivVoice.setImageDrawable(tintDrawable(ivVoice.getDrawable(), getResources().getColorStateList(R.color.chat_toolbar_item_tint_xml)));
        ivCamera.setImageDrawable(tintDrawable(ivCamera.getDrawable(), getResources().getColorStateList(R.color.chat_toolbar_item_tint_xml)));
        ivAlbum.setImageDrawable(tintDrawable(ivAlbum.getDrawable(), getResources().getColorStateList(R.color.chat_toolbar_item_tint_xml)));
    }

    @Override
    public BaseRecyclerAdapter createBaseAdapter(List<BaseItem> items) {
        // The bottom picker list scrolls horizontally. Every item except the first gets a 12 dp
        // left gap, so the spacing sits only between items.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        bottomList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bottomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.left = DisplayUtils.dpToPx(12.0F);
                }
            }
        });
        bottomList.setAdapter(adapter);
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter createMessageAdapter(List<MessageItem> items) {
        // A plain item tap closes any open input tool and the keyboard before the default
        // handling.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                resetMediaState(null);
                return super.onItemClick(position);
            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Child clicks are routed by view id to presenter actions, all keyed by adapter
                // position. Ids not listed are ignored.
                switch (view.getId()) {
                    case 2131296830:
                        mPresenter.showUserInfo(position);
                        break;
                    case 2131296831:
                        mPresenter.openMessageUrl(position);
                        break;
                    case 2131297298:
                        mPresenter.showUserInfo(position);
                        break;
                    case 2131297592:
                        mPresenter.resendMessage(position);
                        break;
                    case 2131297999:
                        mPresenter.startGameAt(position);
                        break;
                    case 2131298000:
                        mPresenter.acceptGameInvite(position);
                        break;
                    case 2131298001:
                        mPresenter.joinGameAt(position);
                        break;
                }
            }

            @Override
            public boolean onItemViewLongClick(View view, int position) {
                // Long presses on the listed ids open the item menu and return the default result.
                // Any other view returns false, so the press is not consumed.
                switch (view.getId()) {
                    case 2131296831:
                    case 2131297047:
                    case 2131297543:
                    case 2131298156:
                    case 2131298985:
                        mPresenter.showItemMenu(view, position);
                        return super.onItemViewLongClick(view, position);
                }
                return false;
            }
        });

        // The custom manager is kept in a field because scrollToPosition tunes its smooth-scroll
        // speed. The item animator is removed so rebinding rows does not animate.
        layoutManager = new ProLinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        messageList.setItemAnimator(null);
        return adapter;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed, and the presenter decides how to leave.
        mPresenter.exitPage();
        return true;
    }

    @Override
    public void showGroupNotify(GroupNotifyData notifyData) {
        if (mPresenter == null) {
            return;
        }

        // Picks one of four notice modes from emptiness and ownership. An owner with an empty
        // notice gets the empty editable mode, and a non-owner with text gets read-only.
        noticeEdit.setText(notifyData.notice);
        if (TextUtils.isEmpty(notifyData.notice)) {
            if (mPresenter.isOwner()) {
                switchInputState(NOTICE_STATE_EMPTY_EDITABLE);
            } else {
                switchInputState(NOTICE_STATE_EMPTY_READ_ONLY);
            }
        } else {
            if (mPresenter.isOwner()) {
                switchInputState(NOTICE_STATE_EDITABLE);
            } else {
                switchInputState(NOTICE_STATE_READ_ONLY);
            }
        }
        if (notifyData.isLike == 1) {
            tvLike.setSelected(true);
        } else {
            tvLike.setSelected(false);
        }
        // Negative like counts are shown as "0". ctime is multiplied by 1000 as a
        // seconds-to-milliseconds conversion, so 1 becomes 1000 ms.
        tvLike.setText(notifyData.likeCount < 0 ? "0" : notifyData.likeCount + "");
        tvDate.setText(TimeFormatUtils.formatDateTime(notifyData.ctime * 1000L));
    }

    @Override
    public void showMessageList(MessageListV2 response) {
        // Only the like count is taken from the list response. The messages reach the screen
        // through the adapter.
        tvLike.setText(response.likeCount < 0 ? "0" : response.likeCount + "");
    }

    @Override
    public void openUserProfile(User user) {
        // Closes the keyboard before replacing the stack with the profile, so it does not stay
        // over the next screen.
        hideSoftInput();
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    @Override
    public void openScheme(String scheme) {
        // Links are only opened when the host is a BaseActivity, and are ignored otherwise.
        if (_mActivity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(scheme, (BaseActivity) _mActivity);
        }
    }

    @Override
    public void setInputVisible(boolean visible) {
        if (visible) {
            inputPanel.setVisibility(View.VISIBLE);
        } else {
            inputPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isListVisible() {
        return bottomList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showList() {
        bottomList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        bottomList.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public void clearInput() {
        inputEdit.setText("");
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Opens the notice panel and always hides the input bar first, even when the panel is
        // already open. The panel starts above the screen at minus the anchor height minus 60 dp.
        // An anchor 200 px tall at density 3 gives -380 px. It then overshoots into place over 350
        // ms.
        setInputVisible(false);
        if (voicePanel.getVisibility() == View.VISIBLE) {
            return;
        }
        voicePanel.setTranslationY(-anchorView.getHeight() - DisplayUtils.dpToPx(60.0F));
        voicePanel.setVisibility(View.VISIBLE);
        voicePanel.animate()
                .setListener(new AnimatorEndListener() {
                })
                .translationY(0)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(350)
                .start();
        // With refreshing set, the panel closes itself after 5 seconds. Removing the pending task
        // first keeps only one scheduled.
        if (refreshing) {
            Framework.getMainHandler().removeCallbacks(hideVoicePanelTask);
            Framework.getMainHandler().postDelayed(hideVoicePanelTask, 5000);
        }
    }

    /**
     * Posted on the main handler by setRefreshing. The null check covers a run before the views
     * are bound.
     */
    Runnable hideVoicePanelTask = new Runnable() {
        @Override
        public void run() {
            if (voicePanel == null) {
                return;
            }
            hideVoicePanel();
        }
    };

    public void hideVoicePanel() {
        // Does nothing when the panel is already hidden. When editing is in progress it leaves
        // editing and puts the snapshot text back before sliding the panel up over 300 ms. It is
        // set INVISIBLE only when the animation ends, and the input bar is not shown again here.
        if (voicePanel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (tvSend.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(noticeEdit.getText())) {
                switchInputState(NOTICE_STATE_EMPTY_EDITABLE);
            } else {
                switchInputState(NOTICE_STATE_EDITABLE);
            }
            if (noticeEdit.getTag() instanceof String) {
                noticeEdit.setText((String) noticeEdit.getTag());
            }
        }
        if (mPresenter != null && mPresenter.isOwner()) {
            com.mikepenz.materialize.util.KeyboardUtil.hideKeyboard(_mActivity);
        }
        voicePanel.animate()
                .translationY(-anchorView.getHeight() - DisplayUtils.dpToPx(60.0F))
                .setInterpolator(new LinearInterpolator())
                .setDuration(300)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        voicePanel.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void scrollToPosition(int position, boolean animate) {
        // Ignores negative positions and the item that is already last visible. The speed ratio
        // shrinks with distance: target 30 with 20 last visible gives 1.4 / 11, about 0.127.
        // Without animation the target is aligned to the top with no offset.
        if (position < 0) {
            return;
        }
        if (position == layoutManager.findLastVisibleItemPosition()) {
            return;
        }
        float ratio = 1.4F / (position - layoutManager.findLastVisibleItemPosition() + 1);
        layoutManager.setSpeedRatio(ratio);
        if (animate) {
            messageList.smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adjust-resize makes the window shrink for the keyboard, which is what the list's layout
        // listener reacts to.
        if (_mActivity.getWindow() != null) {
            _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the mode captured in initViews once the screen is no longer visible.
        setSoftInputMode2(savedSoftInputMode);
    }

    @Override
    public void finish() {
        hideSoftInput();
        // Removes any pending auto-hide so it cannot run against a finished fragment.
        Framework.getMainHandler().removeCallbacks(hideVoicePanelTask);
        super.finish();
    }

    private void setSoftInputMode2(int softInputMode) {
        // Writes the mode only when it differs from the current one.
        if (getActivity().getWindow().getAttributes().softInputMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    // First fully visible position, else the more visible of the first two partially visible items
    private int findTopVisiblePosition() {
        // Returns -1 when the list or its manager is not set up yet, or when the neighbouring
        // row's view is not laid out.
        if (messageList == null) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        int complete = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (complete >= 0) {
            return complete;
        }
        int partially = layoutManager.findFirstVisibleItemPosition();
        // When the first visible row is the last item there is no next row to compare, so it is
        // returned as is. Otherwise the row showing more pixels wins: 40 px of item 5 against 120
        // px of item 6 returns 6.
        if (partially >= 0 && partially != layoutManager.getItemCount() - 1) {
            if (partially >= layoutManager.getItemCount()) {
                return -1;
            }
            View current = layoutManager.findViewByPosition(partially);
            View next = layoutManager.findViewByPosition(partially + 1);
            if (current == null || next == null) {
                return -1;
            }
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            layoutManager.findViewByPosition(partially).getLocalVisibleRect(rect1);
            layoutManager.findViewByPosition(partially + 1).getLocalVisibleRect(rect2);
            if (rect1.height() >= rect2.height()) {
                return partially;
            }
            return partially + 1;
        } else {
            return partially;
        }
    }

    private SpannableString buildCountText(String text, String number) {
        // Enlarges only the appended number. For a 4-char text and "3''", the span covers indices
        // 4 to 7.
        SpannableString ss = new SpannableString(text + number);
        RelativeSizeSpan relativeSpan = new RelativeSizeSpan(1.25f);
        ss.setSpan(relativeSpan, text.length(), text.length() + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    MediaPicker.PickerCallback pickerCallback = new MediaPicker.PickerCallback() {
        @Override
        public void onResult(List<LocalMedia> medias) {
            // Only the first picked item is used. A crop that was not compressed uses the crop
            // path, any compressed result uses the compressed path, and everything else uses the
            // original.
            if (medias == null || medias.isEmpty()) {
                return;
            }
            LocalMedia media = medias.get(0);
            String path;
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }

            // Sends only files of an accepted type under 50 MB, which is 52,428,800 bytes. A
            // length of -1 is rejected as well, and each rejection shows its own toast.
            if (FileUtils.checkFileType(path)) {
                long length = FileUtils.getFileLength(path);
                if (length < 50 * 1024 * 1024 && length != -1) {
                    mPresenter.sendMediaMessage(path);
                } else {
                    ToastUtils.showToast(_mActivity.getResources().getString(2131822494));
                }
            } else {
                ToastUtils.showToast(_mActivity.getResources().getString(2131820648));
            }

            // Every result, including rejections, clears the toolbar selection and closes the open
            // tool.
            resetMediaState(null);
        }

        @Override
        public void onCancel() {
            resetMediaState(null);
        }

        @Override
        public void onError(Exception e) {
            // A picker error shows the upload-failure toast and clears the toolbar state the same
            // way.
            ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
            resetMediaState(null);
        }
    };

    private void resetMediaState(ImageView checkTarget) {
        // Clears all four toolbar selections and closes the recorder, hint, picker list and
        // keyboard. It then selects the given icon, so only one tool looks active. A null target
        // just clears everything.
        ivEmoji.setSelected(false);
        ivAlbum.setSelected(false);
        ivCamera.setSelected(false);
        ivVoice.setSelected(false);
        voiceRecorder.setVisibility(View.GONE);
        tvVoiceHint.setVisibility(View.GONE);
        bottomList.setVisibility(View.GONE);
        hideSoftInput();
        if (checkTarget != null) {
            checkTarget.setSelected(true);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // The tint is applied to a compat wrapper, and the wrapper must be set back on the view,
        // as tintIcons does, for the tint to show.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);

        return wrappedDrawable;
    }

}
