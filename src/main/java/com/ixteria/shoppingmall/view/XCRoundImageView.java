/*
 * A circle image with a border, unchanged from CircleImageView, built only from XML attributes.
 */
package com.ixteria.shoppingmall.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image, as CircleImageView.
 */
public class XCRoundImageView extends CircleImageView {

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
