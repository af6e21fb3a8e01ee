/*
 * Replaces the parent's rounded-rectangle clip with the largest centred circle, then strokes a
 * ring over the clipped image in onDraw. The ring colour can be changed at run time through
 * setBorderColor.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Round image (the largest circle in the view) with a border ring, white by default.
 */
public class CircleImageView extends RoundRectImageView {

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2dp, converted to pixels by the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void buildOutline(Path path, RectF rect) {
        path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = borderPaint.getStrokeWidth();
        // The ring is drawn after super.onDraw has restored the canvas, so it is not clipped. The
        // radius shrinks by half the stroke so the centred stroke stays inside the view: a 100px
        // view with a 2px stroke gives radius 49.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke / 2, borderPaint);
    }
}
