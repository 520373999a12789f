/*
 * Lays a full-screen dim overlay over the window, with rounded holes cut over chosen target views,
 * an arrow bitmap and a hint text. Callers register targets with addTargetView, which records each
 * target's screen rectangle and the topmost top edge, and then call show. show uses that top edge
 * to place the arrow and the text, then adds the overlay to the decor view of the top activity.
 * onDraw rebuilds the mask on every frame from the stored rectangles. A tap anywhere calls
 * dismiss, which reports the closing, posts an event, hides the overlay, sets the static
 * dismissState and recycles the bitmaps.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.lib_core.event.EventManager;

public class GuideCoverView extends RelativeLayout {

    /**
     * Static, so it is shared by every instance; dismiss sets it to 2 and this class never sets it
     * back.
     */
    public static int dismissState = 0; // 2：已经消失

    /**
     * Screen-sized offscreen bitmap for the dim layer; the holes are cleared in this bitmap only,
     * before it is drawn onto the view's canvas.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private PorterDuffXfermode clearXfermode;
    private Paint maskPaint;
    /**
     * Rectangles in screen coordinates; they are drawn into the mask at the same coordinates, so
     * they line up with their targets only when the overlay's origin is the screen's origin.
     */
    private List<RectF> targetRects = new ArrayList<>();
    private float cornerRadius;

    private Bitmap arrowBitmap;
    private int arrowWidth;

    private ImageView arrowView;
    private int arrowMargin;
    private int arrowTop;

    private TextView textView;
    private int textMargin;

    /**
     * Smallest top edge among the targets; it starts at the screen height so the first target's
     * top always replaces it.
     */
    private int highlightTop;
    private int screenWidth;
    private int screenHeight;

    public GuideCoverView(Context context) {
        super(context);
        initViews();
    }

    public GuideCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuideCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Any exception, for example when the bitmaps are already null, is logged and not rethrown.
     */
    private void releaseBitmaps() {
        try {
            targetRects = null;
            maskBitmap.recycle();
            maskBitmap = null;
            arrowBitmap.recycle();
            arrowBitmap = null;
        } catch (Exception e) {
            Logger2.info("GuideCoverView destroy failed: " + e.getMessage());
        }
    }

    private void initViews() {
        setId(R.id.gc_cover_id);

        // ViewGroups skip onDraw by default; without this line the mask would never be drawn.
        setWillNotDraw(false);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        highlightTop = screenHeight;

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Sized in pixels from the display metrics, to match the screen coordinates of the
        // targets.
        maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        maskPaint = new Paint();
        cornerRadius = DensityUtils.dpToPx(getContext(), 4);

        setOnClickListener(v -> dismiss());

        arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.arrow_up);
        arrowMargin = DensityUtils.dpToPx(getContext(), 10);
        textMargin = DensityUtils.dpToPx(getContext(), 30);
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.guide_cover_arrow);

        // The arrow image is rotated by -90 degrees; show accounts for this when placing the text.
        arrowView.setRotation(-90);

        textView = new TextView(getContext());

        textView.setText(getResources().getString(R.string.New_guide_5));
        textView.setTextSize(14);
        textView.setBackgroundResource(R.drawable.bg_popup_doki);
        textView.setTextColor(getResources().getColor(R.color.general3));
        int margin = DensityUtils.dpToPx(getContext(), 8);
        textView.setPadding(margin, margin, margin, margin);

        // The text spans the parent's width; show narrows it with its left and right margins.
        addView(textView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(arrowView);
    }

    public void dismiss() {
        Logger2.info("GuideCoverView dismiss");
        DeepLinkManager.getInstance().reportGuideCoverClosed();
        EventManager.postDefaultEvent(new NewUserGuideEvent());
        // The overlay is only hidden; it stays attached to the decor view.
        setVisibility(View.GONE);
        dismissState = 2;
        releaseBitmaps();
    }

    public void show() {

        Logger2.info("GuideCoverView show");

        // Places the arrow above the topmost target: with highlightTop 800 and a scaled arrow
        // height of 60, arrowTop = 800 - 60 - 30 = 710. With no targets added, highlightTop is
        // still the screen height.
        arrowTop = highlightTop - arrowBitmap.getScaledHeight(maskCanvas) - 30;
        arrowWidth = arrowBitmap.getWidth();

        // Decoded only to read the rotated arrow image's size and recycled once the margins are
        // set.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_cover_arrow);

        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textLayoutParams.topMargin = arrowTop + textMargin;
        // Sum of the arrow width, arrowMargin and the average of the rotated image's two sides,
        // less 1dp; for example 40 + 30 + (60 + 90) / 2 - 3 = 142 pixels at a density of 3.
        textLayoutParams.leftMargin = arrowBitmap.getWidth() + arrowMargin + (bitmap.getHeight() + bitmap.getWidth()) / 2 -
                DensityUtils.dpToPx(getContext(), 1);
        textLayoutParams.rightMargin = textMargin;

        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        arrowLayoutParams.leftMargin = arrowWidth + arrowMargin;
        arrowLayoutParams.topMargin = arrowTop + arrowBitmap.getHeight() / 2;

        bitmap.recycle();

        Activity activity = DokiBaseActivity.getTopActivity();
        // The overlay is attached only if the top activity is a MainActivity that is not
        // finishing; otherwise show adds nothing to the screen.
        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the whole mask each frame so holes from earlier frames do not stay.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        maskPaint.setARGB(153, 0, 0, 0); // 设置背景色（0.6透明度的黑色）
        maskCanvas.drawRect(0, 0, screenWidth, screenHeight, maskPaint);

        // CLEAR sets every pixel under each rounded rectangle to transparent, which cuts the holes
        // through the dim layer.
        maskPaint.setXfermode(clearXfermode);
        for (RectF target : targetRects) {
            maskCanvas.drawRoundRect(target, cornerRadius, cornerRadius, maskPaint);
        }
        // Without this line the next frame's full-screen dim rectangle would also clear pixels.
        maskPaint.setXfermode(null);

        canvas.drawBitmap(maskBitmap, 0, 0, null);

        // Resets the paint so the arrow bitmap is drawn with default settings; the next frame sets
        // the dim color again.
        maskPaint.reset();

        // The arrow bitmap is drawn at the left edge, at height arrowTop.
        canvas.drawBitmap(arrowBitmap, 0, arrowTop, maskPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Must be called before show, which reads highlightTop. Null targets are ignored. The
     * rectangle is captured once, at call time. Returns this so calls can be chained.
     */
    public GuideCoverView addTargetView(View targetView) {
        if (targetView != null) {
            Rect rect = new Rect();
            targetView.getGlobalVisibleRect(rect);
            highlightTop = Math.min(highlightTop, rect.top);
            RectF targetRect = new RectF(rect);
            targetRects.add(targetRect);
            Logger2.info("GuideCoverView addTargetView," +
                    "left:" + rect.left +
                    "top:" + rect.top +
                    "right:" + rect.right +
                    "bottom:" + rect.bottom);
        }
        return this;
    }
}
