/*
 * Composite button that shows one of three children at a time: a text label, a circular
 * download-progress view or a bouncing note view, chosen by a numeric state. The children come
 * from a layout inflated into this frame in onFinishInflate, which also starts in the text state
 * and sizes the label by whether the current live user is the broadcaster. The fields are assigned
 * only there, so setState, setDownloadPercent and setText rely on the view having been inflated
 * from XML first.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.CirclePercentView;
import net.fenberen.android.dokidoki.widget.MusicNoteBounceView;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

public class MusicButtonLayout extends FrameLayout {

    private ProTextView textView;
    private CirclePercentView percentView;
    private MusicNoteBounceView noteView;

    public MusicButtonLayout(Context context) {
        super(context);
    }

    public MusicButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.lay_music_music_button, this);
        textView = (ProTextView) findViewById(R.id.btn_music_music);
        percentView = (CirclePercentView) findViewById(R.id.view_music_circle_percent);
        noteView = (MusicNoteBounceView) findViewById(R.id.view_music_note_bounce);
        // Starts in the text state, so only the label is visible until a caller switches state.
        setState(200);

        if (LiveManager.getInstance().isBroadcaster()) {
            // Broadcasters get a fixed 55dp label with no padding. Everyone else gets a label that
            // wraps its text with 10dp side padding.
            textView.getLayoutParams().width = DisplayUtils.dpToPx(55);
            textView.setPadding(0, 0, 0, 0);
        } else {
            textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            textView.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
        }
    }

    /**
     * 设置下载百分比
     */
    public void setDownloadPercent(int percent) {
        // This only updates the progress view, which stays hidden unless state 201 is set.
        percentView.setPercent(percent);
    }

    /**
     * 设置按钮状态
     */
    public void setState(int state) {
        // Any value other than 200, 201 or 202 leaves the current visibility unchanged.
        switch (state) {
            case 200: // normal: show text
                textView.setVisibility(VISIBLE);
                percentView.setVisibility(GONE);
                noteView.setVisibility(GONE);
                break;
            case 201: // downloading: show percent
                textView.setVisibility(GONE);
                percentView.setVisibility(VISIBLE);
                noteView.setVisibility(GONE);
                break;
            case 202: // downloaded: show bouncing note
                textView.setVisibility(GONE);
                percentView.setVisibility(GONE);
                noteView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
