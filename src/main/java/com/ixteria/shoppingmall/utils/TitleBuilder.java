/*
 * A title bar view that inflates a shared layout into itself and offers chained setters for the
 * middle title, the left and right icons and their click handlers. Each setter returns the same
 * instance, so calls can be strung together. The click-listener setters check the current
 * visibility, so the matching icon setter must run first for the listener to reach the image.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

public class TitleBuilder extends LinearLayout {
    private Context context = null;
    private View titleBar;
    private TextView leftText, middleText, rightText;
    private ImageView leftImage, rightImage;

    public TitleBuilder(Context context) {
        super(context);
        init(context);
    }

    public TitleBuilder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleBuilder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        // Mode 0 is the clip-bounds layout mode.
        setLayoutMode(0);
        // Inflated against this view, so the XML root keeps its layout_ attributes (full width, 48dp).
        View myLayout = LayoutInflater.from(context).inflate(R.layout.common_title_bar,
                this, false);

        titleBar = myLayout.findViewById(R.id.title_bar);
        leftText = (TextView) myLayout.findViewById(R.id.title_left_textview);
        leftImage = (ImageView) myLayout.findViewById(R.id.title_left_imageview);
        middleText = (TextView) myLayout
                .findViewById(R.id.title_middle_textview);
        rightText = (TextView) myLayout.findViewById(R.id.title_right_textview);
        rightImage = (ImageView) myLayout
                .findViewById(R.id.title_right_imageview);

        addView(myLayout);
    }

    public TitleBuilder setTitle(String text) {
        // Null or empty text hides the middle title.
        middleText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        middleText.setText(text);
        return this;
    }

    public TitleBuilder setLeftIcon(int iconId) {
        // An id of zero or less hides the image, though the id is still passed to
        // setImageResource.
        leftImage.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        leftImage.setImageResource(iconId);
        return this;
    }

    public TitleBuilder setLeftClickListener(View.OnClickListener listener) {
        // The image takes the listener when it is visible; otherwise the text takes it only if the
        // text is visible. If neither is visible, the listener is not attached anywhere.
        if (leftImage.getVisibility() == View.VISIBLE)
            leftImage.setOnClickListener(listener);
        else if (leftText.getVisibility() == View.VISIBLE)
            leftText.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightIcon(int iconId) {
        rightImage.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        rightImage.setImageResource(iconId);
        return this;
    }

    public TitleBuilder setRightClickListener(View.OnClickListener listener) {
        if (rightImage.getVisibility() == View.VISIBLE)
            rightImage.setOnClickListener(listener);
        else if (rightText.getVisibility() == View.VISIBLE)
            rightText.setOnClickListener(listener);
        return this;
    }

    /**
     * Returns the title_bar view found in the inflated layout, not this wrapper.
     */
    public View getTitleBar() {
        return this.titleBar;
    }
}
