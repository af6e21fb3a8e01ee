/*
 * Shows a coupon in a dialog that cannot be cancelled. bindCoupon builds the dialog from the given
 * layout and fills in the logo image, validity period, coupon name and code. It also renders the
 * code as a 600-pixel QR image. show then displays the dialog, so bindCoupon must run first,
 * because dialog is only created there.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;

public class CouponDialog {
    private Context context;
    private Dialog dialog;
    private int layoutId;
    private Bitmap qrBitmap;
    public CouponDialog(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public CouponDialog bindCoupon (YhqGetBean entity) {
        // Each call makes a new Dialog and replaces the reference to any earlier one.
        dialog = new Dialog(context, R.style.customDialog);
        // With cancelable false, neither the back key nor an outside tap closes it; in this class
        // only the img_x click dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(layoutId);//布局文件
        ImageView img = dialog.findViewById(R.id.code_img);
        ImageView img_x = dialog.findViewById(R.id.img_x);
        TextView txtTime = dialog.findViewById(R.id.txt_time);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        // The local code_img is bound to the logo_img view and receives the image from
        // entity.getLink(); the QR bitmap goes into img instead.
        ImageView code_img = dialog.findViewById(R.id.logo_img);
        TextView bianhaotxt =dialog.findViewById(R.id.bianhao);
        Glide.with(context).load(entity.getLink()).into(code_img);
        txtTime.setText("使用期限：" + DateUtils.formatDate(entity.getStartTime()) +"-" +DateUtils.formatDate(entity.getEndTime()));
        txtTitle.setText(entity.getCouponName());
        bianhaotxt.setText(entity.getCodeLibraryId());
        // createQrCode returns null when encoding fails, and then the code_img view keeps whatever
        // the layout gave it.
        qrBitmap = QrCodeUtils.createQrCode(entity.getCodeLibraryId(), 600);
        if (qrBitmap != null) {
            img.setImageBitmap(qrBitmap);
        }
        img_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Drops this object's reference to the bitmap once the dialog is closed.
                qrBitmap = null;
            }
        });
        return this;
    }

    public void show () {
        dialog.show();
    }
}
