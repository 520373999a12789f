/*
 * Runs a one-to-one chat screen. The presenter created here feeds the message and quick-reply
 * lists through the adapter factories, and the fragment turns user actions (send, voice recording,
 * camera, album, sticker, row taps) into presenter calls. The four media buttons share one
 * selection state, managed by resetMediaSelection, which also collapses the voice panel, the quick
 * list and the keyboard. The window's soft-input mode is saved in initViews, switched to resize in
 * onStart and restored in onStop. createMessageAdapter must run before scrollToPosition, because
 * it builds the layout manager that scrolling reads.
 */
package net.fenberen.android.dokidoki.page.child.message;

import timber.log.Timber;

import android.Manifest;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.dokidoki.widget.VoiceWaveFrameLayout;
import net.fenberen.android.dokidoki.widget.WaveView;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.widget.ProLinearLayoutManager;

public class ChatFragment extends AppFragment<MessageListPresenter> implements PrivateChatView {

    /**
     * Assigned in createMessageAdapter; scrollToPosition sets its speed ratio on every call.
     */
    private ProLinearLayoutManager layoutManager;

    /**
     * The window's soft-input mode, captured in initViews and written back in onStop.
     */
    private int originalSoftInputMode;

    private TextView sendButton;
    private EditText inputEdit;
    private ImageButton emojiButton;

    private TextView titleView;
    private RecyclerView messageList;
    private RecyclerView quickList;

    private ImageView stickerButton;
    private ImageView recordButton;
    private ImageView cameraButton;
    private ImageView albumButton;
    private TextView voiceHintText;
    private VoiceWaveFrameLayout voiceWaveLayout;
    private WaveView waveView;

    private LoadViewHelper loadViewHelper;


    /**
     * Returns -1 when the list or its layout manager is missing. It prefers the first fully
     * visible row. When no row is fully visible, it takes the first partly visible row and, unless
     * that is the last row, compares how many pixels of it and of the next row are on screen,
     * returning whichever shows more. Example: row 4 shows 30 px and row 5 shows 120 px, so 5 is
     * returned.
     */
    private int getFirstVisiblePosition() {
        if (messageList == null) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList
                .getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisiblePosition >= 0) {
            return firstCompletelyVisiblePosition;
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // A negative position means nothing is laid out, and the last row has no next row to
        // compare with, so both are returned as they are.
        if (firstPosition < 0 || firstPosition == layoutManager.getItemCount() - 1) {
            return firstPosition;
        }

        if (firstPosition >= layoutManager.getItemCount()) {
            return -1;
        }

        View firstChildView = layoutManager.findViewByPosition(firstPosition);
        View secondChildView = layoutManager.findViewByPosition(firstPosition + 1);

        if (firstChildView == null || secondChildView == null) {
            return -1;
        }
        Rect bounds1 = new Rect();
        Rect bounds2 = new Rect();

        // getLocalVisibleRect fills each rect with the on-screen part of the row, so height() is
        // the visible height rather than the full row height.
        layoutManager.findViewByPosition(firstPosition).getLocalVisibleRect(bounds1);
        layoutManager.findViewByPosition(firstPosition + 1).getLocalVisibleRect(bounds2);

        if (bounds1.height() >= bounds2.height()) {
            return firstPosition;
        } else {
            return firstPosition + 1;
        }
    }

    /**
     * Writes the mode only when it differs from the window's current one, so an unchanged mode
     * causes no window update.
     */
    private void setSoftInputMode3(int mode) {
        int currentMode = getActivity().getWindow().getAttributes().softInputMode;
        if (currentMode != mode) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }


