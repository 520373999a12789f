/*
 * Draws one quiz answer option as a pill-shaped button whose fill follows AnswerState: white
 * before an answer is picked, then SELECT_COLOR if this option was chosen or DEFAULT_BG_COLOR if
 * not, and, once results show, a left share sized by selectedPeople / totalPeople in a result
 * color with the rest white. Every state adds an outline and the option text at the left; the
 * result state also prints the count at the right. markSelected, markCorrect and the people
 * setters only store values, so a later setState or setText is needed to redraw. Sizes come from
 * onSizeChanged.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 答题选项view
 */

public class DatiItemView extends ViewGroup{

    private static final int TEXT_DARK_COLOR = Color.parseColor("#282828");
    private static final int STROKE_COLOR = Color.parseColor("#e4e8f1");
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#e4e8f1");
    private static final int SELECT_COLOR = Color.parseColor("#5286fc");

    private static final int CORRECT_COLOR = Color.parseColor("#35f9b6");
    private static final int WRONG_COLOR = Color.parseColor("#ff7aaf");

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int STROKE_WIDTH_PX = DisplayUtils.dpToPx(0.5f);
    private static final int TEXT_PADDING_PX = DisplayUtils.dpToPx(20f);

    Paint textPaint;
    Paint shapePaint;

    DisplayMetrics displayMetrics;

    private int viewWidth;
    private int viewHeight;

    private int cornerRadius;

    private boolean selected = false;
    private boolean correct = false;

    private AnswerState state = AnswerState.BEFORE_SELECT_ANSWER;

    private String text = "";

    /**
     * Divisor of the result split; setTotalPeopleNum rejects values of zero or less, so it never
     * becomes zero.
     */
    private int totalPeople = 100; // 回答者の総数
    private int selectedPeople = 0; // この選択肢を選んだ人数
    /**
     * Rectangles reused by onDraw so they are not allocated on each frame.
     */
    private RectF resultRect = new RectF();
    private RectF remainRect = new RectF();
    private RectF boundsRect = new RectF();

    public enum AnswerState{
        /**
         * 選択肢をクリックする前の
         */
        BEFORE_SELECT_ANSWER,
        /**
         * 選択肢が選択されているけど、結果がまだ表示されていない状態
         */
        SELECT_ANSWER,
        /**
         * 回答の結果が出ている状態
         */
        SHOW_RESULT;
    }

    public DatiItemView(Context context) {
        this(context, null);
    }

    public DatiItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DatiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        displayMetrics = this.getResources().getDisplayMetrics();
        initPaints();
        // A ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
    }

    private void initPaints() {
        // Starts from a TextView's default paint so the typeface matches platform text, then
        // overrides size, color and weight.
        TextPaint sysTextPaint = new TextView(getContext()).getPaint();
        textPaint = new Paint(sysTextPaint);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics);
        textPaint.setTextSize(textSize);
        textPaint.setColor(TEXT_DARK_COLOR);
        textPaint.setFakeBoldText(true);

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setStrokeWidth(STROKE_WIDTH_PX);
    }

    /**
     * correct is checked first, so a chosen right answer gets CORRECT_COLOR and a chosen wrong one
     * gets WRONG_COLOR.
     */
    private int getResultBgColor(){
        if (correct){
            return CORRECT_COLOR;
        }

        if (selected){
            return WRONG_COLOR;
        }

        return DEFAULT_BG_COLOR;
    }

    /**
     * White text only on the SELECT_COLOR fill of a chosen option.
     */
    private int getTextColor(){
        if (selected && state == AnswerState.SELECT_ANSWER){
            return Color.WHITE;
        }
        return TEXT_DARK_COLOR;
    }

    /**
     * この選択肢がユーザーに選択されたことをマークする
     */
    public void markSelected() {
        selected = true;
    }

    /**
     * この選択肢が正解であることをマークする
     */
    public void markCorrect() {
        correct = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        shapePaint.setStyle(Paint.Style.FILL);
        switch (state){
            case BEFORE_SELECT_ANSWER:
                shapePaint.setColor(Color.WHITE);
                canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shapePaint);
                break;
            case SELECT_ANSWER:
                shapePaint.setColor(selected ? SELECT_COLOR : DEFAULT_BG_COLOR);
                canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shapePaint);
                break;
            case SHOW_RESULT:

                // Width of the result share, with 1.0f forcing float division: 30 of 120 people on
                // a 400px view gives 0.25 * 400 = 100.
                int btnCenterX = (int) (1.0f * selectedPeople / totalPeople * viewWidth);

                // draw result
                resultRect.set(0, 0, btnCenterX, viewHeight);
                canvas.save();
                // The same rounded rectangle is drawn twice under two clips, so the color split
                // keeps the rounded ends.
                canvas.clipRect(resultRect);
                shapePaint.setColor(getResultBgColor());
                canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shapePaint);
                canvas.restore();

                // draw remain part
                canvas.save();
                remainRect.set(btnCenterX, 0, viewWidth, viewHeight);
                canvas.clipRect(remainRect);
                shapePaint.setColor(Color.WHITE);
                canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shapePaint);
                canvas.restore();
                break;
        }

        // The outline goes on after the fill in every state.
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setColor(STROKE_COLOR);
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shapePaint);


        drawText(canvas);
        drawPeopleNum(canvas);
    }

    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(text)){
            return;
        }

        textPaint.setColor(getTextColor());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the text box vertically: height 100, top -20 and bottom 5 give a baseline at
        // (100 - 5 + 20) / 2 = 57.5.
        float textY = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, TEXT_PADDING_PX, textY, textPaint);
    }

    private void drawPeopleNum(Canvas canvas) {
        if (state != AnswerState.SHOW_RESULT){
            return;
        }

        textPaint.setColor(TEXT_DARK_COLOR);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        String numStr = selectedPeople + "";
        float measureWidth = textPaint.measureText(numStr);

        float textY = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        // Right-aligned, with the same padding as the option text on the left.
        canvas.drawText(numStr, viewWidth - measureWidth - TEXT_PADDING_PX, textY, textPaint);
    }

    /**
     * Children are never positioned; the view only draws itself.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Half the height makes the ends fully round; integer division truncates odd heights.
        cornerRadius = viewHeight / 2;

        boundsRect.set(0, 0, w, h);
    }

    public void setTotalPeopleNum(int num){
        if (num <= 0){
            return;
        }
        totalPeople = num;
    }

    public void setSelectPeopleNum(int num){
        if (num < 0){
            return;
        }
        selectedPeople = num;
    }

    public void setState(AnswerState state){
        this.state = state;
        invalidate();
    }

    public void setText(String text){
        this.text = text;
        invalidate();
    }
}
