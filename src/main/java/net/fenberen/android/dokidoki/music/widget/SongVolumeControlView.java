/*
 * Draws a one-line slider: a label on the left, a track with a round thumb, and the current value
 * from 0 to 100 on the right, sized to the full screen width and 30dp tall. The constructor reads
 * the label and a type (1, 2 or 3, default 2) from XML attributes; the type selects the preference
 * key that supplies the starting value and the event class posted when the user changes it. All
 * instances share the static widest-label width, so a new, wider label makes every registered
 * instance run updateLayout and their tracks start at the same x. A touch either drags the thumb
 * or, as a tap on the track, moves the thumb to the tapped spot on release.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.event3.PositionEvent;
import net.fenberen.android.dokidoki.event3.IndexEvent;
import net.fenberen.android.dokidoki.event3.LevelEvent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class SongVolumeControlView extends View {

  // All live instances share the widest label width so their tracks line up
  public static HashSet<SongVolumeControlView> instances = new HashSet<>();
  /**
   * Only ever grows; each constructor compares its own label width against it.
   */
  public static float maxLabelWidth = 0;

  private float screenWidth;

  private float viewHeight;

  private float centerY;

  private float trackWidth;

  private float trackStart;

  private float trackEnd;

  private float thumbX;

  private float textBaseline;

  Paint linePaint;

  Paint thumbPaint;

  private RectF thumbBounds = new RectF();

  private RectF trackBounds = new RectF();

  Paint textPaint;

  private float thumbOuterRadius;

  private String label = "人声";

  private float labelGap;

  private int volume = 0;

  private int lastVolume = 0;

  private float thumbRadius;

  private float thumbStrokeWidth;

  private float lineStrokeWidth;

  private float sideMargin;

  private float padding;

  private float touchSlop = 0;

  /**
   * Space reserved on the right for the value text, measured from "60" in init.
   */
  public float valueTextWidth = 0;

  private boolean dragging = false;
  /**
   * Set by a down on the track outside the thumb; cleared once the finger moves past touchSlop, so
   * a slide along the track is not applied as a tap.
   */
  private boolean trackPressed = false;
  /**
   * X of the previous event, so each move shifts the thumb by the distance since that event.
   */
  private float lastTouchX = 0;
  private float downX = 0;
  private float dragDelta = 0;
  private int volumeType;

  public SongVolumeControlView(Context context) {
    this(context, null);
  }

  public SongVolumeControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SongVolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (instances == null) {
      instances = new HashSet<>();
    }
    // Registered before layout so the loop below also updates this instance.
    instances.add(this);

    TypedArray typedArray =
      getContext().obtainStyledAttributes(attrs, R.styleable.SongVolumeControlView, defStyleAttr, 0);
    String labelAttr = typedArray.getString(R.styleable.SongVolumeControlView_svcv_label);
    if (labelAttr != null) {
      label = labelAttr;
    }
    volumeType = typedArray.getInt(R.styleable.SongVolumeControlView_svcv_type, 2);
    typedArray.recycle();

    // Must run before the label is measured, because createPaints creates textPaint.
    init();

    float labelWidth = textPaint.measureText(label);
    if (labelWidth > maxLabelWidth) {
      maxLabelWidth = labelWidth;
      for (SongVolumeControlView instance : instances) {
        instance.updateLayout();
      }
    } else {
      updateLayout();
    }
  }

  private void updateLayout() {
    CommonUtils.getFontHeight(textPaint);
    viewHeight = DisplayUtils.dpToPx(30);
    centerY = viewHeight / 2;

    // Example: screenWidth 1080, sideMargin 60, labelGap 45, maxLabelWidth 84, valueTextWidth 34
    // gives trackWidth 752, trackStart 189 and trackEnd 941.
    trackWidth = screenWidth - sideMargin * 2  - labelGap * 2 - maxLabelWidth - valueTextWidth;
    trackStart = sideMargin + maxLabelWidth + labelGap;
    trackEnd = trackStart + trackWidth;
    // The track's touch area reaches thumbOuterRadius plus padding above and below the center
    // line.
    trackBounds.set(trackStart, viewHeight / 2 - thumbOuterRadius - padding, trackEnd,
        viewHeight / 2 + thumbOuterRadius + padding);

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // Centers the text vertically: ascent is negative, so this shifts the baseline down by half
    // the glyph height.
    textBaseline = viewHeight / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f;

    // Provisional position at the track's end; restoreVolume then replaces it with the stored
    // value.
    thumbX = sideMargin + maxLabelWidth + labelGap + trackWidth * 100 / 100f;
    thumbBounds.set(thumbX - thumbOuterRadius - padding,
        centerY - thumbOuterRadius - padding, thumbX + thumbOuterRadius + padding, centerY + thumbOuterRadius + padding);
    restoreVolume();
    invalidate();
  }

  private void init() {
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    // Dimensions come first because createPaints uses the stroke widths.
    initDimensions();
    createPaints();

    valueTextWidth = textPaint.measureText("60");
    volume = 100;
    lastVolume = 100;
  }

  private void createPaints() {
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    textPaint.setTextSize(CommonUtils.spToPx(14));
    textPaint.setColor(Color.parseColor("#666666"));

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStrokeWidth(lineStrokeWidth);

    thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    thumbPaint.setStrokeWidth(thumbStrokeWidth);
  }

  private void initDimensions() {
    thumbRadius = DisplayUtils.dpToPx(9);
    thumbStrokeWidth = DisplayUtils.dpToPx(1);
    lineStrokeWidth = DisplayUtils.dpToPx(1);
    labelGap = DisplayUtils.dpToPx(15);
    sideMargin = DisplayUtils.dpToPx(20);
    padding = DisplayUtils.dpToPx(5);
    thumbOuterRadius = thumbRadius + thumbStrokeWidth;

    screenWidth = DisplayUtils.getScreenWidth();
  }

  private void restoreVolume() {
    // Types 1, 2 and 3 read "voice_volumn", "accompany_volumn" and "guide_volumn", with 100 when
    // unset, clamped to 0..100.
    volume = (int) CommonUtils.clamp(
        Preference.getInt(volumeType == 1 ? "voice_volumn" : volumeType == 2 ? "accompany_volumn"
            : volumeType == 3 ? "guide_volumn" : "", 100), 0, 100);
    // Example: volume 25, trackWidth 752, trackStart 189 gives thumbX 377.
    thumbX = CommonUtils.clamp(trackWidth * volume / 100f + trackStart, trackStart, trackEnd);
    thumbBounds.set(thumbX - thumbOuterRadius - padding,
      centerY - thumbOuterRadius - padding, thumbX + thumbOuterRadius + padding, centerY + thumbOuterRadius + padding);
  }

  private void postVolumeEvent() {
    // Skips repeats of the last posted value. lastVolume is updated before the switch, and a type
    // outside 1 to 3 posts nothing.
    if (volume == lastVolume) {
      return;
    }
    lastVolume = volume;

    switch (volumeType) {
      case 1:
        EventManager.postDefaultEvent(new LevelEvent(volume));
        break;
      case 2:
        EventManager.postDefaultEvent(new PositionEvent(volume));
        break;
      case 3:
        EventManager.postDefaultEvent(new IndexEvent(volume));
        break;
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears the whole shared set; the constructor builds a new set when another instance is
    // created.
    if (instances != null) {
      instances.clear();
      instances = null;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawLabel(canvas);
    drawProgressLine(canvas);
    drawRemainingLine(canvas);
    drawValue(canvas);
    // Drawn last so the thumb covers the ends of both line segments.
    drawThumb(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's measure specs.
    setMeasuredDimension((int) screenWidth, (int) viewHeight);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;

    float x = event.getX();
    float y = event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        // The thumb is tested first, so a down on the thumb starts a drag rather than a tap.
        if (thumbBounds.contains(x, y)) {
          dragging = true;
          trackPressed = false;
        } else if (trackBounds.contains(x, y)) {
          trackPressed = true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // A tap is applied at the down position, on cancel as well as on up.
        if (trackPressed) {
          setCircleX(downX);
          postVolumeEvent();
        }
        // The thumb's hit area is moved to the thumb's final position only here; it stays put
        // during a drag.
        thumbBounds.set(thumbX - thumbOuterRadius - padding,
            centerY - thumbOuterRadius - padding, thumbX + thumbOuterRadius + padding, centerY + thumbOuterRadius + padding);
        dragging = false;
        trackPressed = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          dragDelta = event.getX() - lastTouchX;
          setCircleX(thumbX + dragDelta);
          postVolumeEvent();
        } else if (Math.abs(x - downX) > touchSlop) {
          trackPressed = false;
        }
        break;
    }

    // Returning false for a down outside both areas means the rest of that gesture is not
    // delivered to this view.
    if (dragging || trackPressed) {
      result = true;
    }

    lastTouchX = x;
    return result;
  }

  public void setCircleX(float x) {
    x = CommonUtils.clamp(x, trackStart, trackEnd);
    // Example: trackWidth 752, x = trackStart + 200 gives 26.6, truncated to 26.
    int value = (int) ((x - trackStart) * 100f / trackWidth);
    thumbX = x;
    // Passing false keeps thumbX at the finger rather than snapping it to the integer value.
    setVolume(value, false);
  }

  private void drawProgressLine(Canvas canvas) {
    float startX = sideMargin + maxLabelWidth + labelGap;
    float startY = viewHeight / 2;
    // Both line segments stop at the thumb's outer edge and are skipped when the thumb reaches
    // that end of the track.
    float stopX = thumbX - thumbOuterRadius;
    float stopY = viewHeight / 2;
    if (stopX <= startX) {
      return;
    }

    linePaint.setColor(Color.parseColor("#f0387d"));
    canvas.drawLine(startX, startY, stopX, stopY, linePaint);
  }

  private void drawLabel(Canvas canvas) {
    float labelWidth = textPaint.measureText(label);
    // Right-aligns each label at sideMargin + maxLabelWidth, so all labels end at the same x.
    canvas.drawText(label, sideMargin + maxLabelWidth - labelWidth, textBaseline, textPaint);
  }

  private void drawValue(Canvas canvas) {
    canvas.drawText(volume + "", trackEnd + labelGap, textBaseline, textPaint);
  }

  private void drawRemainingLine(Canvas canvas) {
    float startX = thumbX + thumbOuterRadius;
    float startY = viewHeight / 2;
    float stopX = trackEnd;
    float stopY = viewHeight / 2;
    if (stopX <= startX) {
      return;
    }

    linePaint.setColor(Color.parseColor("#cccccc"));
    canvas.drawLine(startX, startY, stopX, stopY, linePaint);
  }

  public void setVolume(int value, boolean updateControl) {
    // An unchanged value returns before invalidate and before any thumb move.
    if (value == volume) {
      return;
    }

    volume = (int) CommonUtils.clamp(value, 0, 100);
    invalidate();

    if (updateControl) {
      thumbX = CommonUtils.clamp(trackWidth * volume / 100f + trackStart, trackStart, trackEnd);
    }
  }

  private void drawThumb(Canvas canvas) {
    thumbPaint.setColor(Color.parseColor("#666666"));
    thumbPaint.setStyle(Paint.Style.STROKE);
    // The stroke is centered on this radius, so a 1dp stroke around 9dp spans 9 to 10dp and its
    // outer edge lands on thumbOuterRadius.
    canvas.drawCircle(thumbX, centerY, thumbRadius + thumbStrokeWidth / 2, thumbPaint);

    thumbPaint.setColor(Color.parseColor("#ffffff"));
    thumbPaint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
  }
}
