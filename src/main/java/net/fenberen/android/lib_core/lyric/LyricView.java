/*
 * Shows a Lyric as a vertical list that scrolls, with the current sentence drawn in a highlight
 * color and scrolled up to the top margin. The ScrollView holds one inner TextView, which does all
 * the drawing from the outer fields. Its constructor sets up the paints and the font height, so
 * attributes must be read before it is created. setLyric must run after that to get a nonzero line
 * height. Callers pass a lyric to setLyric and then feed playback time to updateCurrentTime, which
 * moves the index through LyricManager.getSentenceIndex. A drag pauses auto-scrolling until a
 * second after release, and single taps reach the click listener.
 */
package net.fenberen.android.lib_core.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import logging.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class LyricView extends ScrollView {

    private int mWidth;// 歌词视图的宽度
    private Paint mPaint;
    private Paint mCurrentPaint;
    private float mTextSize;// 文本大小
    private int mNormalTextColor;
    private int mCurrentTextColor;
    private int mFontHeight;// 文字高度
    private float mLineSpacing;//行距
    private int mLineHeight;//加了行距后行高
    private float mMiddleX; // 中间X坐标

    private Lyric mLyric; // 要显示的歌词
    /**
     * -2 hides all lyrics in onDraw, and -1 highlights no sentence.
     */
    private int mLyricIndex = 0;

    /**
     * Cached size of mLyric's list, 0 without a lyric; it bounds the index in getCurrentSentence
     * and updateCurrentTime.
     */
    private int mLyricSentenceLength;

    /**
     * Every wrapped line plus 1.4 × mOffsetSpacing. For example, 10 lines at 68 px plus 35 × 1.4
     * give 729.
     */
    private int mLyricHeight;
    /**
     * Baseline of the first line, and also the gap left above the current line after scrolling.
     */
    private float mOffsetSpacing;
    /**
     * Width held back when deciding whether a sentence must wrap.
     */
    private float mWidthPadding;
    private boolean mIsLoading;
    /**
     * Set while the user drags, so that onDraw does not fight the drag by scrolling.
     */
    private boolean mIsMoving;

    private LyricTextView mLyricTextView;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must run before LyricTextView is created, because that constructor reads the text
        // size and colors.
        inflateAttributes(attrs);
        // The loading text shows until setLoading(false) is called.
        mIsLoading = true;

        mLyricTextView = new LyricTextView(getContext());
        addView(mLyricTextView);
        mGestureDetector = new GestureDetector(getContext(), new SingleTapDetector());

    }

    /**
     * 获取行数
     */
    private int getLineNum() {
        // Uses the same wrapping as drawText to count lines. With 995 px free, a 20-character
        // sentence measuring 1990 px gets max = 10 and splits into two chunks.
        int lineNum = 0;

        if (mLyric != null && mLyric.sentenceList != null) {
            ArrayList<Lyric.Sentence> sentenceList = mLyric.sentenceList;
            for (Lyric.Sentence sentence : sentenceList) {
                String text = sentence.content;
                float textWidth = mPaint.measureText(text);

                if (textWidth > (int) (mWidth - mWidthPadding)) {
                    int length = text.length();
                    int max = (int) (length * ((int) (mWidth - mWidthPadding) / textWidth));
                    max = Math.min(max, length - 1);
                    int read = 0; // 开始截取的位置
                    int inc = max + 0; // 每段截取字符的长度
                    List<String> list = new LinkedList<String>();
                    list.add(text.substring(0, max));
                    read = max;
                    while (read < length) {
                        int end = Math.min(read + inc, length);
                        list.add(text.substring(read, end));
                        read += inc;
                    }
                    lineNum += list.size();
                } else {
                    lineNum++;
                }
            }
        }
        return lineNum;
    }

    private void inflateAttributes(AttributeSet set) {
        TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.LyricView);
        // getDimension returns pixels, so these defaults are raw pixels.
        mTextSize = a.getDimension(R.styleable.LyricView_textSize, 30f);
        Logger2.log("mTextSize : %s", mTextSize);
        mLineSpacing = a.getDimension(R.styleable.LyricView_lineSpacing, 26f);
        mOffsetSpacing = a.getDimension(R.styleable.LyricView_offsetSpacing, 35f);
        mWidthPadding = a.getDimension(R.styleable.LyricView_widthPadding, 85f);
        mNormalTextColor = a.getColor(R.styleable.LyricView_normalTextColor, 0x99ffffff);
        mCurrentTextColor = a.getColor(R.styleable.LyricView_currentTextColor, 0xff00ffde);
        a.recycle();

        // The screen width is used only until onSizeChanged supplies the view's own width.
        mWidth = DisplayUtils.getScreenWidth();
    }

    public String getCurrentSentence() {
        // mLyricSentenceLength is reset to zero by setLyric(null), so no sentence is read then.
        if (mLyricIndex < 0 || mLyricIndex >= mLyricSentenceLength) {
            return null;
        }
        Lyric.Sentence sentence = mLyric.sentenceList.get(mLyricIndex);
        return sentence.content;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // All text is drawn centered on this x, which stays 0 until the first size change.
        mMiddleX = w * .5f;
        mWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Every event goes to both the gesture detector and the ScrollView; only drag and end
        // events change mIsMoving.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            Handler handler = getHandler();
            if (handler != null) {
                // Clearing the flag a second later lets the next redraw scroll back to the current
                // line. Without a handler the view is not attached, and the flag stays set.
                handler.postDelayed(new Runnable() {

                    public void run() {
                        mIsMoving = false;
                    }
                }, 1000);
            }
            mGestureDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            mIsMoving = true;
            mGestureDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private GestureDetector mGestureDetector;
    private View.OnClickListener mOnClickListener;

    /**
     * 设置是否加载中
     * 
     * @param isLoading
     */
    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
        // The inner view draws only the loading text while the flag is set.
        mLyricTextView.requestLayout();
        mLyricTextView.invalidate();
    }

    /**
     * 设置要显示的歌词,即切换歌曲时显示相应的歌词
     * 
     * @param lyric
     */
    public void setLyric(Lyric lyric) {
        synchronized (this) {
            Logger2.log("setLyric lyric = %s", lyric);
            mLyric = lyric;
            if (mLyric != null) {
                mLyricSentenceLength = mLyric.sentenceList.size();
            } else {
                mLyricSentenceLength = 0;
            }
            // Each new lyric starts scrolled to the top, with the first sentence current.
            scrollTo(0, 0);
            mLyricIndex = 0;
            // mFontHeight is set by the LyricTextView constructor.
            mLineHeight = (int) (mFontHeight + mLineSpacing);
            mLyricHeight = (int) (mLineHeight * getLineNum() + mOffsetSpacing * 1.4);

            if (getVisibility() == View.VISIBLE) {
                mLyricTextView.requestLayout();
                mLyricTextView.invalidate();
            }
        }
    }

    /**
     * 设置index来展示歌词
     * 
     * @param index
     */
    public void setLyricIndex(int index) {
        // No range check is done here: an index outside the list highlights nothing, and -2 hides
        // the lyric.
        mLyricIndex = index;
        if (getVisibility() == View.VISIBLE) {
            mLyricTextView.requestLayout();
            mLyricTextView.invalidate();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
     */
    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {

        super.setOnClickListener(l);
        // Kept so that SingleTapDetector can call it on a single tap.
        mOnClickListener = l;
    }

    /**
     * 更新时间,切换歌词
     * 
     * @param current 当前时间
     * @return 下一句歌词开始时间
     */
    public long updateCurrentTime(long current) {
        Logger2.log("updateCurrentTime = %s", current);
        // mLyric must be set, since its offset is read here. The stored index lets the search
        // resume where the last call ended.
        mLyricIndex = LyricManager.getSentenceIndex(mLyric, current, mLyricIndex, mLyric.offset);
        // On or past the last sentence -1 is returned.
        if (mLyricIndex >= mLyricSentenceLength - 1) {
            mLyricIndex = mLyricSentenceLength - 1;
            if (getVisibility() == View.VISIBLE) {
                mLyricTextView.requestLayout();
                mLyricTextView.invalidate();
            }
            return -1;
        }
        if (getVisibility() == View.VISIBLE) {
            mLyricTextView.requestLayout();
            mLyricTextView.invalidate();
        }
        // With starts 0, 5000 and 10000 and offset 0, time 7000 gives index 1 and returns 10000.
        return mLyric.sentenceList.get(mLyricIndex + 1).fromTime + mLyric.offset;
    }

   

    /**
     * 歌词文本视图
     */
    private class LyricTextView extends TextView {

        public LyricTextView(Context context) {
            super(context);
            // Writes the outer paints and mFontHeight, which later layout and drawing depend on.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            mPaint.setColor(mNormalTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);

            mCurrentPaint = new Paint();
            mCurrentPaint.setAntiAlias(true);
            mCurrentPaint.setColor(mCurrentTextColor);
            mCurrentPaint.setTextSize(mTextSize);
            mCurrentPaint.setTextAlign(Paint.Align.CENTER);

            mFontHeight = getFontHeight(Math.max(mCurrentPaint.getTextSize(), mPaint.getTextSize()));
        }

        private int getFontHeight(float fontSize) {
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so descent minus ascent is the full glyph height, and 2 px are
            // added to it.
            return (int) Math.ceil(fm.descent - fm.ascent) + 2;
        }

        private int drawText(Canvas canvas, Paint paint, String text, float offset) {
            // Measured with mPaint even when highlighting; both paints have the same size, so the
            // width is the same.
            float textWidth = mPaint.measureText(text);
            int line = 1;

            // Uses the same wrapping as getLineNum. The returned line count lets onDraw advance by
            // that many line heights.
            if (textWidth > (int) (mWidth - mWidthPadding)) {
                int length = text.length();
                int max = (int) (length * ((int) (mWidth - mWidthPadding) / textWidth));
                max = Math.min(max, length - 1);
                int read = 0; // 开始截取的位置
                int inc = max + 0; // 每段截取字符的长度
                List<String> list = new LinkedList<String>();
                list.add(text.substring(0, max));
                read = max;
                while (read < length) {
                    int end = Math.min(read + inc, length);
                    list.add(text.substring(read, end));
                    read += inc;
                }
                line = list.size();
                int i = 0;
                for (String string : list) {
                    i++;
                    // Chunks above mOffsetSpacing stack upward and end at offset; otherwise they
                    // go down from offset in steps of twice mLineSpacing.
                    if (offset < mOffsetSpacing) {
                        canvas.drawText(string, mMiddleX, offset - (line - i) * mLineSpacing, paint);
                    } else {
                        canvas.drawText(string, mMiddleX, offset + (i - 1) * 2 * mLineSpacing, paint);
                    }
                }
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, mMiddleX, offset, paint);
            }
            return line;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // While loading, only the loading text is drawn at the top margin.
            if (getVisibility() == View.VISIBLE && mIsLoading) {
                canvas.drawText(ResUtils.getString(R.string.Lyric_Loading), mMiddleX, mOffsetSpacing, mPaint);
                return;
            }

            if (mLyric != null && mLyric.sentenceList != null && !mLyric.sentenceList.isEmpty() && mLyricIndex != -2 && getVisibility() == View.VISIBLE) {
                // Baselines start at mOffsetSpacing and grow by mLineHeight for each wrapped line.
                float offset = mOffsetSpacing;
                int count = mLyric.sentenceList.size();
                for (int i = 0; i < count; i++) {
                    if (i == mLyricIndex) { // 当前歌词要居中显示
                        if (!mIsMoving) {
                            // Scrolls the current line up to the top margin: with single-line
                            // sentences and a 68 px line height, index 3 scrolls to y 204. This
                            // runs on each redraw that is not during a drag.
                            LyricView.this.smoothScrollTo(0, (int) (offset - mOffsetSpacing));
                        }
                        // The placeholder from LyricManager.getFakeLyric is drawn in the normal
                        // color instead of highlighted.
                        if (mLyricIndex == 0 && ResUtils.getString(R.string.Lyric_NoLyrics).equals(mLyric.sentenceList.get(mLyricIndex).content)) {
                            offset += mLineHeight * drawText(canvas, mPaint, mLyric.sentenceList.get(i).content, offset);
                        } else {
                            offset += mLineHeight * drawText(canvas, mCurrentPaint, mLyric.sentenceList.get(mLyricIndex).content, offset);
                        }
                    } else { // 正常渲染一行歌词
                        offset += mLineHeight * drawText(canvas, mPaint, mLyric.sentenceList.get(i).content, offset);
                    }
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The height comes from mLyricHeight, set in setLyric, which fixes how far the
            // ScrollView can scroll.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mLyricHeight, MeasureSpec.AT_MOST);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

       

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Calls the stored listener with the outer view as the source.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(LyricView.this);
            }

            return super.onSingleTapConfirmed(e);
        }

       
    }

}
