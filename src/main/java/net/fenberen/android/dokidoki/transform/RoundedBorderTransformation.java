/*
 * A Glide bitmap transformation that copies a source bitmap into a same-size ARGB_8888 bitmap,
 * painted through a BitmapShader so that each shape drawn acts as a mask over the image. The
 * BorderPosition decides which corners come out rounded. Most modes draw circles or rounded strips
 * for the curved corners and plain rectangles to fill the square ones, all inset by margin on
 * every side. BORDER mode instead insets by borderWidth and strokes a rounded outline in
 * borderColor over the filled image.
 */
package net.fenberen.android.dokidoki.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedBorderTransformation implements Transformation<Bitmap> {

    /**
     * Single-corner names round only that corner, and side names round that side's two corners.
     * OTHER_ names round every corner except the named one, DIAGONAL_ names round the named corner
     * and its opposite, and ALL and BORDER round all four.
     */
    public enum BorderPosition {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT, 
        OTHER_BOTTOM_RIGHT, 
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT, 
        BORDER
    }
    
    /**
     * Supplies the output bitmap and receives it back through the returned resource.
     */
    private BitmapPool bitmapPool;
    /**
     * Corner radius in canvas pixels; the value is used as given, with no density conversion here.
     */
    private int radius;
    private int margin;
    /**
     * Twice the radius, the side of the square that a single rounded corner is cut from. A round
     * rect of that size with this radius is a full circle.
     */
    private int cornerSize;
    private BorderPosition borderType; // 设置哪些角为圆角
    /**
     * Parsed with Color.parseColor at draw time; null draws the outline in black. Only the first
     * constructor sets it.
     */
    private String borderColor;
    /**
     * Stroke width in pixels and also the inset of the BORDER shape. It stays 0 unless the first
     * constructor sets it.
     */
    private int borderWidth;

    /**
     * Chains with margin 0 and BORDER, then sets the two outline fields, which the chained
     * constructors never touch.
     */
    public RoundedBorderTransformation(Context context, int radius, String borderColor, int borderWidth) {
        this(context, radius, 0, BorderPosition.BORDER);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public RoundedBorderTransformation(Context context, final int radius,
                                       final int margin, BorderPosition borderType) {
        // Takes the shared bitmap pool from Glide's singleton for this context.
        this(Glide.get(context).getBitmapPool(), radius, margin, borderType);
    }

    /**
     * cornerSize is derived here from the radius; for example, a radius of 10 gives 20.
     */
    public RoundedBorderTransformation(BitmapPool pool, final int dp, final int margin, BorderPosition borderType) {
        bitmapPool = pool;
        radius = dp;
        cornerSize = radius * 2;
        this.margin = margin;
        this.borderType = borderType;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        // The source dimensions set the output size; the requested outWidth and outHeight are not
        // used.
        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a pooled bitmap of the same size and config when one exists, and otherwise
        // allocates a new one.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP extends edge pixels beyond the source. With no local matrix, each canvas point
        // takes the source pixel at the same coordinates, so the shapes crop the image rather than
        // scale it.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // Only the areas covered by the shapes drawn here receive image pixels.
        drawBorder(canvas, paint, width, height);

        // Wrapping with the pool lets Glide return the bitmap to it when the resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    /**
     * drawWidth and drawHeight are right and bottom coordinates, not sizes. For a 100x80 source
     * with margin 4, the shapes span 4,4 to 96,76.
     */
    private void drawBorder(Canvas canvas, Paint paint, float sourceWidth, float sourceHeight) {
        float drawWidth = sourceWidth - margin;
        float drawHeight = sourceHeight - margin;
        switch (borderType) { 
            case ALL:
                canvas.drawRoundRect(new RectF(margin, margin, drawWidth, drawHeight), radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case TOP_RIGHT:
                drawTopRight(canvas, paint, drawWidth, drawHeight);
                break;
            case BOTTOM_LEFT:
                drawBottomLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case BOTTOM_RIGHT:
                drawBottomRight(canvas, paint, drawWidth, drawHeight);
                break;
            case TOP:
                drawTop(canvas, paint, drawWidth, drawHeight);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, drawWidth, drawHeight);
                break;
            case LEFT:
                drawLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case RIGHT:
                drawRight(canvas, paint, drawWidth, drawHeight);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRight(canvas, paint, drawWidth, drawHeight);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRight(canvas, paint, drawWidth, drawHeight);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeft(canvas, paint, drawWidth, drawHeight);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRight(canvas, paint, drawWidth, drawHeight);
                break;
            case BORDER:
                // This mode ignores margin. For a 100x100 source with borderWidth 4, the rectangle
                // spans 4,4 to 96,96.
                drawStrokeBorder(canvas, paint, sourceWidth - borderWidth, sourceHeight - borderWidth);
                break;
            default:
                canvas.drawRoundRect(new RectF(margin, margin, drawWidth, drawHeight), radius, radius, paint);
                break;
        }
    }

    /**
     * The image is filled first and the outline stroked on top; reversing the order would hide the
     * outline. A stroke is centered on the rectangle edge, so with borderWidth 4 the line covers
     * from 2 to 6 pixels in from the left.
     */
    private void drawStrokeBorder(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        if (borderColor != null) {
            border.setColor(Color.parseColor(borderColor));
        } else {
            border.setColor(Color.BLACK);
        }
        border.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(new RectF(borderWidth, borderWidth, drawWidth, drawHeight), radius, radius, paint);
        canvas.drawRoundRect(new RectF(borderWidth, borderWidth, drawWidth, drawHeight), radius, radius, border);
    }

    /**
     * With margin 0 and radius 10 on a 100x80 source, a circle at 0,0 to 20,20 gives the curved
     * corner. The strip 0,10 to 10,80 fills the left edge below it, and 10,0 to 100,80 covers the
     * rest, squaring off the circle's other quadrants.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制圆角
        RectF rect = new RectF(margin, margin, margin + cornerSize, margin
            + cornerSize);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // (2)绘制边和中间的矩形部分 
        canvas.drawRect(new RectF(margin, margin + radius, radius + margin,
            drawHeight), paint);
        canvas.drawRect(new RectF(margin + radius, margin, drawWidth, drawHeight),
            paint);
    }

    /**
     * Mirror of the top-left case: the circle sits at the right end of the top edge, and the two
     * rectangles leave only its upper-right quadrant curved.
     */
    private void drawTopRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(drawWidth - cornerSize, margin, drawWidth,
            margin + cornerSize);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, drawWidth - radius, drawHeight),
            paint);
        canvas.drawRect(new RectF(drawWidth - radius, margin + radius, drawWidth,
            drawHeight), paint);
    }

    /**
     * Circle at the bottom-left. With margin 0 and radius 10 on a height of 80, the strip 0,0 to
     * 20,70 fills above it, and the wide rectangle from x 10 fills the rest.
     */
    private void drawBottomLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(margin, drawHeight - cornerSize, margin
            + cornerSize, drawHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, margin + cornerSize,
            drawHeight - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin, drawWidth, drawHeight),
            paint);
    }

    /**
     * Circle at the bottom-right. One rectangle stops radius short of the right edge and the other
     * stops radius short of the bottom, leaving only the circle's lower-right quadrant curved.
     */
    private void drawBottomRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(drawWidth - cornerSize, drawHeight - cornerSize,
            drawWidth, drawHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, drawWidth - radius, drawHeight),
            paint);
        canvas.drawRect(new RectF(drawWidth - radius, margin, drawWidth,
            drawHeight - radius), paint);
    }

    /**
     * The rounded strip is cornerSize tall across the full width. The rectangle from margin +
     * radius down squares its lower corners and fills the remaining height.
     */
    private void drawTop(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(margin, margin, drawWidth, margin + cornerSize);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin + radius, drawWidth, drawHeight),
            paint);
    }

    /**
     * Rounded strip along the bottom; the rectangle from the top down to drawHeight - radius
     * squares its upper corners.
     */
    private void drawBottom(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(margin, drawHeight - cornerSize, drawWidth, drawHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, drawWidth, drawHeight - radius),
            paint);
    }

    /**
     * Rounded strip cornerSize wide down the left; the rectangle from margin + radius squares its
     * right corners and fills the width.
     */
    private void drawLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(margin, margin, margin + cornerSize, drawHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin + radius, margin, drawWidth, drawHeight),
            paint);
    }

    /**
     * Rounded strip down the right; the rectangle up to drawWidth - radius squares its left
     * corners.
     */
    private void drawRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect = new RectF(drawWidth - cornerSize, margin, drawWidth, drawHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, drawWidth - radius, drawHeight),
                paint);
    }

    /**
     * Two rounded strips, along the bottom and down the right, give three curved corners. The
     * rectangle ending radius short of the right and the bottom squares off the top-left; with
     * margin 0 and radius 10 on 100x80 it spans 0,0 to 90,70.
     */
    private void drawOtherTopLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制三个圆角
        RectF rect1 = new RectF(margin, drawHeight - cornerSize, drawWidth,
            drawHeight);
        canvas.drawRoundRect(rect1, radius, radius, paint);
        RectF rect2 = new RectF(drawWidth - cornerSize, margin, drawWidth,
            drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // (2)绘制中间的矩形部分
        canvas.drawRect(new RectF(margin, margin,
            drawWidth - radius, drawHeight - radius), paint);
    }

    /**
     * Rounded strips down the left and along the bottom. The rectangle from margin + radius to the
     * right edge, ending radius above the bottom, squares the top-right.
     */
    private void drawOtherTopRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制三个圆角
        RectF rect1 = new RectF(margin, margin, margin + cornerSize, drawHeight);
        canvas.drawRoundRect(rect1, radius, radius, paint);
        RectF rect2 = new RectF(margin, drawHeight - cornerSize, drawWidth, drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // (2)绘制中间的矩形部分
        canvas.drawRect(new RectF(margin + radius, margin,
            drawWidth, drawHeight - radius), paint);
    }

    /**
     * Rounded strips along the top and down the right. The rectangle starting radius below the top
     * and ending radius short of the right squares the bottom-left.
     */
    private void drawOtherBottomLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制三个圆角
        RectF rect1 = new RectF(margin, margin, drawWidth, margin + cornerSize);
        canvas.drawRoundRect(rect1, radius, radius, paint);
        RectF rect2 = new RectF(drawWidth - cornerSize, margin, drawWidth, drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // (2)绘制中间的矩形部分
        canvas.drawRect(new RectF(margin, margin + radius,
            drawWidth - radius, drawHeight), paint);
    }

    /**
     * Rounded strips along the top and down the left. The rectangle starting radius in from both
     * of them squares the bottom-right.
     */
    private void drawOtherBottomRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制三个圆角
        RectF rect1 = new RectF(margin, margin, drawWidth, margin + cornerSize);
        canvas.drawRoundRect(rect1, radius, radius, paint);
        RectF rect2 = new RectF(margin, margin, margin + cornerSize, drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // (2)绘制中间的矩形部分
        canvas.drawRect(new RectF(margin + radius, margin + radius,
            drawWidth, drawHeight), paint);
    }
    
    /**
     * Draws corner circles at the top-left and bottom-right. It then draws one rectangle from the
     * top-left circle's center line down, ending cornerSize short of the right, and another from
     * cornerSize in from the left, ending radius above the bottom.
     */
    private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        // (1)绘制两个圆角
        RectF rect1 = new RectF(margin, margin, margin + cornerSize, margin
            + cornerSize);
        canvas.drawRoundRect(rect1, radius, radius, paint);
        RectF rect2 = new RectF(drawWidth - cornerSize, drawHeight
            - cornerSize, drawWidth, drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // (2)绘制中间的矩形部分 
        canvas.drawRect(new RectF(margin, margin + radius,
            drawWidth - cornerSize, drawHeight), paint);
        canvas.drawRect(new RectF(margin + cornerSize, margin,
            drawWidth, drawHeight - radius), paint);
    }

    /**
     * Circles at the top-right and bottom-left, plus two rectangles that leave only those corners'
     * outer quadrants curved. With margin 0 and radius 10 on 100x80, the rectangles span 0,0 to
     * 90,70 and 10,10 to 100,80.
     */
    private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float drawWidth, float drawHeight) {
        RectF rect1 = new RectF(drawWidth - cornerSize, margin, drawWidth,
            margin + cornerSize);
        canvas.drawRoundRect(rect1, radius, radius, paint);

        RectF rect2 = new RectF(margin, drawHeight - cornerSize, margin
            + cornerSize, drawHeight);
        canvas.drawRoundRect(rect2, radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, drawWidth - radius,
                drawHeight - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, drawWidth, 
            drawHeight), paint);
    }
}
