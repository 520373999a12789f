/*
 * View that fills a rectangle as wide as the screen and half the screen high with a vertical
 * gradient. Its size comes from screen metrics read once at construction, not from the parent's
 * measure specs.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.lib_core.browser.UIUtils;

public class WaveBaseView extends View {
    LinearGradient gradient;
    Paint paint;
    int screenHeight = 0;
    int screenWidth = 0;
    int halfHeight;
    Rect rect;

    public WaveBaseView(Context context) {
        super(context);
        initWave();
    }

    public WaveBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWave();
    }

    public WaveBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWave();
    }


    private void initWave() {
        screenHeight = UIUtils.getScreenHeight(getContext());
        screenWidth = UIUtils.getScreenWidth(getContext());
        halfHeight = screenHeight / 2;

        // 参数意义：开始颜色，结束颜色，模式（REPEAT重复,MIRROR镜像复制,CLAMP边角拉伸）
        int startColor = Color.parseColor("#c056c9ff");
        int endColor = Color.parseColor("#4056c9ff");
        // The gradient runs along y from startColor at 0 to endColor at halfHeight. REPEAT only
        // matters beyond that height, which the drawn rectangle does not reach.
        gradient = new LinearGradient(0, 0, 0, halfHeight,
                new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setShader(gradient);
        rect = new Rect(0, 1, screenWidth, halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so a 1080 x 1920 screen always measures 1080 x 960.
        setMeasuredDimension(screenWidth, halfHeight);
    }

}
