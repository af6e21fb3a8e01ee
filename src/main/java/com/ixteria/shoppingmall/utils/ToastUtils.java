/*
 * Shows messages through one static Toast, created centered and LENGTH_SHORT with the first call's
 * context; later calls replace its text and show it again.
 */
package com.ixteria.shoppingmall.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {


    private static Toast toast;

    /**
     * 不断复用同一个吐司显示消息
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg){

        if(toast == null){
            toast = Toast.makeText(context,msg, Toast.LENGTH_SHORT);
            //吐司在界面中央
            toast.setGravity(Gravity.CENTER,0,0);
        }
        else{
            toast.setText(msg);
        }
        toast.show();
    }
}
