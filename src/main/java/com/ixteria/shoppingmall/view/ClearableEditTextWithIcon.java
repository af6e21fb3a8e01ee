/*
 * An EditText that always shows a search icon on the left and shows a delete icon on the right
 * only while it contains text. Each text change refreshes the icons and is passed on to one
 * optional text listener. A touch released over the right icon area either clears the field or
 * calls the clear listener instead. A release elsewhere while the delete icon shows is reported as
 * a search click. Shortly after construction it asks for the soft keyboard to be hidden.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.MallUtils;

/**
 * 带自定义icon显示的EditText
 */
@SuppressLint("AppCompatCustomView")
public class ClearableEditTextWithIcon extends EditText implements TextWatcher, View.OnTouchListener {

    /**
     * Bounds are set in init, because setCompoundDrawables draws each drawable at its own bounds
     * and a drawable without bounds would not show.
     */
    Drawable deleteIcon = getResources().getDrawable(R.mipmap.outdoor_icon_cancle);

    Drawable searchIcon = getResources().getDrawable(R.mipmap.outdoor_icon_search);

    //取消软键盘
    Handler handler = new Handler(Looper.getMainLooper());

    private OnDeleteIconClickListener clearListener;
    /**
     * Nothing shown sets this to false, so refreshIcons always updates the icons.
     */
    private boolean iconsVisible = true;
    private OnTextChangeListener textChangeListener;


    public ClearableEditTextWithIcon(Context context) {
        super(context);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //设置OnTouchListener ，主要用于响应删除键被点击的事件
        setOnTouchListener(this);

        //设置addTextChangedListener属性，主要是监听输入内容是否发生变化
        addTextChangedListener(this);

        //删除ICON显示在右侧，即setCompoundDrawables四个参数中的第3个
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

        refreshIcons();  //这个方法主要是用于刷新ICON的显示
        // Posted with a 50 ms delay instead of being run directly, so hideKeyboard runs after the
        // constructor has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MallUtils.hideKeyboard(ClearableEditTextWithIcon.this);
            }
        }, 50);
    }

    //设置搜索ICON
    public void setResourcesImage(int resourceId) {
        // A newly loaded drawable has no bounds, so they are set here before refreshIcons draws
        // it.
        searchIcon = getResources().getDrawable(resourceId);
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        refreshIcons();
    }

    //设置删除ICON
    public void setDeleteImage(int resourceId) {
        deleteIcon = getResources().getDrawable(resourceId);
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        refreshIcons();
    }

    /**
     * Keeps the current top and bottom drawables (indices 1 and 3) and sets left and right from
     * the icons; empty text removes the right icon.
     */
    public void refreshIcons() {
        if (iconsVisible) {
            if (getText().toString().equals("")) {
                hideDeleteIcon();
            } else {
                showDeleteIcon();
            }
        }
    }

    //隐藏删除ICON
    void hideDeleteIcon() {
        setCompoundDrawables(searchIcon, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    //显示删除ICON
    void showDeleteIcon() {
        setCompoundDrawables(searchIcon, getCompoundDrawables()[1], deleteIcon, getCompoundDrawables()[3]);
    }

    /**
     * Only a release while the right drawable is present, meaning the text is not empty, is
     * handled, so search clicks are also reported only then.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //当右侧ICON存在且手指抬起时才处理
        if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
            //如果手指抬起的地方在ICON出现区域的话
            if (event.getX() > getWidth() - getPaddingRight() - deleteIcon.getIntrinsicWidth()) {
                // The delete area is everything to the right of width − right padding − icon
                // width; e.g. 600 − 20 − 40 puts it at x > 540.
                if (clearListener != null) {
                    clearListener.onDeleteClick();
                } else {
                    setText("");
                    hideDeleteIcon();
                }
            } else {
                // Any release left of the delete area, over the search icon or over the text,
                // counts as a search click.
                if (clearListener != null) {
                    clearListener.onSearchClick();
                }
            }
        }
        // Returning false lets EditText handle the touch as well, so cursor placement and focus
        // still work.
        return false;
    }

    //如果想要在控件之外定义删除ICON的操作就在这里加个接口吧
    public void setClearListener(OnDeleteIconClickListener clearListener) {
        this.clearListener = clearListener;
    }

    public interface OnTextChangeListener {
        void onTextChanged2(CharSequence s, int start, int before, int count);

        void onAfterTextChanged(Editable s);
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one.
     */
    public void addTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icons are refreshed before the listener is called, so the listener sees them already
        // updated.
        refreshIcons();
        if (textChangeListener != null) {
            textChangeListener.onTextChanged2(s, start, before, count);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.onAfterTextChanged(s);
        }
    }


    //主要是我们的外部对于此事件的监听
    public interface OnDeleteIconClickListener {
        /**
         * Called instead of the built-in clearing, so the receiver has to clear the text itself if
         * that is wanted.
         */
        void onDeleteClick();

        /**
         * Called for a release outside the delete area, but only while the delete icon is showing.
         */
        void onSearchClick();
    }
}
