/*
 * Image view whose drawn image is trimmed to a circle or to a rectangle with rounded corners. On
 * API 19 and above, onDraw draws the image into an offscreen layer, builds the area outside the
 * wanted shape with Path.op, and paints that area with a DST_OUT paint so those pixels are erased.
 * On older versions it clips the canvas to the shape before drawing. The per-corner radii come
 * from styled attributes and fall back to radius. The four corner arc rectangles are rebuilt from
 * them only in onSizeChanged, so a radius change reaches the arcs at the next size change.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public final class RoundCornerImageView extends AppCompatImageView {
   private boolean circle;               // 是否绘制成圆形
   private int radius;                   // 圆角半径
   private int leftTopRadius;            // 左上角圆角半径
   private int rightTopRadius;           // 右上角圆角半径
   private int rightBottomRadius;        // 右下角圆角半径
   private int leftBottomRadius;         // 左下角圆角半径
   /**
    * These are the bounding squares of the four corner arcs, each 2r on a side, and they stay null
    * until the first onSizeChanged.
    */
   private RectF leftTopArc;
   private RectF rightTopArc;
   private RectF rightBottomArc;
   private RectF leftBottomArc;
   private final Paint mPaint;
   /**
    * Mask path that is reused and reset at the start of every onDraw.
    */
   private final Path path;

   public final RectF getLeftBottomArc() {
      return this.leftBottomArc;
   }

   public final int getLeftBottomRadius() {
      return this.leftBottomRadius;
   }

   public final RectF getLeftTopArc() {
      return this.leftTopArc;
   }

   public final int getLeftTopRadius() {
      return this.leftTopRadius;
   }

   public final Paint getMPaint() {
      return this.mPaint;
   }

   public final Path getPath() {
      return this.path;
   }

   public final int getRadius() {
      return this.radius;
   }

   public final RectF getRightBottomArc() {
      return this.rightBottomArc;
   }

   public final int getRightBottomRadius() {
      return this.rightBottomRadius;
   }

   public final RectF getRightTopArc() {
      return this.rightTopArc;
   }

   public final int getRightTopRadius() {
      return this.rightTopRadius;
   }

   // Fills in defaults for the arguments flagged in mask
   public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      // The one-argument constructor passes mask 6, so both attrs and defStyleAttr are replaced.
      // The two-argument one passes 4, which keeps attrs and uses defStyleAttr 0.
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (canvas != null) {
         // Path.op, used to cut the shape out of the rectangle, is only available from API 19.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A layer with null bounds covers the whole canvas and the erasing happens inside it.
            // DST_OUT therefore removes only this view's pixels and not what lies beneath, and
            // restore composites the result back.
            canvas.saveLayer((RectF)null, (Paint)null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            this.path.reset();
            Path rectPath;
            if (this.circle) {
               rectPath = this.path;
               // In circle mode, the rectangle inside the padding XOR the circle leaves just the
               // part outside the circle. The center is (w/2, w/2) and the radius is w/2 minus the
               // left padding, so a 100px-wide view with 10px padding gives radius 40 at (50, 50).
               rectPath.addRect((float)this.getPaddingLeft() + 0.0F, (float)this.getPaddingTop() + 0.0F, (float)this.getWidth() - (float)this.getPaddingRight(), (float)this.getHeight() - (float)this.getPaddingBottom(), Path.Direction.CW);
               Path circlePath = new Path();
               circlePath.addCircle((float)this.getWidth() / (float)2, (float)this.getWidth() / (float)2, (float)this.getWidth() / (float)2 - (float)this.getPaddingLeft(), Path.Direction.CW);
               rectPath = this.path;
               rectPath.op(circlePath, Path.Op.XOR);
               canvas.drawPath(this.path, this.mPaint);
               canvas.restore();
            } else {
               this.path.addRect((float)0, (float)0, (float)this.getWidth(), (float)this.getHeight(), Path.Direction.CW);
               Path dstPath = new Path();
               // The outline runs clockwise from the left-top arc through each corner. The
               // straight edges end at points offset by radius, while the arcs use their
               // per-corner rectangles.
               dstPath.arcTo(this.leftTopArc, -180.0F, 90.0F);
               dstPath.lineTo((float)(this.getWidth() - this.radius), (float)0);
               dstPath.arcTo(this.rightTopArc, -90.0F, 90.0F);
               dstPath.lineTo((float)this.getWidth(), (float)(this.getHeight() - this.radius));
               dstPath.arcTo(this.rightBottomArc, 0.0F, 90.0F);
               dstPath.lineTo((float)(this.getWidth() - this.radius), (float)this.getHeight());
               dstPath.arcTo(this.leftBottomArc, 90.0F, 90.0F);
               dstPath.close();
               rectPath = this.path;
               // XOR of the full rectangle and the rounded outline keeps only the four corner
               // slivers, which the DST_OUT paint then erases.
               rectPath.op(dstPath, Path.Op.XOR);
               canvas.drawPath(this.path, this.mPaint);
               canvas.restore();
            }
         } else {
            // The older path builds the same shapes but uses them as a clip, so nothing outside
            // them is drawn at all.
            this.path.reset();
            if (this.circle) {
               this.path.addCircle((float)this.getWidth() / (float)2, (float)this.getWidth() / (float)2, (float)this.getWidth() / (float)2 - (float)this.getPaddingLeft(), Path.Direction.CW);
            } else {
               this.path.arcTo(this.leftTopArc, -180.0F, 90.0F);
               this.path.lineTo((float)(this.getWidth() - this.radius), (float)0);
               this.path.arcTo(this.rightTopArc, -90.0F, 90.0F);
               this.path.lineTo((float)this.getWidth(), (float)(this.getHeight() - this.radius));
               this.path.arcTo(this.rightBottomArc, 0.0F, 90.0F);
               this.path.lineTo((float)(this.getWidth() - this.radius), (float)this.getHeight());
               this.path.arcTo(this.leftBottomArc, 90.0F, 90.0F);
               this.path.close();
            }

            // The clip must be set before super.onDraw, or the image would be drawn unclipped.
            canvas.clipPath(this.path);
            super.onDraw(canvas);
         }
      }

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Each arc square sits in its corner. With w = 200, h = 100 and rightTopRadius 12, the
      // right-top square is (176, 0, 200, 24).
      this.leftTopArc = new RectF((float)0, (float)0, (float)(this.leftTopRadius * 2), (float)(this.leftTopRadius * 2));
      this.rightTopArc = new RectF((float)(w - this.rightTopRadius * 2), (float)0, (float)w * 1.0F, (float)(this.rightTopRadius * 2));
      this.rightBottomArc = new RectF((float)(w - this.rightBottomRadius * 2), (float)(h - this.rightBottomRadius * 2), (float)w * 1.0F, (float)h * 1.0F);
      this.leftBottomArc = new RectF((float)0, (float)(h - this.leftBottomRadius * 2), (float)(this.leftBottomRadius * 2), (float)h * 1.0F);
   }

   public final void setCircle(boolean circle) {
      this.circle = circle;
   }

   public final void setLeftBottomArc(RectF leftBottomArc) {
      this.leftBottomArc = leftBottomArc;
   }

   public final void setLeftBottomRadius(int leftBottomRadius) {
      this.leftBottomRadius = leftBottomRadius;
   }

   public final void setLeftTopArc(RectF leftTopArc) {
      this.leftTopArc = leftTopArc;
   }

   public final void setLeftTopRadius(int leftTopRadius) {
      this.leftTopRadius = leftTopRadius;
   }

   public final void setRadius(int radius) {
      this.radius = radius;
   }

   public final void setRightBottomArc(RectF rightBottomArc) {
      this.rightBottomArc = rightBottomArc;
   }

   public final void setRightBottomRadius(int rightBottomRadius) {
      this.rightBottomRadius = rightBottomRadius;
   }

   public final void setRightTopArc(RectF rightTopArc) {
      this.rightTopArc = rightTopArc;
   }

   public final void setRightTopRadius(int rightTopRadius) {
      this.rightTopRadius = rightTopRadius;
   }

   public RoundCornerImageView(Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public RoundCornerImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Anti-aliasing smooths the erased curve edges.
      this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // Attributes are read by index: 0 is the shared radius (default 6dp) and 1 is the circle
      // flag. Indices 2 to 5 are the corner radii, each defaulting to the shared radius.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
      this.circle = typedArray.getBoolean(1, false);
      this.radius = typedArray.getDimensionPixelSize(0, DisplayUtils.dpToPx(6.0F));
      this.leftBottomRadius = typedArray.getDimensionPixelSize(2, this.radius);
      this.rightBottomRadius = typedArray.getDimensionPixelSize(4, this.radius);
      this.leftTopRadius = typedArray.getDimensionPixelSize(3, this.radius);
      this.rightTopRadius = typedArray.getDimensionPixelSize(5, this.radius);
      typedArray.recycle();
      // Color -1 is opaque white. With DST_OUT only the source alpha matters, so full alpha erases
      // completely.
      this.mPaint.setColor(-1);
      this.mPaint.setStyle(Paint.Style.FILL);

      // DST_OUT erases the drawn image where the mask path is painted
      this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      this.path = new Path();
   }
}
