/*
 * Draws one karaoke lyric line with small annotation text above the words, and highlights sung
 * text by redrawing the line in the highlight color inside a clip rectangle that grows with
 * playback. onAttachedToWindow builds the paints and line metrics that measuring and drawing read.
 * setLyricLine installs a line and its starting x. setPlayTime moves the clip's right edge word by
 * word, using wordIndex and accumulatedWidth. Words with blank text are not drawn but still take
 * up width, and their highlight lasts until the next word starts.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.event3.RefreshEvent;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.model.LyricAnnotation;
import net.fenberen.android.dokidoki.music.model.LyricLine;
import net.fenberen.android.dokidoki.music.model.LyricWord;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Description 歌词行展示Layer 这里是两行的情况，主歌词在下面
 */
public class SongLineView extends LinearLayout {
    private int highlightColor = Color.parseColor("#f0387d");
    private int normalColor = Color.WHITE;

    private static final int SHADOW_COLOR = Color.parseColor("#b4000000");

    Paint mainPaint;
    Paint highlightPaint;
    Paint annotationPaint;
    Paint annotationHighlightPaint;


    int measuredWidth;


    LyricLine lyricLine;
    // 当前Line word index
    int wordIndex = 0;

    RectF clipRect = new RectF();
    int playTime;

    /**
     * Fixed height of the view, set on attach. onMeasure forces it exactly.
     */
    int lineHeight;


    float lineWidth;
    // 进度展示的宽度
    float progressWidth = 0;
    // 累加的word宽度
    float accumulatedWidth = 0;

    /**
     * Left edge of the words and of the clip. It is nonzero only after setLyricLine has run with
     * right alignment.
     */
    float startX;
    float baselineY;
    float alignOffset;
    float mainTextHeight;
    float annotationTextHeight;
    int padding;
    float annotationBaseline;
    int shadowRadius = DisplayUtils.dpToPx(1);

    boolean alignRight = false;

    public SongLineView(Context context) {
        super(context);
    }

    public SongLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isWordIndexValid(int wordIndex) {
        return wordIndex >= 0 && LyricLine.isValid(lyricLine) && wordIndex < lyricLine.lyricWordList.size();
    }

    private void initPaints() {
        mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainPaint.setTextSize(CommonUtils.spToPx(19));
        mainPaint.setColor(normalColor);
        mainPaint.setShadowLayer(DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f), SHADOW_COLOR);

        // Copies the main paint, including text size and shadow, so both passes lay out words
        // identically and only the color differs.
        highlightPaint = new Paint(mainPaint);
        highlightPaint.setColor(highlightColor);

        annotationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        annotationPaint.setTextSize(CommonUtils.spToPx(10));
        annotationPaint.setColor(normalColor);

