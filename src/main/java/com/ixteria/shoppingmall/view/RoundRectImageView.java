/*
 * ImageView that clips its drawing to an outline rebuilt on every draw from the current size.
 * Subclasses change the shape by overriding buildOutline.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with rounded corners (8dp).
 */
@SuppressLint("AppCompatCustomView")
public class RoundRectImageView extends ImageView {

    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The outline the image is clipped to, in view coordinates.
     */
    protected void buildOutline(Path path, RectF rect) {
        // 8dp in pixels, for example 16px at density 2.
        float radius = 8 * getResources().getDisplayMetrics().density;
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The path is reused across draws and addRoundRect appends to it, so it must be reset
        // first.
        clipPath.reset();
        buildOutline(clipPath, bounds);
        // save and restore limit the clip to the image, so drawing after super.onDraw, such as a
        // subclass border, is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
