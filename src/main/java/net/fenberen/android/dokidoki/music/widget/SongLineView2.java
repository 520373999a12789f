/*
 * Holds a lyric line for a layout inflated with two text rows. It builds styled text views that
 * copy each row's text, size, typeface and paint but use the highlight color. The rows are looked
 * up on every attach, and the styled copies are built from them right after. setLyricLine stores
 * only lines that pass LyricLine.isValid.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.music.model.LyricLine;
import net.fenberen.android.dokidoki.widget.StyledTextView;

/**
 * Description 歌词行展示Layer 这里是两行的情况，主歌词在下面
 */
public class SongLineView2 extends LinearLayout {
    private int highlightColor = Color.parseColor("#f0387d");

    LyricLine lyricLine;

    private TextView firstTextView;
    private TextView secondTextView;

    public SongLineView2(Context context) {
        super(context);
    }

    public SongLineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongLineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private StyledTextView createLyricView(boolean isFirst) {
        StyledTextView textView = new StyledTextView(getContext());
        // The row TextViews must already be bound, so this is called only after the lookups in
        // onAttachedToWindow.
        applyTextStyle(textView, isFirst ? firstTextView : secondTextView);
        return textView;
    }

    // copies the text style of the given TextView onto the styled view
    private void applyTextStyle(StyledTextView view, TextView model) {
        // getTextSize returns pixels, so the raw size is passed through.
        view.setTextSizeWithUnit(0, model.getTextSize());
        view.setTypeface(model.getTypeface());
        view.setText(model.getText());
        view.setPaint(model.getPaint());
        view.setTextColor(highlightColor);
    }

    public LyricLine getLyricLine() {
        return lyricLine;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Inflates on the first attach only, so the two TextView lookups refer to that
        // inflation.
        if (firstTextView == null) View.inflate(getContext(), R.layout.lay_music_song_line_2, this);
        firstTextView = (TextView) findViewById(R.id.tv_music_first);
        secondTextView = (TextView) findViewById(R.id.tv_music_second);

        createLyricView(true);
        createLyricView(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setLyricLine(LyricLine lyricLine) {
        // An invalid line is ignored, and the previously stored line stays in place.
        if (!LyricLine.isValid(lyricLine)) return;
        this.lyricLine = lyricLine;
    }

    public void setPlayTime(int playTime) {
    }
}
