package com.ixteria.shoppingmall.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the given style showing the given layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
    }
}
