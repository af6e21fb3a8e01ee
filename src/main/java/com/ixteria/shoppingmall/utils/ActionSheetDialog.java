/*
 * Builds a choice dialog anchored to the bottom of the screen, entirely in code. builder() creates
 * the dialog and its vertical white container, each addSheetItem appends a clickable row numbered
 * from 1, and show() appends the cancel row before displaying. builder() must run first, since
 * every other method uses the dialog and layout it creates. show() adds a new cancel row each time
 * it is called.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

/**
 * Bottom sheet of choices with a "取消" row at the end, built in code:
 * new ActionSheetDialog(ctx).builder().addSheetItem(...).show().
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(itemsLayout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Numbers are 1-based and taken before the row is added: the first item gets 1, the second
        // 2, and so on. The value is final so the click listener can capture it.
        final int which = itemsLayout.getChildCount() + 1;
        addRow(text, color.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when the listener is null or
                // throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(which);
                }
            }
        });
        return this;
    }

    public void show() {
        addRow("取消", SheetItemColor.Blue.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private TextView addRow(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        // Padding comes from the dp_15 dimension resource, resolved to pixels for the current
        // screen density.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        row.setPadding(padding, padding, padding, padding);
        itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public enum SheetItemColor {
        /**
         * Opaque ARGB colour values, passed straight to setTextColor.
         */
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(int which);
    }
}
