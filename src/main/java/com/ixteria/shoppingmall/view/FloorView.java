/*
 * Draws a vertical wheel of floor names with the selected entry centred, enlarged and fully
 * opaque, and lets the user drag it to change the selection. Dragging builds up a pixel offset.
 * Each time the offset passes half a row step, the selection moves by one item: in loop mode the
 * list itself is rotated, otherwise selectedIndex is stepped. On release, a timer task posts to a
 * handler every 10 ms, which slides the offset back to zero and then reports the selection to the
 * listener. Sizes come from onMeasure, and nothing is drawn until it has run.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 竖直滚轮选择器
 *
 */

public class FloorView<T>   extends View {
    private Context context;
    //item是否可以无限循环
    private boolean isLoop = true;
    //高度
    private int height;
    //宽度
    private int width;
    //每个item的高度
    private float rowHeight = 80;
    // 字体大小基数
    private float baseSize = 40;
    // 不透明度
    private float maxAlpha = 255;
    /**
     * Alpha is interpolated from minAlpha at the edge to maxAlpha at the centre, so an item never
     * fades below 120.
     */
    private float minAlpha = 120;
    // 数据
    private List<T> data;
    // selected index
    private int selectedIndex;
    // 纵向滚动偏移量
    private float scrollOffset = 0;
    // 上次点击的Y坐标
    private float lastTouchY;

    private Paint selectedPaint;
    private Paint normalPaint;
    private Paint circlePaint;

    // whether measured
    private boolean measured = false;
    /**
     * Shared by every settle task; it is cancelled and set to null on detach, and recreated on
     * attach.
     */
    private Timer timer;
    /**
     * The running settle task, or null. A touch-down or a new settle cancels the old one first, so
     * at most one runs.
     */
    private SettleTask settleTask;

    /**
     * When false, dispatchTouchEvent returns false for every event, so the wheel cannot be
     * dragged.
     */
    private boolean canScroll = true;