    /**
     * Passes the user as a parcelable under "USER" in the arguments bundle, which the fragment
     * keeps across recreation.
     */
    public static ChatFragment newInstance(User user) {

        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the id under "USER_ID". The title key is added only for a non-empty title, so
     * code reading the arguments must handle its absence.
     */
    public static ChatFragment newInstanceWithUserId(String userId, String title) {
        ChatFragment chatRoomFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        chatRoomFragment.setArguments(args);
        return chatRoomFragment;
    }

    @Override
    protected MessageListPresenter createPresenter(Bundle savedInstanceState) {
        return new PrivateChatPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_chat_room;
    }

    /**
     * Chat counts as enabled exactly while the quick-reply list is visible. hideLoadingView turns
     * it on; finishLoading and resetMediaSelection turn it off.
     */
    @Override
    public boolean isChatEnabled() {
        return quickList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideLoadingView() {
        quickList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageSent() {
        inputEdit.setText("");
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The emoji button calls the presenter's close, the same call the back key makes.
        emojiButton.setOnClickListener(v -> {
            mPresenter.close();
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list comes to rest or starts a drag with row 0 as the first visible
                // row, the presenter is told via onMessagesReady; the check guards against a
                // missing presenter.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        && getFirstVisiblePosition() == 0) {
                    if (mPresenter != null) {
                        mPresenter.onMessagesReady();
                    }
                }
            }
        });
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list got shorter, for example when the keyboard opens
                // under the resize mode set in onStart. Jumping to the last row keeps the newest
                // message in view.
                if(bottom < oldBottom){
                    scrollToPosition(messageList.getAdapter().getItemCount() -1,  false);
                }
            }
        });
        messageList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Game rows run a countdown only while attached, so off-screen or recycled rows do
                // not keep timers going; the detach handler below stops it.
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on attach view at %s", position + "");
                RecyclerView.ViewHolder holder = messageList.getChildViewHolder(view);
                if (holder instanceof GameMessageItem.ViewHolderGame) {
                    Message message = mPresenter.getMessage3(position);
                    ((GameMessageItem.ViewHolderGame) holder).startCountDown(message);
                    Timber.d("start view count down at %s", position + "");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                int position = messageList.getChildAdapterPosition(view);
                Timber.d("on detach view at %s", position + "");
                RecyclerView.ViewHolder holder = messageList.getChildViewHolder(view);
                if (holder instanceof GameMessageItem.ViewHolderGame) {
                    ((GameMessageItem.ViewHolderGame) holder).stopCountDown();
                    Timber.d("stop view count down at %s", position + "");
                }
            }
        });

        // The sticker button selects itself, collapsing the other panels, then asks the presenter
        // to reload.
        stickerButton.setOnClickListener(v -> {
            resetMediaSelection(stickerButton);
            mPresenter.reload();
        });
        recordButton.setOnClickListener(v -> {
            // While a live session is active and this user is the broadcaster, voice recording is
            // refused with a toast before any permission prompt.
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                ToastUtils2.ToastHelper.show(getString(R.string.message_press_to_share_voice_is_disabled_during_singing));
                return;
            }
            // Both microphone and storage permission must be granted before the voice panel and
            // hint are shown.
            requestPermissions(() -> {
                resetMediaSelection(recordButton);
                voiceHintText.setVisibility(View.VISIBLE);
                voiceWaveLayout.setVisibility(View.VISIBLE);
            }, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        });
        cameraButton.setOnClickListener(v -> {
            // During a live broadcast the camera path skips the permission prompt and uses
            // recordVideoWithoutCamera. Otherwise, camera and storage permission gate
            // recordVideoWithoutCrop. Both routes return through pictureCallback.
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                resetMediaSelection(cameraButton);
                MediaPicker.recordVideoWithoutCamera(_mActivity, pictureCallback);
            } else {
                requestPermissions(() -> {
                    MediaPicker.recordVideoWithoutCrop(_mActivity, pictureCallback);
                    resetMediaSelection(cameraButton);
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        // The album button follows the same live-broadcast block as recording, then opens
        // MediaPicker.openCameraPreview behind camera and storage permission.
        albumButton.setOnClickListener(v -> {
            if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
                ToastUtils2.ToastHelper.show(getString(R.string.message_press_to_share_voice_is_disabled_during_singing));
                return;
            }
            requestPermissions(() -> {
                resetMediaSelection(albumButton);
                MediaPicker.openCameraPreview(_mActivity, pictureCallback);
            }, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        });

        // Drives the hint text and the wave from the recorder's states. A press notifies the
        // presenter. Start shows the second hint in cyan, moving away shows the third hint in the
        // warning color, and reset returns to the first hint with the wave hidden. Finish and
        // cancel both hand the recorded file path to the presenter's onLoadStatus; only finish
        // also resets the hint.
        voiceWaveLayout.setOnDifferentStateListener(new VoiceWaveFrameLayout.WaveStateListener() {
            @Override
            public void onRecordTooShort() {
                ToastUtils2.ToastHelper.show(getString(R.string.message_press_to_share_voice_is_too_short));
            }

            @Override
            public void onRecordFinish(String filePath) {
                mPresenter.onLoadStatus(filePath);
                onReset();
            }

            @Override
            public void onRecordCancel(String filePath) {
                mPresenter.onLoadStatus(filePath);
            }

            @Override
            public void onRecordMoveAway() {
                // The duration is appended with two apostrophes, and buildHintSpan draws it larger
                // than the label.
                voiceHintText.setText(buildHintSpan(getString(R.string.message_press_to_share_voice_hint_3), voiceWaveLayout.getDuration() + "''"));
                voiceHintText.setTextColor(getResources().getColor(R.color.color_wave_warning));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.color_wave_warning));
            }

            @Override
            public void onRecordPress() {
                mPresenter.onRefreshFinished();
            }

            @Override
            public void onReset() {
                voiceHintText.setText(R.string.message_press_to_share_voice_hint_1);
                voiceHintText.setTextColor(getResources().getColor(R.color.color_sub_title));
                waveView.stop();
                waveView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                voiceHintText.setText(buildHintSpan(getString(R.string.message_press_to_share_voice_hint_2), voiceWaveLayout.getDuration() + "''"));
                voiceHintText.setTextColor(getResources().getColor(R.color.color_cyan));
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(getResources().getColor(R.color.color_cyan));
            }

            @Override
            public void onRecordStop(String filePath) {
            }
        });

        sendButton.setOnClickListener(v -> {
            Editable editable = inputEdit.getText();
            // Blank input, as judged by StringUtils.isEmpty, is ignored. Otherwise the text goes
            // to the presenter, the field is cleared and showLoginPage hides the keyboard.
            if (editable != null && !StringUtils.isEmpty(editable.toString())) {
                mPresenter.onMessageSent(editable.toString());
                inputEdit.setText("");
                showLoginPage();
            }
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
                String text = s.toString();
                // Counts code points rather than chars, so a character stored as a surrogate pair
                // counts once toward the 500 limit.
                int count = Character.codePointCount(text, 0, text.length());
                if (count > 500) {

                    // Trims one char at a time from the end until at most 500 code points remain,
                    // so a paste that reaches 503 code points ends at 500. setText re-enters this
                    // watcher, but the second pass is within the limit, so it does not loop. The
                    // cursor is then moved to the end of the trimmed text.
                    String subText = text.substring(0, text.length() - 1);
                    while (Character.codePointCount(subText, 0, subText.length()) > 500) {
                        subText = subText.substring(0, subText.length() - 1);
                    }
                    ToastUtils.showToast(ResUtils.getString(R.string.chat_input_limit));
                    inputEdit.setText(subText);
                    inputEdit.setSelection(subText.length());
                }
            }
        });
    }

    /**
     * Receives picked or recorded media. Only the first item is used, and a null or empty list is
     * ignored.
     */
    MediaPicker.PickerCallback pictureCallback = new MediaPicker.PickerCallback() {
        @Override
        public void onResult(List<LocalMedia> photos) {
            if (photos == null || photos.isEmpty()) {
                return;
            }
            LocalMedia media = photos.get(0);
            String path;
            // Chooses which file to send. A cropped, uncompressed item uses the crop path; an item
            // neither cropped nor compressed uses the original path; any compressed item uses the
            // compressed path.
            if ((media.isCut() && !media.isCompressed())) {
                path = media.getCutPath();
            } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
                path = media.getPath();
            } else {
                path = media.getCompressPath();
            }

            // The file must pass FileUtils.checkFileType and be under 50 MiB (52,428,800 bytes),
            // and a length of -1 is rejected. Accepted paths go to the presenter's onLoadStatus.
            if (FileUtils.checkFileType(path)) {
                long length = FileUtils.getFileLength(path);
                if (length < 50 * 1024 * 1024 && length != -1) {
                    mPresenter.onLoadStatus(path);
                } else {
                    ToastUtils.showToast(_mActivity.getResources().getString(R.string.video_duration_toast_));
                }
            } else {
                ToastUtils.showToast(_mActivity.getResources().getString(R.string.unsupported_file_type));
            }
            // Every outcome, including cancel and error, clears the button selection.
            resetMediaSelection(null);
        }

        @Override
        public void onCancel() {
            resetMediaSelection(null);
        }

        @Override
        public void onError(Exception e) {
            resetMediaSelection(null);
        }
    };

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        emojiButton = findViewById(R.id.button_emoji);

        titleView = findViewById(R.id.text_view_title);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        messageList = findViewById(R.id.recycler_view_message);
        inputEdit = findViewById(R.id.edit_text_input);
        // The load helper wraps the message list so it can swap in the loading, empty, failed and
        // success states.
        loadViewHelper = LoadViewHelper.bind(messageList);

        quickList = findViewById(R.id.quick_list);

        stickerButton = findViewById(R.id.button_sticker);
        recordButton = findViewById(R.id.button_record);
        cameraButton = findViewById(R.id.button_camera);
        albumButton = findViewById(R.id.button_album);
        voiceHintText = findViewById(R.id.text_view_hint);
        voiceWaveLayout = findViewById(R.id.voice_view);
        waveView = findViewById(R.id.wave);
        sendButton = findViewById(R.id.text_view_send);

        // Tinting runs after the buttons are bound, because it reads their current drawables.
        tintIcons();
    }


    public void tintIcons() {
        stickerButton
                .setImageDrawable(tintDrawable(stickerButton.getDrawable(), getResources().getColorStateList(R.color.selector_chat_contrast)));
        recordButton
                .setImageDrawable(tintDrawable(recordButton.getDrawable(), getResources().getColorStateList(R.color.selector_chat_contrast)));
        cameraButton
                .setImageDrawable(tintDrawable(cameraButton.getDrawable(), getResources().getColorStateList(R.color.selector_chat_contrast)));
        albumButton
                .setImageDrawable(tintDrawable(albumButton.getDrawable(), getResources().getColorStateList(R.color.selector_chat_contrast)));
    }

    /**
     * Wraps the drawable with DrawableCompat so the tint list applies across API levels and the
     * icon color follows the view's drawable state. The returned wrapper must be set back on the
     * view, as tintIcons does.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable, colorStateList);
        return wrapDrawable;
    }


    @Override
    public void finish() {
        // Hides the keyboard before the fragment finishes.
        hideSoftInput();
        super.finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before onStop, which restores this value.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
    }

    @Override
    public boolean onBackPressedSupport() {
        mPresenter.close();
        // Returning true consumes the back press; whether the screen closes is left to the
        // presenter's close.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Resize mode shrinks the list when the keyboard opens, which triggers the layout
            // listener's jump to the newest message.
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setSoftInputMode3(originalSoftInputMode);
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
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    /**
     * Clears the selected flag on all four media buttons and hides the voice panel, the hint, the
     * quick list and the keyboard, then selects the given button. Passing null just collapses
     * everything.
     */
    private void resetMediaSelection(ImageView v) {
        stickerButton.setSelected(false);
        albumButton.setSelected(false);
        cameraButton.setSelected(false);
        recordButton.setSelected(false);

        voiceWaveLayout.setVisibility(View.GONE);
        voiceHintText.setVisibility(View.GONE);
        quickList.setVisibility(View.GONE);
        hideSoftInput();
        if (v != null) {
            v.setSelected(true);
        }
    }

    @Override
    public void showError(String error) {
        // The error string is handed to OpenUrlHandler as a URL, and only when the host activity
        // is a BaseActivity.
        if (_mActivity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(error, _mActivity);
        }
    }

    @Override
    public void showLoginPage() {
        hideSoftInput();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void scrollToPosition(int position, boolean isSmooth) {
        if (position < 0) {
            return;
        }
        // Does nothing for a negative position or for a target that is already the last visible
        // row.
        if (position == layoutManager.findLastVisibleItemPosition()) {
            return;
        }
        // Scroll speed shrinks with distance. With row 10 last visible and a target of 20, dis is
        // 11 and the ratio is 1.4 / 11 ≈ 0.127, so longer jumps get a smaller ratio. A non-smooth
        // scroll pins the target row to the top with offset 0.
        int dis = position - layoutManager.findLastVisibleItemPosition() + 1;
        float value = 1.4f / dis;
        layoutManager.setSpeedRatio(value);
        if (isSmooth) {
            messageList.smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void showUser(User user) {
        hideSoftInput();
        // When loginDefault returns true, the profile is not opened.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        startFromRoot(BaseProfileFragment.newInstanceForUser(user));
    }

    @Override
    public BaseRecyclerAdapter createItemAdapter(List<BaseItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items);
        // Quick-reply items lay out horizontally, with a 12 dp left gap before every item except
        // the first.
        quickList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        quickList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DisplayUtils.dpToPx(12);
                }
            }
        });
        quickList.setAdapter(adapter);
        return adapter;
    }

    private SpannableString buildHintSpan(String type, String seconds) {
        SpannableString span = new SpannableString(type + seconds);
        // Only the seconds part is enlarged, by 1.25 times. A 4-char label followed by "3''" gets
        // a span from 4 to 7.
        span.setSpan(new RelativeSizeSpan(1.25f), type.length(), type.length() + seconds.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public BaseRecyclerAdapter createMessageAdapter(List<MessageItem> items) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                resetMediaSelection(null);//点击页面时隐藏底部操作栏
                // After collapsing the panels, the click falls through to the listener's default
                // handling and its result.
                return super.onItemClick(position);

            }

            @Override
            public void onItemViewClick(View view, int position) {
                // Clicks on child views are routed by view id to the presenter along with the row
                // position; any other id is ignored.
                switch (view.getId()) {
                    case R.id.image_button_profile:
                        mPresenter.showSenderProfile(position);
                        break;
                    case R.id.text_view_message_status:
                        mPresenter.onMessageRead(position);
                        break;
                    case R.id.game_invitation_accept:
                        mPresenter.acceptInvite(position);
                        break;
                    case R.id.btn_join_game:
                        mPresenter.joinGame(position);
                        break;
                    case R.id.btn_send_game_invite:
                        mPresenter.sendGameInvite(position);
                        break;
                    case R.id.btn_button_url:
                        mPresenter.openButtonUrl(position);
                        break;
                    case R.id.tv_url:
                        mPresenter.openMessageUrl(position);
                        break;
                    default:
                        break;
                }
            }
        });
        layoutManager = new ProLinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        messageList.setItemAnimator(null);//close the animation for item
        return adapter;
    }

    @Override
    public void finishLoading() {
        // Hiding the quick list also makes isChatEnabled return false.
        quickList.setVisibility(View.GONE);
    }
}
