/*
 * Collects a song name, singer name and reason, and hands all three to a FeedbackPresenter when
 * either send control is tapped. Text watchers on the song and singer fields keep both send
 * controls dimmed and unclickable until both fields hold text, and fillCachedInfo can prefill
 * those two fields from MusicInfoCache. After the first layout pass, the fragment shows either the
 * bottom send button or the send text, depending on which one fits. While the fragment runs, the
 * window uses adjust-pan soft input, and onStop puts back the mode captured in initViews.
 */
package net.fenberen.android.dokidoki.music.feedback;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.feedback.FeedbackPresenter;
import net.fenberen.android.dokidoki.feedback.FeedbackView;
import net.fenberen.android.dokidoki.music.util.MusicInfoCache;
import net.fenberen.android.lib_core.base.BasePresenter;

public class MusicFeedbackFragment extends DokiBaseFragment implements FeedbackView {
    /**
     * Stores the type under the key "to"; nothing in this class reads it back.
     */
    public static MusicFeedbackFragment newInstanceByType(int type) {
        MusicFeedbackFragment fragment = new MusicFeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("to", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter(Bundle saveInstanceState) {
        return createFeedbackPresenter(saveInstanceState);
    }

    /**
     * Override point for the presenter; whatever it returns becomes mPresenter, which both send
     * handlers cast to FeedbackPresenter.
     */
    protected FeedbackPresenter createFeedbackPresenter(Bundle saveInstanceState) {
        return new FeedbackPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_music_feedback;
    }

    private LinearLayout rootLayout;
    private EditText songEditText;
    private EditText singerEditText;
    private EditText reasonEditText;
    private TextView sendTextView;
    private TagFlowLayout flowLayout;
    private Button sendButton;
    private ImageButton backButton;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        songEditText = (EditText) findViewById(R.id.etxt_song);
        singerEditText = (EditText) findViewById(R.id.etxt_singer);
        reasonEditText = (EditText) findViewById(R.id.etxt_reason);
        sendTextView = (TextView) findViewById(R.id.txt_send);
        flowLayout = (TagFlowLayout) findViewById(R.id.layout_flow);
        sendButton = (Button) findViewById(R.id.btn_send);
        backButton = (ImageButton) findViewById(R.id.btn_back);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Tapping blank space in the root layout dismisses the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // The cast holds only while createPresenter returns a FeedbackPresenter; a
                // subclass overriding createFeedbackPresenter keeps it valid.
                FeedbackPresenter musicFeedbackPresenter = (FeedbackPresenter) mPresenter;
                // Passes the three fields' Editable contents in song, singer, reason order.
                musicFeedbackPresenter.submit(songEditText.getText(), singerEditText.getText(), reasonEditText.getText());
            }
        });

        // Same submit as the bottom button; updateSendVisibility leaves only one of the two
        // controls visible.
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                FeedbackPresenter musicFeedbackPresenter = (FeedbackPresenter) mPresenter;
                musicFeedbackPresenter.submit(songEditText.getText(), singerEditText.getText(), reasonEditText.getText());
            }
        });

        singerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when both fields are non-empty. For example, song "abc"
                // with the singer cleared gives length 0 and disables both controls. The song
                // watcher below mirrors this check from the other side.
                if (s.length() > 0 && songEditText.getText().length() > 0) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });

        songEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && singerEditText.getText().length() > 0) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Deferred with post so it runs after layout; before that the button has no measured size,
        // and the visibility check would be meaningless.
        sendButton.post(new Runnable() {
            @Override
            public void run() {
                updateSendVisibility();
            }
        });

        // Read before the override below so onStop can restore the mode the activity had; swapping
        // these two lines would save adjust-pan itself.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    // Use the bottom button only when it is fully visible, otherwise fall back to the send text
    private void updateSendVisibility() {
        Rect r = new Rect();
        // Fully visible means the clipped visible rect is as tall as the button; for example, a
        // 120 px button showing only 80 px fails, and the send text is used instead.
        boolean isVisible = sendButton.getLocalVisibleRect(r) && r.height() >= sendButton.getHeight();
        if (isVisible) {
            sendButton.setVisibility(View.VISIBLE);
            sendTextView.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            sendTextView.setVisibility(View.VISIBLE);
        }
        // Starts both controls disabled; they become enabled only when a watcher sees text in both
        // fields.
        setSubmitEnabled(false);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Both controls are updated together, so whichever one is visible reflects the state; 0.5
        // alpha gives the disabled look.
        if (enabled) {
            sendButton.setAlpha(1f);
            sendButton.setClickable(true);
            sendTextView.setAlpha(1f);
            sendTextView.setClickable(true);
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setClickable(false);
            sendTextView.setAlpha(0.5f);
            sendTextView.setClickable(false);
        }
    }

    @Override
    public void fillCachedInfo() {
        // setText fires the text watchers, so filling both fields with non-empty values enables
        // submit.
        songEditText.setText(MusicInfoCache.getInstance().getSongName());
        singerEditText.setText(MusicInfoCache.getInstance().getSingerName());
    }

    @Override
    public TagFlowLayout getTagLayout() {
        // Gives users of FeedbackView direct access to the tag flow layout.
        return flowLayout;
    }

    @Override
    public void setTagAdapter(TagAdapter adapter) {
        this.flowLayout.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies adjust-pan each time the fragment starts, since onStop restores the earlier
        // mode.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard before the window mode is handed back.
        hideSoftInput();

        // Uses the mode saved once in initViews, so repeated start/stop cycles restore the same
        // value.
        restoreSoftInputMode(savedSoftInputMode);
    }

    private void restoreSoftInputMode(int softInputMode) {
        // Restore the window mode
        int currentMode = getActivity().getWindow().getAttributes().softInputMode;
        // Writes only when the mode actually differs, avoiding a redundant window update.
        if (currentMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Consumes the back press after closing the keyboard and finishing.
        hideSoftInput();
        finish();
        return true;
    }

    /**
     * Soft input mode captured in initViews; it stays 0 until then.
     */
    private int savedSoftInputMode;
}