    public FloorView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }

    private OnSelectListener<T> selectListener;
    public void setOnSelectListener(OnSelectListener<T> listenr){
        selectListener = listenr;
    }
    /**
     * In loop mode the index is the position in the rotated list, not in the order first passed to
     * setData.
     */
    private void notifySelected(){
        if(selectListener != null){
            selectListener.onSelect(data.get(selectedIndex), selectedIndex);
        }
    }
    public int getChooiseIndex(){
        return selectedIndex;
    }

    /**
     * The list is kept by reference, so rotations in loop mode reorder the caller's list. The
     * starting selection is a quarter of the size, e.g. 8 items start at index 2; an empty list
     * gives 0, and onDraw then draws nothing.
     */
    public void setData(List<T> mdata){
        this.data = mdata;
        selectedIndex = mdata.size() / 4;
        invalidate();
    }
    public  List<T> getData(){
        return this.data;
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at index size/2. For example,
     * with 7 items and pos 5, delta is -2, two left rotations move that item to index 3, and
     * selectedIndex ends at 3. Outside loop mode the index is stored without a range check.
     */
    public void setSelected(int pos){
        selectedIndex = pos;
        if(isLoop){
            int tarCount = data.size() / 2;
            int delta = tarCount - selectedIndex;
            if(delta < 0){
                for(int i = 0; i < -delta; i++){
                    rotateLeft();
                    selectedIndex--;
                }
            }else if(delta > 0){
                for(int i = 0; i < delta; i++){
                    rotateRight();
                    selectedIndex++;
                }
            }

        }
        invalidate();
    }

    /**
     * Linear search that casts every element to BRTFloorInfo; the first match is selected, and no
     * match leaves the selection unchanged.
     */
    public void setSelectedFloorNumber(int floorNumber){
        for(int i=0;i<data.size();i++){
            if(((BRTFloorInfo)data.get(i)).getFloorNumber()==floorNumber){
                setSelected(i);
                break;

            }
        }
    }
    /**
     * 数据向左旋转
     */
    private void rotateLeft(){
        // Moving the head to the tail shifts every item up one index, so the item under the fixed
        // selectedIndex becomes the next one; outside loop mode nothing changes.
        if(isLoop){
            T t = data.get(0);
            data.remove(0);
            data.add(t);
        }
    }
    /**
     * 数据向右旋转
     */
    private void rotateRight(){
        // Moving the tail to the head shifts every item down one index, so the previous item comes
        // under selectedIndex.
        if(isLoop){
            T t = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, t);
        }
    }
    /**
     * Seven rows fill the height and base text is rowHeight/1.2, e.g. 700 px gives rowHeight 100
     * and baseSize about 83.3; setting measured unlocks drawing.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = getMeasuredWidth();
        rowHeight = (height / 7f);
        baseSize = (rowHeight/1.2f);

        measured = true;
        invalidate();

    }

    /**
     * Creating the timer here means the first attach does not start a settle; data begins as an
     * empty list.
     */
    private void init(){
        timer = new Timer();
        data = new ArrayList<T>();

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.WHITE);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(ContextCompat.getColor(context,R.color.C_333333));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);//抗锯齿
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(measured && data != null && data.size() > 0){

            drawItems(canvas);
        }
    }
    private void drawItems(Canvas canvas){
        // draw selected
        float s = computeScale(height / 4f, scrollOffset);
        // Text size runs from baseSize at scale 0 up to rowHeight at scale 1, and alpha runs from
        // 120 to 255, e.g. scale 0.75 gives (int)(0.75*135+120) = 221.
        float size = (rowHeight - baseSize) * s + baseSize;
        selectedPaint.setTextSize(size);
        int a = (int) (s * (maxAlpha - minAlpha) + minAlpha);
        selectedPaint.setAlpha(a);
        float cx = (float) (width / 2.0);
        float cy = (float) (height / 2.0 + scrollOffset);
        //选中内容的外圆
        float radius = (float) (height / 2.0);
        // The circle stays fixed at the vertical middle, centred horizontally at dp_15 plus 8 px,
        // with a radius of half the width less 10, while the text drawn over it moves with
        // scrollOffset.
        canvas.drawCircle((float)(CoreApp.getAppContext().getResources().getDimension(R.dimen.dp_15)+8), radius, cx-10, circlePaint);
        Paint.FontMetricsInt fmis = selectedPaint.getFontMetricsInt();
        // Subtracting the mean of the top and bottom metrics centres the glyphs vertically on cy.
        float baselis = (float) (cy - (fmis.bottom / 2.0 + fmis.top / 2.0));
        if(data.get((int)selectedIndex) instanceof BRTFloorInfo){
            canvas.drawText(((BRTFloorInfo)data.get((int)selectedIndex)).getFloorName(), (float)cx, baselis, selectedPaint);
        }

        // Neighbours are drawn outward on both sides until the list ends; those more than a
        // quarter of the height away render at the minimum size and alpha.
        for(int i = 1; (selectedIndex - i) >= 0; i++){
            drawItem(canvas, i, -1);
        }
        for(int i = 1; (selectedIndex + i) < data.size(); i++){
            drawItem(canvas, i, 1);
        }

    }
    /**
     * type is -1 for items above and 1 for items below. Rows are baseSize*2.8 apart, and offsetY
     * is the distance from the centre used for scaling. For example, with height 700, a step of
     * about 233, row 1 below and offset 20, offsetY is 253 and cy is 603.
     */
    private void drawItem(Canvas canvas, int rowNumber, int type){
        float offsetY = baseSize * 2.8f * rowNumber + type * scrollOffset;
        float scale = computeScale(height / 4f, offsetY);
        float size = (rowHeight - baseSize) * scale + baseSize;
        normalPaint.setTextSize(size);
        int a = (int) (scale * (maxAlpha - minAlpha) + minAlpha);
        normalPaint.setAlpha(a);
        float cy = (float) (offsetY * type + height / 2.0);
        Paint.FontMetricsInt fmis = normalPaint.getFontMetricsInt();
        float baseline = (float) (cy - (fmis.bottom / 2.0 + fmis.top / 2.0));
        if(data.get(selectedIndex + type * rowNumber) instanceof BRTFloorInfo){
            canvas.drawText(((BRTFloorInfo)data.get((int)(selectedIndex + type * rowNumber))).getFloorName(), (float)(width / 2.0), baseline, normalPaint);
        }
    }

    /**
     * Returns 1 - (current/max)^2, clamped at 0, so the sign of current does not matter, e.g. max
     * 175 with current 87.5 gives 0.75, and 175 or more gives 0.
     */
    private float computeScale(float max, float current){
        float cur = (float) (1 - Math.pow(current / max, 2));
        if(cur < 0){
            cur = 0;
        }
        return cur;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning false for an empty list declines the gesture, so its later events do not
        // arrive here.
        if(data == null || data.size() == 0){
            return false;
        }
        switch(event.getActionMasked()){
            // touch down
            case MotionEvent.ACTION_DOWN:
                // A press stops any running settle, so the finger takes over from the current
                // offset.
                handleTouchDown(event);
                break;
            // touch up
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSettle();
                break;
            // move
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger. Once it passes half a row step, the selection
                // moves one item and a full step is taken off, keeping the offset within half a
                // step, e.g. a step of 233 and an offset of 120 becomes -113.
                scrollOffset += (event.getY() - lastTouchY);
                if(scrollOffset > (baseSize *2.8f) / 2){
                    if(isLoop){
                        rotateRight();
                    }else{
                        // Without looping, dragging down at the first item keeps adding offset but
                        // does not move the selection.
                        if(selectedIndex == 0){
                            lastTouchY = event.getY();
                            invalidate();
                            break;
                        }

                        if(!isLoop){
                            selectedIndex--;
                        }
                        rotateRight();
                    }
                    scrollOffset -= baseSize *2.8f;
                }else if(scrollOffset < -(baseSize *2.8f) / 2){
                    // Dragging up while selectedIndex is the last index stops stepping in either
                    // mode.
                    if(selectedIndex == data.size() - 1){
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if(!isLoop){
                        selectedIndex++;
                    }
                    rotateLeft();
                    scrollOffset += baseSize *2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;

            default:
                break;
        }
        return true;
    }
    private void handleTouchDown(MotionEvent event){
        if(settleTask != null){
            settleTask.cancel();
            settleTask = null;
        }
        lastTouchY = event.getY();
    }

    // start up settle task
    private void startSettle(){
        // A release without movement snaps to rest and returns without notifying the listener.
        if(Math.abs(scrollOffset) < 0.0001){
            scrollOffset = 0;
            return;
        }
        if(settleTask != null){
            settleTask.cancel();
            settleTask = null;
        }
        settleTask = new SettleTask(scrollHandler);
        // Starts at once and repeats every 10 ms; the work of each tick happens in the handler.
        timer.schedule(settleTask, 0, 10);
    }

    /**
     * Each tick moves the offset 10 px toward zero, e.g. 35, 25, 15, 5, then snaps to 0, stops the
     * task and notifies. Messages still queued after cancelling only snap to 0, because settleTask
     * is null by then, so the listener fires at most once per settle.
     */
    private Handler scrollHandler = new Handler(){
        public void handleMessage(Message msg){
            if(Math.abs(scrollOffset) < 10f){
                scrollOffset = 0;
                if(settleTask != null){
                    settleTask.cancel();
                    settleTask = null;
                    notifySelected();
                }
            }else{
                float diff = 10f;
                scrollOffset -= (diff * scrollOffset / Math.abs(scrollOffset));
            }
            invalidate();
        }
    };

    /**
     * Runs on the timer thread and only posts an empty message, leaving every state change to the
     * handler.
     */
    class SettleTask extends TimerTask{
        Handler handler;

        public SettleTask(Handler h){
            handler = h;
        }

        @Override
        public void run(){
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener<T>{
        void onSelect(T data, int index);
    }
    public void setCanScroll(boolean on) {
        this.canScroll = on;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return canScroll && super.dispatchTouchEvent(ev);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is null only after a detach; recreating it and resuming the settle lets any
        // leftover offset come to rest.
        if(timer == null){
            timer = new Timer();
            startSettle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks from posting to a view that is no longer attached.
        if(settleTask != null){
            settleTask.cancel();
            settleTask = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