        annotationHighlightPaint = new Paint(annotationPaint);
        annotationHighlightPaint.setColor(highlightColor);
    }

    public void resetProgress() {
        progressWidth = 0;
        accumulatedWidth = 0;
        wordIndex = 0;
        clipRect.set(0, 0, 0, lineHeight);
        clearLyric();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaints();

        annotationTextHeight = CommonUtils.getFontHeight(annotationPaint);
        mainTextHeight = CommonUtils.getFontHeight(mainPaint);

        // The annotation baseline equals minus its ascent, which puts the top of the annotation
        // text at y = 0.
        annotationBaseline = -annotationPaint.getFontMetricsInt().ascent;
        Paint.FontMetricsInt mainFontMetrics = mainPaint.getFontMetricsInt();

        padding = DisplayUtils.dpToPx(2);

        // Main words sit below the annotation baseline, offset by the padding plus the main font's
        // ascent.
        baselineY = annotationBaseline + padding - mainFontMetrics.ascent;

        // The height covers both text rows, the padding and the shadow radius, so the shadow below
        // the words is not cut off.
        lineHeight = (int) (padding + annotationTextHeight + mainTextHeight + shadowRadius);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a valid line is set. resetProgress and clearLyric return the view
        // to this state.
        if (!LyricLine.isValid(lyricLine)) return;
        // 绘制未高亮处的歌词和注释
        drawWords(canvas, annotationPaint, mainPaint);
        // 绘制高亮部分歌词及注释
        canvas.save();
        canvas.clipRect(clipRect);
        // Second pass over the same positions. Only the part inside clipRect shows, and it covers
        // the normal text there.
        drawWords(canvas, annotationHighlightPaint, highlightPaint);
        canvas.restore();
    }

    private void drawWords(Canvas canvas, Paint annotationPaint, Paint wordPaint) {
        // 绘制注释
        if (lyricLine.annotationList != null && lyricLine.annotationList.size() > 0) {
            for (LyricAnnotation annotation : lyricLine.annotationList) {
                if (annotation == null || TextUtils.isEmpty(annotation.text) || annotation.rate < 0) continue;
                // Annotation x is its rate as a fraction of the line width, plus alignOffset for
                // right alignment.
                float startX = (int) (annotation.rate * lineWidth) + alignOffset;
                canvas.drawText(annotation.text, startX, annotationBaseline, annotationPaint);
            }
        }
        // 绘制歌词word
        float startX = this.startX;
        for (LyricWord word : lyricLine.lyricWordList) {
            float width;
            if (TextUtils.isEmpty(word.text) || TextUtils.isEmpty(word.text.trim())) {
                width = word.getWordWidth(mainPaint);
            } else {
                canvas.drawText(word.text, startX, baselineY, wordPaint);
                // Advances by the main paint's width in both passes, so highlighted glyphs land
                // exactly on the normal ones.
                width = mainPaint.measureText(word.text);
            }
            startX += width;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void setLyricLine(LyricLine lyricLine) {
        if (!LyricLine.isValid(lyricLine)) {
            EventTracker2.logKaraoke(
                    MusicManager.getInstance().getCurrentSong(), SongLineView.class.getSimpleName(), "setLyricLine",
                    "lyricLine is not valid");
            // An invalid line keeps whatever line was shown before. Only a redraw is requested.
            invalidate();
            return;
        }
        EventTracker2.logKaraoke(
                MusicManager.getInstance().getCurrentSong(), SongLineView.class.getSimpleName(), "setLyricLine",
                "lyricLine.getLineWordStartTime() = " + lyricLine.getLineWordStartTime());
        resetProgress();
        this.lyricLine = lyricLine;

        // 歌词行的长度
        this.lineWidth = this.lyricLine.getLineWidth(mainPaint, annotationPaint);
        // Right alignment reads the width from the last measure pass.
        this.measuredWidth = getMeasuredWidth();

        if (this.alignRight) {
            // For example, a 1000px view and a 600px line give startX 400. With alignRight false,
            // startX and alignOffset keep their earlier values, so setAlignRight takes effect on
            // the next setLyricLine.
            this.startX = this.measuredWidth - this.lineWidth;
            this.alignOffset = this.startX;
        }

        invalidate();
    }

    public void setPlayTime(int playTime) {
        if (lyricLine == null || playTime < lyricLine.getLineWordStartTime()) return;
        // From the line's end time on, the whole line is highlighted and a RefreshEvent is posted
        // on each call that reaches here.
        if (playTime >= lyricLine.getLineWordEndTime()) {
            EventManager.postDefaultEvent(new RefreshEvent());
            progressWidth = lyricLine.getLineWidth(mainPaint, annotationPaint);
            updateClip(progressWidth);
            return;
        }

        // 小于0，直接不画了；或者wordIndex已经超出下标范围，直接停止绘制
        if (playTime < 0 || !isWordIndexValid(wordIndex)) return;

        LyricWord lyricWord = lyricLine.lyricWordList.get(wordIndex);
        // 歌词解析出错，直接不画了
        if (lyricWord == null) return;

        // 实际上显示歌词的结束时间
        int realEndTime = getEffectiveEndTime(lyricWord);
        if (realEndTime == 0) return;

        this.playTime = playTime;
        // 当前得到的playTime大于word的结束时间，说明该word显示完毕，记录当前word的宽度在accumulatedWidth中，
        // 等后面的word应该显示进度的时候，应当先将前面的word的宽度加上
        if (playTime > realEndTime) {
            // Advances at most one word per call, so after a jump past several words the clip
            // catches up over later calls.
            accumulatedWidth += lyricWord.getWordWidth(mainPaint);
            // 前面的word已经显示完毕，应当去获取下一个有效word
            wordIndex += 1;
            if (!isWordIndexValid(wordIndex)) return;
            // 能取得下一个word，更新lyricWord
            lyricWord = lyricLine.lyricWordList.get(wordIndex);
            if (lyricWord == null) return;
        }

        // For example, if finished words total 120px and the current word spans 1000 to 1500ms
        // with width 80px, playTime 1250 gives 120 + 80 × 250 / 500 = 160px.
        progressWidth = accumulatedWidth + getWordProgressWidth(lyricWord, playTime);
        updateClip(progressWidth);
    }

    /**
     * 取当前word内进度的宽度
     */
    private float getWordProgressWidth(LyricWord lyricWord, int playTime) {
        // 取得word的宽度
        float wordWidth = lyricWord.getWordWidth(mainPaint);
        // 当前playTime已经大于该word的结束时间
        if (playTime >= getEffectiveEndTime(lyricWord)) return wordWidth;
        try {
            //当前进度占总歌词控制的长度的百分比进行高亮的百分比计算
            wordWidth = wordWidth * (playTime - lyricWord.getStartTime()) / (getEffectiveEndTime(lyricWord) - lyricWord.getStartTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordWidth;
    }

    private void updateClip(float progressWidth) {
        // 更新进度截取的位置
        clipRect.set(startX, 0, startX + progressWidth, lineHeight);
        invalidate();
    }

    /**
     * 判断word的结束时间，取该word的结束，还是下一个word的开始时间
     */
    private int getEffectiveEndTime(LyricWord lyricWord) {
        int endTime;
        int startTime = lyricWord.getStartTime();
        // Looks up the neighbor through the wordIndex field, so the word passed in must be the one
        // at wordIndex, as both callers ensure.
        if (lyricWord.text == null || TextUtils.isEmpty(lyricWord.text.trim())) {
            // A blank word lasts until the next word starts. A null next word gives it zero
            // length, and a blank last word falls back to its own end time.
            if (isWordIndexValid(wordIndex + 1)) {
                LyricWord nextWord = lyricLine.lyricWordList.get(wordIndex + 1);
                if (nextWord != null) {
                    endTime = nextWord.getStartTime();
                } else {
                    endTime = startTime;
                }
            } else {
                endTime = lyricWord.getEndTime();
            }
        } else {
            endTime = lyricWord.getEndTime();
        }

        // Negative times become 0, which setPlayTime treats as an unusable word and stops.
        return Math.max(0, endTime);
    }

    public void clearLyric() {
        this.lyricLine = null;
        invalidate();
    }
}
