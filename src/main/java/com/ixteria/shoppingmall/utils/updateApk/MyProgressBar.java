/*
 * A progress bar that draws its own percentage text centred over the bar. setProgress refreshes
 * the text before delegating to the base class, and onDraw paints that text after the normal bar.
 */
package com.ixteria.shoppingmall.utils.updateApk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixteria.shoppingmall.R;

public class MyProgressBar extends ProgressBar {


  Context context;
  Paint paint;// 画笔
  String text;//要显示的文本

  public MyProgressBar(Context context) {
    super(context);
    initPaint();
  }

  public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  public MyProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  /**
   * The text is set before the base call so that any redraw it triggers already sees the new value
   * in onDraw.
   */
  @Override
  public synchronized void setProgress(int progress) {
    setText(progress);
    super.setProgress(progress);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Rect rect = new Rect();
    this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
    // Subtracting the text bounds' centre from the view's centre centres the glyphs, allowing for
    // their offset from the baseline.
    int x = (getWidth() / 2) - rect.centerX();
    int y = (getHeight() / 2) - rect.centerY();
    canvas.drawText(this.text, x, y, this.paint); //绘制上去
  }

  // 初始化画笔，颜色取自资源 update_co
  private void initPaint() {
    this.context = context;
    this.paint = new Paint();
    this.paint.setColor(getResources().getColor(R.color.update_co));
    this.paint.setTextSize(18);
  }

  //设置文字内容
  private void setText(int progress) {
    // Converts progress to a percentage of getMax, e.g. progress 37 with max 100 gives "37%".
    // Float division keeps a ratio such as 37/100 from truncating to 0 before scaling.
    int i = (int) ((float) progress / (float) getMax() * 100);
    this.text = String.valueOf(i) + "%";
  }
}
