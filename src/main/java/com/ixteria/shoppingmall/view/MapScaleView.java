/*
 * Draws a map scale label such as "500m" on a nine-patch background, choosing the label from the
 * map zoom level. setScaleLevel picks the text, then requests layout and a redraw. onDraw measures
 * the current text every time and sizes the background to fit it. The unconstrained width is fixed
 * once in init from "1000km" plus 20dp, so it does not shrink for shorter labels.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixteria.shoppingmall.R;

public class MapScaleView extends View{

    private Context context;

    private Paint paint;
    private Rect backgroundRect;
    /**
     * maxWidth is computed once in init; textWidth and textHeight are refreshed only by
     * getTextSize during onDraw, so they are 0 until the first draw.
     */
    private int maxWidth,textWidth,textHeight;
    /**
     * Java runs field initializers after the super constructor, so getContext() already returns
     * the view's context here.
     */
    private int textSize = spToPx(getContext(), 11);
    private String scaleText = "1000km";
    private Rect textBounds;
    /**
     * Entry i is shown for zoom level i + 3.
     */
    public String[] scaleLabels = new String[] {
            "1000km",
            "500km",
            "200km",
            "100km",
            "50km",
            "25km",
            "20km",
            "10km",
            "5km",
            "2km",
            "1km",
            "500m",
            "200m",
            "100m",
            "50m",
            "25m",
            "10m",
            "5m"
    };


    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        backgroundRect = new Rect();
        textBounds = new Rect();
        paint.getTextBounds(scaleText, 0, scaleText.length(), textBounds);
        maxWidth = textBounds.width() + dpToPx(this.context, 20);
    }

    /**
     * Replaces textBounds with the bounds of the current scaleText on each call.
     */
    private void getTextSize() {
        textBounds = new Rect();
        paint.getTextBounds(scaleText, 0, scaleText.length(), textBounds);
        textWidth = textBounds.width();
        textHeight = textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=0;
        int desireWidth=maxWidth;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            //精确值
            width=widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                //最大值
                width=Math.min(desireWidth, widthSize);
            } else {
                //自适应，不限制
                width=desireWidth;
            }
        }

        int height=measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量高度值
     */
    private int measureHeight(int heightMeasureSpec) {
        int height=0;
        // Uses textHeight from the last draw, so the first measure asks for only 20dp of height.
        int desireHeight= textHeight + dpToPx(context, 20);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // 精确值
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                // 最大值
                height = Math.min(desireHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                // 自适应，不限制
                height = Math.max(desireHeight, heightSize);
                break;
            default:
                break;
        }

        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(scaleText)) {
            getTextSize();
            // The background is the text plus 16dp of width, which leaves 8dp on each side to
            // match the text's x offset, and plus 10dp of height.
            backgroundRect.set(0,0, textWidth + dpToPx(context, 16), textHeight + dpToPx(context, 10));
            drawNinePatch(canvas, R.drawable.blc, backgroundRect);
            // The y argument is the text baseline, placed textHeight pixels below the top.
            canvas.drawText(scaleText, dpToPx(context, 8), textHeight, paint);
        }
    }

    /**
     * R.drawable.blc must be a compiled nine-patch so that getNinePatchChunk returns the stretch
     * data NinePatch needs to fill rect.
     */
    private void drawNinePatch(Canvas canvas, int id, Rect rect) {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), id);
        NinePatch patch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
        patch.draw(canvas, rect);
    }

    /**
     * Zoom 3 gives "1000km" and zoom 20 gives "5m"; outside 3–20 the previous text stays, but
     * layout and redraw are still requested.
     */
    public void setScaleLevel(int zoom) {
        if(zoom > 2 && zoom < 21){
            scaleText = scaleLabels[zoom - 3];
        }
        requestLayout();
        invalidate();
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 20dp at density 1.5 gives 30.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
