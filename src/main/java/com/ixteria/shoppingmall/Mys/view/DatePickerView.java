/*
 * A vertical wheel picker that draws a list of strings with the selected one in the middle, each
 * item sized and faded by its distance from the center, and lets the user drag it. Dragging
 * changes moveOffset, and each time the drag passes half an item spacing the selection steps by
 * one and the offset is rebased, so the text seems to move continuously. In loop mode the list
 * itself is rotated to keep the selection in place; otherwise selectedIndex moves. Releasing
 * starts a timer that steps the offset back to zero and then reports the selected string to the
 * listener.
 */
package com.ixteria.shoppingmall.Mys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteria.shoppingmall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    /**
     * Text of listItems
     */
    private List<String> dataList;
    /**
     * Index in dataList of the item drawn at the center; in loop mode drags rotate the list around
     * it instead of moving it.
     */
    private int selectedIndex;
    private Context context;
    private Paint centerPaint;
    private Paint otherPaint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Y of the previous touch event, used to turn each move into a delta.
     */
    private float lastTouchY;
    private Timer timer;
    private ScrollTask scrollTask;
    private OnSelectListener onSelectListener;

    //是否循环滚动,默认为循环滚动
    private boolean isLoop = true;

    /**
     * Starting text sizes; onMeasure replaces both from the view height.
     */
    private float maxTextSize = 80f;
    private float minTextSize = 40f;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * Pixels the center item is shifted from the middle, positive downward; it stays within about
     * half an item spacing during a drag and returns to zero after release.
     */
    private float moveOffset = 0;
    /**
     * onDraw skips drawing until onMeasure has supplied the view size and text sizes.
     */
    private boolean isMeasured = false;
    //是否可以点击,默认可以点击
    private boolean canScroll = true;

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs once per 10 ms timer tick on the thread that created the view: it moves the
            // offset 10 pixels toward zero, and once it is within 10 it snaps to zero, stops the
            // task and reports the selection. An offset of 35 goes 25, 15, 5, then 0.
            if (Math.abs(moveOffset) < 10) {
                moveOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // The listener fires only when a running snap finishes, not on setData or
                    // setSelected.
                    notifySelected();
                }
            } else
                moveOffset -= moveOffset / Math.abs(moveOffset) * 10;
            invalidate();
        }
    };


    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        if (onSelectListener != null)
            onSelectListener.onSelect(dataList.get(selectedIndex));
    }

    public void setData(List<String> datas) {
        dataList = datas;
        // The initial selection is a quarter of the way into the list, e.g. index 3 for 12 items.
        selectedIndex = datas.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            // In loop mode the list is rotated until the chosen item sits at index size/2: with 12
            // items and index 9, distance is 6-9=-3, so the first item moves to the end three
            // times and the chosen item ends at index 6.
            int distance = dataList.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToLast();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFirst();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String mSelectItem) {
        // Selects the first item equal to the given text; nothing changes if none matches.
        for (int i = 0; i < dataList.size(); i++)
            if (dataList.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
    }

    private void moveFirstToLast() {
        // Rotation happens only in loop mode; otherwise the list order never changes.
        if (isLoop) {
            String first = dataList.get(0);
            dataList.remove(0);
            dataList.add(first);
        }
    }

    private void moveLastToFirst() {
        if (isLoop) {
            String last = dataList.get(dataList.size() - 1);
            dataList.remove(dataList.size() - 1);
            dataList.add(0, last);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // A height of 300 gives a center size of 40 and a smallest size of about 18.2.
        maxTextSize = viewHeight / 7.5f;
        minTextSize = maxTextSize / 2.2f;

        isMeasured = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated here because detaching cancels and clears the timer, and a cancelled Timer
        // cannot schedule again.
        if (timer == null)
            timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the snap and removes queued messages so no tick redraws or notifies after
        // detaching.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollHandler.removeCallbacksAndMessages(null);
    }

    private void init() {
        timer = new Timer();
        dataList = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context,R.color.C_D3262B));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context,R.color.C_888888));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMeasured)
            return;
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // Scale falls off over a quarter of the view height from the middle and sets both the text
        // size and the alpha of the centered item.
        float scale = calculateScale(viewHeight / 4f, moveOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + moveOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Shifting by the midpoint of the font's top and bottom puts the text's vertical center at
        // y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        if (dataList.size() > 0)
            canvas.drawText(dataList.get(selectedIndex), x, baseline, centerPaint);

        // Items above and below are drawn outward from the selection up to each end of the list.
        for (int j = 1; selectedIndex - j >= 0; j++)
            drawItem(canvas, j, -1);

        for (int j = 1; j + selectedIndex < dataList.size(); j++)
            drawItem(canvas, j, 1);
    }

    private void drawItem(Canvas canvas, int rawOffset, int sign) {
        // Items sit 2.8 times the smallest text size apart, and the drag offset moves them
        // together with the center item.
        float offset = 2.8f * minTextSize * rawOffset + sign * moveOffset;
        float scale = calculateScale(viewHeight / 4f, offset);

        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        otherPaint.setTextSize(size);
        otherPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + sign * offset);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(dataList.get(selectedIndex + sign * rawOffset), (float) (viewWidth / 2.0), baseline, otherPaint);
    }

    private float calculateScale(float max, float input) {
        // A parabolic falloff clamped at 0: with max 100, an input of 50 gives 0.75, and anything
        // at or past 100 gives 0, which means the smallest size and alpha. The sign of the input
        // does not matter because it is squared.
        float output = (float) (1.0f - Math.pow(input / max, 2.0));
        return output < 0 ? 0f : output;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Passing half a spacing downward steps to the previous item and pulls the offset
                // back by one spacing, so the text stays under the finger; upward drags do the
                // reverse with the next item.
                moveOffset += event.getY() - lastTouchY;
                if (moveOffset > minTextSize * 2.8f / 2) {
                    // Without looping, the first item cannot be passed: the offset keeps following
                    // the finger but the selection stays.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // Without looping the rotation calls do nothing, so the index itself moves
                    // instead.
                    if (!isLoop)
                        selectedIndex--;
                    moveLastToFirst();
                    moveOffset -= minTextSize * 2.8f;
                } else if (moveOffset < -2.8f * minTextSize / 2) {
                    // When the selection is the last item the list is not shifted, and only the
                    // offset keeps following the finger.
                    if (selectedIndex == dataList.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop)
                        selectedIndex++;
                    moveFirstToLast();
                    moveOffset += minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                smoothScrollToCenter();
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void handleTouchDown(MotionEvent event) {
        // A new touch stops any snap in progress so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void smoothScrollToCenter() {
        // An offset already at rest needs no animation and no listener call.
        if (Math.abs(moveOffset) < 0.0001) {
            moveOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(scrollHandler);
            // Runs the task at once and then every 10 ms on the timer thread; the task only posts
            // a message, so offset changes and drawing happen on the handler's thread.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * 设置DatePickerView不可点击(拖拽)滚动
     *
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With canScroll false every touch is rejected before it reaches onTouchEvent.
        return canScroll && super.dispatchTouchEvent(ev);
    }

    /**
     * 设置是否循环滚动
     *
     * @param isLoop
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
