/*
 * Draws and handles a soft keyboard built on the platform KeyboardView, in one of three modes held
 * in keyType. init reads the icon, icon size and number colour from styled attributes, copies the
 * parent's key text size and colour by reflection, and sets up one centred Paint. updateKeyboard
 * loads the layout for the current mode and registers this view as its own action listener, so
 * presses reach onKey, which forwards them to the KeyboardInputListener. onDraw lets the parent
 * draw first, then paints digit keys and the delete key over it according to the mode.
 * getKeyboard() must return a keyboard before the first draw, which updateKeyboard ensures.
 */
package com.ixteria.shoppingmall.Mys.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.ixteria.shoppingmall.R;

import java.util.List;

/**
 * 自定义键盘视图
 */
public class XKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Kept from construction so later layout and resource loads can use it.
     */
    private Context context;

    /**
     * 键盘
     */
    private Keyboard keyboard;

    /**
     * 键盘按键
     */
    private List<Keyboard.Key> keys;

    /**
     * 键盘按键图片
     */
    private Drawable keyIcon;

    /**
     * 键盘按键图片的绘制区域
     */
    private Rect keyIconBounds;

    /**
     * 按键背景
     */
    private Drawable keyBackground;

    /**
     * 键盘按键上数字的画笔
     */
    private Paint textPaint;

    /**
     * 数字的字体大小
     */
    private int keyTextSize = 17;

    /**
     * 按键文字的颜色
     */
    private int keyTextColor;

    /**
     * 数字的颜色
     */
    private int numberTextColor;

    /**
     * 字体属性
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * 键盘类型：1 使用 keyboard_zh；2、3 使用 keyboard_en
     */
    private int keyType = 1;

    /**
     * 键盘按键图片宽度
     */
    private int iconWidth;

    /**
     * 键盘按键图片高度
     */
    private int iconHeight;

    /**
     * Target for text and delete events from onKey; while it is null, presses are dropped.
     */
    private KeyboardInputListener keyListener;

    public XKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attribute indices 1 and 2 default to -1, and drawKeyIcon treats any non-positive size as
     * unset.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Fallback text colour, replaced below when the parent's field can be read.
        keyTextColor = context.getResources().getColor(R.color.black);

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XKeyboardView, defStyleAttr, 0);
        keyIcon = a.getDrawable(0);
        numberTextColor = a.getColor(3, 0);
        iconWidth = a.getDimensionPixelOffset(1, -1);
        iconHeight = a.getDimensionPixelOffset(2, -1);
        // 通过反射读取父类 KeyboardView 的私有字段
        Object keyTextSizeObj = ReflectUtils.getFieldValue(this, "mKeyTextSize");
        // When the reflective read yields null, the defaults (size 17, black) stay in place.
        if (keyTextSizeObj != null) {
            keyTextSize = (int) keyTextSizeObj;
        }
        Object keyTextColorObj = ReflectUtils.getFieldValue(this, "mKeyTextColor");
        if (keyTextColorObj != null) {
            keyTextColor = (int) keyTextColorObj;
        }
        a.recycle();

        // 初始化画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(keyTextColor);
        textPaint.setTextSize(keyTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Metrics are read once, after the text size is set, and reused to place every label's
        // baseline.
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * 更新键盘
     */
    public void updateKeyboard() {
        // Modes 2 and 3 share one layout and differ only in drawing and input handling; any other
        // value keeps whatever the keyboard field already held.
        if (keyType == 1) {
            keyboard = new Keyboard(context, R.xml.keyboard_zh);
        } else if (keyType == 2) {
            keyboard = new Keyboard(context, R.xml.keyboard_en);
        } else if (keyType == 3) {
            keyboard = new Keyboard(context, R.xml.keyboard_en);
        }
        setKeyboard(keyboard);
        setEnabled(true);
        setPreviewEnabled(false);
        // Registering this view is what routes key presses to onKey below.
        setOnKeyboardActionListener(this);
    }

    /**
     * 设置键盘类型：1 使用 keyboard_zh；2、3 使用 keyboard_en
     *
     * @param keyType 键盘类型
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
        updateKeyboard();
        // Forces a redraw so onDraw paints the new mode.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-read each frame so a keyboard replaced by updateKeyboard is picked up.
        keys = getKeyboard().getKeys();
        for (Keyboard.Key w : keys) {
            // Mode 1 adds nothing; mode 2 redraws digit keys (codes 48–57, '0'–'9') and the delete
            // key (-5, Keyboard.KEYCODE_DELETE); mode 3 redraws only the delete key.
            if (keyType == 2) {
                // 绘制数字
                if (w.codes[0] >= 48 && w.codes[0] <= 57) {
                    drawKeyLabel(w, canvas, numberTextColor);
                } else {
                    // 绘制图标
                    if (w.codes[0] == -5) {
                        drawKeyIcon(w, canvas);
                    }
                }
            } else if (keyType == 3) {
                // 绘制图标
                if (w.codes[0] == -5) {
                    drawKeyIcon(w, canvas);
                }
            }
        }
    }

    private void drawKeyLabel(Keyboard.Key w, Canvas canvas, int color) {
        keyBackground = context.getResources().getDrawable(R.drawable.key_background_gray);
        // Sized to the key and given its drawable state, so the background follows the pressed
        // look.
        keyBackground.setBounds(w.x, w.y, w.x + w.width, w.y + w.height);
        int[] drawableState = w.getCurrentDrawableState();
        keyBackground.setState(drawableState);
        // 绘制键盘的背景
        keyBackground.draw(canvas);

        // 获取字体上下边界
        float top = fontMetrics.top;
        // Baseline is the key centre minus half of (top + bottom); for y=0, height=100, top=-20,
        // bottom=5: 50 + 10 - 2.5 = 57.5, truncated to 57.
        float bottom = fontMetrics.bottom;

        // y是基线
        final int y = (int) (w.y + w.height / 2 - top / 2 - bottom / 2);
        // x居中
        final int x = w.x + w.width / 2;

        // Label is read without a null check, so keys drawn here need a label.
        final String label = w.label.toString();
        // 画键盘上的数字
        canvas.drawText(label, x, y, textPaint);
    }

    private void drawKeyIcon(Keyboard.Key w, Canvas canvas) {
        if (keyIcon != null) {
            // Bounds are computed only while unset or empty; afterwards the same rectangle is
            // reused for every later icon draw.
            if (keyIconBounds == null || keyIconBounds.isEmpty()) {
                int realWidth = keyIcon.getIntrinsicWidth();
                int realHeight = keyIcon.getIntrinsicHeight();
                int widthDes = realWidth;
                int heightDes = realHeight;
                // Both sizes set: used as given; one set: the other follows the intrinsic aspect
                // ratio; neither: intrinsic size.
                if (iconWidth > 0 && iconHeight > 0) {
                    widthDes = iconWidth;
                    heightDes = iconHeight;
                } else if (iconWidth > 0 && iconHeight <= 0) {
                    widthDes = iconWidth;
                    heightDes = widthDes * realHeight / realWidth;
                } else if (iconWidth <= 0 && iconHeight > 0) {
                    heightDes = iconHeight;
                    widthDes = heightDes * realWidth / realHeight;
                }

                // Example: intrinsic 40x20 with iconWidth 60 gives 60x30; a key 50 wide shrinks it
                // to 50x25, keeping the ratio.
                if (widthDes > w.width) {
                    widthDes = w.width;
                    heightDes = widthDes * realHeight / realWidth;
                }
                if (heightDes > w.height) {
                    heightDes = w.height;
                    widthDes = heightDes * realWidth / realHeight;
                }

                // Centres the icon in the key; integer division can shift it left or up by one
                // pixel.
                int left = w.x + (w.width - widthDes) / 2;
                int top = w.y + (w.height - heightDes) / 2;

                keyIconBounds = new Rect(left, top, left + widthDes, top + heightDes);
            }

            if (keyIconBounds != null && !keyIconBounds.isEmpty()) {
                keyIcon.setBounds(keyIconBounds.left,
                        keyIconBounds.top,
                        keyIconBounds.right,
                        keyIconBounds.bottom);
                keyIcon.draw(canvas);
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Delete goes only to onDeleteKey, never as text.
        if (primaryCode == Keyboard.KEYCODE_DELETE) { // 回退
            if (keyListener != null) {
                keyListener.onDeleteKey();
            }
        } else {
            if (keyListener != null) {
                // In mode 2, digit codes 48–57 are not forwarded; every other code is sent as a
                // one-character string.
                if (keyType == 2) {
                    if (!(primaryCode >= 48 && primaryCode <= 57)) {
                        keyListener.onTextInput(Character.toString((char) primaryCode));
                    }
                } else {
                    keyListener.onTextInput(Character.toString((char) primaryCode));
                }
            }
        }
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setIOnKeyboardListener(KeyboardInputListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Callbacks fed by onKey: typed characters and delete presses.
     */
    public interface KeyboardInputListener {
        void onTextInput(String text);

        void onDeleteKey();
    }

}
