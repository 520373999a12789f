/*
 * Draws upload progress as a stroke that runs clockwise around the view's border. onMeasure builds
 * the border rectangle and measures its length. setProgress cuts the matching leading part into
 * segmentPath, and onDraw strokes the full border before drawing that segment on top. The paint
 * and the PathMeasure are created in onAttachedToWindow, and measuring and setProgress both rely
 * on them.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoUploadRectProgressView extends View {

  Path rectPath = new Path();

  Path segmentPath = new Path();

  Paint paint;

  PathMeasure pathMeasure;

  /**
   * The border length in pixels from the last measure; until a measure it is 0, so setProgress
   * then yields an empty segment.
   */
  private int pathLength;

  private int trackColor = Color.parseColor("#33ffffff");

  private int progressColor = 0;

  private int shadowColor = Color.parseColor("#000000");

  private int strokeWidth = DisplayUtils.dpToPx(4.0F);

  /**
   * Always painted in the progress colour at the outer top-left corner, left of where the segment
   * starts, even at zero progress.
   */
  Rect cornerRect = new Rect(0, 0, strokeWidth / 2, strokeWidth / 2);

  public VideoUploadRectProgressView(Context context) {
    super(context);
  }

  public VideoUploadRectProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoUploadRectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The progress colour is read from resources at each attach rather than at construction.
    progressColor = getResources().getColor(R.color.video_common_bg_color);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(progressColor);
    paint.setStrokeWidth(strokeWidth);
    pathMeasure = new PathMeasure();

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (rectPath == null) {
      return;
    }
    canvas.save();
    // The track colour is translucent, so the border is first stroked in the shadow colour and the
    // track is blended over it.
    paint.setColor(shadowColor);
    canvas.drawPath(rectPath, paint);

    paint.setColor(trackColor);
    canvas.drawPath(rectPath, paint);
    paint.setColor(progressColor);
    canvas.drawPath(segmentPath, paint);
    canvas.drawRect(cornerRect, paint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
      if (rectPath == null) {
        rectPath = new Path();
        segmentPath = new Path();
      }

      rectPath.reset();
      // The rectangle is inset by half the stroke on each side so the stroke stays inside the
      // bounds; a 12 px stroke is inset 6 px.
      RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
      rectPath.addRect(rectF, Path.Direction.CW);
      pathMeasure.setPath(rectPath, true);
      // The length is truncated to whole pixels; a 1203.8 px border is stored as 1203.
      pathLength = (int) pathMeasure.getLength();
    }
  }

  public void setProgress(int progress) {

    segmentPath.reset();
    segmentPath.lineTo(0, 0);
    // The multiplication and division are done in ints before the float conversion. For example,
    // 1203 * 37 / 100 gives 445. PathMeasure pins distances beyond the border length to that
    // length.
    float pathProgress = pathLength * progress / 100;
    pathMeasure.getSegment(0, pathProgress, segmentPath, true);
    invalidate();
  }
}
