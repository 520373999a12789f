/*
 * Wave fill view. createWaveShader paints one sine period of a back wave and a phase-shifted front
 * wave into a bitmap sized to the view. onDraw maps that bitmap through a BitmapShader whose
 * matrix applies the wavelength, amplitude, water level and horizontal shift ratios. The bitmap is
 * rebuilt on every size change, while ratio changes only alter the matrix. Drawing happens only
 * while showWave is true and a shader exists, as a square or circle chosen by shapeType.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public static enum ShapeType {
        CIRCLE, SQUARE
    }

    public static final int BACK_COLOR = Color.parseColor("#2856caff");      // 浅色
    public static final int FRONT_COLOR = Color.parseColor("#56caff");       // 深色

    // Default shape
    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.SQUARE;


    private Paint wavePaint;
    private Paint strokePaint;

    // Wave shader and its matrix
    private BitmapShader waveShader;
    private Matrix shaderMatrix;

    private float amplitude;                                // amplitude (wave's height) in pixels
    /**
     * Set to 2π divided by the width, so the sine completes exactly one period across the view.
     */
    private double angularFrequency;                        // original angular frequency
    private float centerY;

    // Ratios
    private float amplitudeRatio = 0.05f;              // amplitude(振幅)
    private float waveLengthRatio = 1;                 // 波长。默认是 width
    private float waterLevelRatio = 0.5F;              // 水下沉或上浮。值越小，下沉越多
    private float waveShiftRatio = 0;                  // 波纹移动。值越小，会往左边移动

    private float viewWidth;                                // View width in pixels
    // Border and wave colors
    private int backColor = BACK_COLOR;
    private int frontColor = FRONT_COLOR;

    // Shape properties
    private ShapeType shapeType = DEFAULT_SHAPE_TYPE;
    private boolean showWave;

    public WaveView(Context context) {
        super(context);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /*
     * Create the shader with its shape
     */
    private void createWaveShader() {
        angularFrequency = 2 * Math.PI / getWidth();
        // Drawn at the default ratio; onDraw scales by amplitudeRatio / 0.05
        amplitude = getHeight() * 0.05f;
        centerY = getHeight() * 0.5f;
        viewWidth = getWidth();

        // Create a bitmap object where we will draw our shader.
        // For a square shape, the bitmap can match the view (width x height)
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shaderCanvas = new Canvas(bitmap);
        // Modify the range because the first and last points are the same.
        int width = getWidth() + 1;
        int height = getHeight() + 1;
        float[] waveY = new float[width];
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        wavePaint.setColor(backColor);
        // For the back wave, each column is a vertical line from the curve down to the bottom,
        // which fills everything below the wave.
        for (int i = 0; i < width; i++) {
            // 实际的 y 轴信息
            float y = (float) (centerY + amplitude * Math.sin(i * angularFrequency));
            shaderCanvas.drawLine(i, y, i, height, wavePaint);
            waveY[i] = y;
        }

        wavePaint.setColor(frontColor);
        // The front wave reads the back curve a quarter width ahead and wraps with the modulo. A
        // width of 200 gives 201 samples and margin 50, so column 0 uses waveY[50] and column 160
        // uses waveY[9].
        int maigin = (int) (viewWidth / 4);
        for (int i = 0; i < width; i++) {
            shaderCanvas
                    .drawLine(i, waveY[(i + maigin) % width], i, height, wavePaint);
        }

        // Use the bitmap to create the shader
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        this.wavePaint.setShader(waveShader);
    }

    /*
     * Init the paint tools
     */
    private void initPaints() {
        shaderMatrix = new Matrix();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }


    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showWave && waveShader != null) {

            Paint drawPaint = wavePaint;

            // The shader is detached whenever the wave is hidden, so it is attached again here.
            if (drawPaint.getShader() == null) {
                drawPaint.setShader(waveShader);
            }

            // Modify the shader's surface matrix properties
            float scale = 1f;
            if (waveLengthRatio != 1.0f) {
                scale = waveLengthRatio / 1.0f;
            }

            // Scaling vertically about centerY keeps the midline fixed. An amplitudeRatio of 0.1
            // gives vScale 2, which doubles the drawn height of the wave.
            float vScale = amplitudeRatio / 0.05f;
            shaderMatrix.setScale(scale, vScale, 0, centerY);

            // With waterLevelRatio 0.7 on a 100px view, the wave moves by (0.5 - 0.7) * 100 = -20,
            // that is 20px up. A shift of 0.25 on a 200px width moves it 50px right.
            shaderMatrix.postTranslate(waveShiftRatio * getWidth(),
                    (0.5f - waterLevelRatio) * getHeight());


            waveShader.setLocalMatrix(shaderMatrix);

            // Inset from the edges equal to the stroke width of strokePaint, or 0 when it is null.
            float circle2RectDiff = strokePaint == null ? 0 : strokePaint.getStrokeWidth();
            switch (shapeType) {
                case CIRCLE:
                    // Draw the external frame (Circle)
                    // The border shadow
                    if (circle2RectDiff > 0) {
                        // The border circle is drawn first, so the wave circle, inset by the
                        // stroke width, is painted over its inner part.
                        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                                (getWidth() - circle2RectDiff) / 2f - 1,
                                strokePaint);
                    }

                    // Draw the view content (circle shape)
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                            getWidth() / 2f - circle2RectDiff,
                            drawPaint);
                    break;

                case SQUARE:
                    canvas.drawRect(
                            circle2RectDiff,
                            circle2RectDiff,
                            getWidth() - circle2RectDiff,
                            getHeight() - circle2RectDiff,
                            drawPaint);
                    break;
            }
        } else {
            // Nothing is drawn in this branch; the shader is removed here and restored on the next
            // visible draw.
            wavePaint.setShader(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size-dependent values (frequency, amplitude, centerY and the bitmap) are all
        // recomputed here, so the shader exists only after the first layout.
        createWaveShader();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        // An equal value skips invalidate. A changed value only needs a redraw, since onDraw
        // rebuilds the matrix from the ratios.
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        // There is no invalidate here; the new value shows at the next redraw.
        this.showWave = showWave;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        // Like setShowWave, this takes effect at the next redraw.
        this.waveLengthRatio = waveLengthRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }


}
