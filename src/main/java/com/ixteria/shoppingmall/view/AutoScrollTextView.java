/*
 * Draws its own text and, while scrolling, slides it from right to left by 2 px per frame, asking
 * for each next frame from inside onDraw. The text is drawn at x = width − offset, so it starts at
 * the right edge. In loop mode it starts again at the right edge once it has fully left on the
 * left side. With oneAnim set, it stops near the left edge and reports the offset to the listener.
 * The width and text length are measured only on the first draw.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

@SuppressLint("AppCompatCustomView")
public class AutoScrollTextView extends TextView {

    private float textY = 0f; //文本的y坐标
    private float viewWidth = 0f; //控件的宽度
    private float textLength = 0f; //文本的长度
    /**
     * How far the text has moved left from the right edge; 0 places the start of the text on the
     * right edge.
     */
    private float scrollOffset = 0f; //横向伸展的偏移
    private boolean scrolling = false; //是否处于伸展动画
    private Paint paint = null; //画笔

    /**
     * 表明动画是否只播放一次，而非循环播放
     */
    public boolean oneAnim = false;
    OnScrollEndListener listener;

    public AutoScrollTextView(Context context) {
        super(context);
        init();
    }

    public AutoScrollTextView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollTextView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = this.getPaint();
        // 计算出文本的y坐标
        textY = this.getTextSize() + this.getPaddingTop();
    }

    public void startScroll() {
        this.scrolling = true;
        this.invalidate();
    }

    public void stopScroll() {
        this.scrolling = false;
        this.invalidate();
    }

    /**
     * 获得文本的宽度
     */
    private float getTextLength() {
        return paint.measureText(this.getText().toString());
    }

    public void setOneAnim(boolean oneAnim) {
        this.oneAnim = oneAnim;
    }

    /**
     * super.onDraw is not called, so the drawText below is the only text this view paints.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // These values are cached once, so changing the text or the view size after the first draw
        // keeps the old width and length.
        if (viewWidth == 0) {
            viewWidth = this.getWidth();
            textLength = getTextLength();
            textY = this.getTextSize() + this.getPaddingTop();
            Log.d("AutoScrollTextView", "viewWidth = " + viewWidth + ", textLength = " + textLength + ", viewY = " + textY);
        }
        // 把要显示的文字设置成当前文字颜色
        paint.setColor(this.getCurrentTextColor());
        // 要更新的地方
        canvas.drawText(this.getText().toString(), viewWidth - scrollOffset, textY, paint);
        // 动画开关
        if (scrolling) {
            // Stops once the start of the text is within dp_10 of the left edge; e.g. with a width
            // of 300 and dp_10 equal to 30 px, it stops at offset 270, with the text drawn at x =
            // 30.
            if (oneAnim && scrollOffset >= viewWidth - getResources().getDimensionPixelSize(R.dimen.dp_10)) {
                stopScroll();
                if (listener != null) {
                    listener.onScrollEnd((int) scrollOffset);
                }
                return;
            }
            // 要显示的偏移位置
            scrollOffset += 2.0f;
            // Resets once the end of the text has passed the left edge; e.g. with a width of 300
            // and text 500 wide, it resets after offset 800, which is about 400 frames.
            if (scrollOffset > viewWidth + textLength) {
                scrollOffset = 0f;
            }
            // Asks for the next frame, so the scrolling keeps going only as long as frames keep
            // being drawn.
            invalidate();
        }
    }

    public void setListener(OnScrollEndListener listener) {
        this.listener = listener;
    }

    public interface OnScrollEndListener {
        void onScrollEnd(int scrollOffset);
    }
}
