/*
 * Vertical index view that draws the labels in equal rows. A touch maps the finger's height to a
 * row, highlights that row, reports it once to the listener and shows it in the letter TextView.
 * The TextView is hidden again on release.
 */
package com.ixteria.shoppingmall.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧[A-Z]快速导航栏: touching a letter reports it and shows it in the given TextView.
 */
public class SideBar extends View {

    /**
     * This array is public and static, so changing it alters the labels and row count of every
     * bar.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no row is touched.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView letterView;
    private OnTouchingLetterChangeListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) letters.length;
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is 80% of a row, capped at 12sp. A 540px bar gives 20px rows and 16px text when
        // 12sp is larger.
        paint.setTextSize(Math.min(rowHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF900B") : Color.parseColor("#333333"));
            // Each baseline sits at 80% of its row's height.
            canvas.drawText(letters[i], getWidth() / 2f, rowHeight * i + rowHeight * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The row comes from the touch height: y=100 on a 540px bar gives 100/540*27 = 5, letter
        // "F". Indexes outside 0 to 26 are ignored below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.length) {
            // Each letter is reported once while the finger stays on it.
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (letterView != null) {
                letterView.setText(letters[index]);
                letterView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the whole gesture here, so ACTION_UP and ACTION_CANCEL
        // arrive and clear the highlight.
        return true;
    }

    public interface OnTouchingLetterChangeListener {
        void onTouchingLetterChanged(String s);
    }
}
