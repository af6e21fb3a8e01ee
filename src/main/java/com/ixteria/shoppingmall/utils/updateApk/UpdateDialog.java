package com.ixteria.shoppingmall.utils.updateApk;

import android.app.Dialog;
import android.content.Context;

import com.ixteria.shoppingmall.R;

/**
 * Window of the update prompt; ApkUpdater puts the dialog_update layout in it.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context, R.style.customDialog);
    }
}
