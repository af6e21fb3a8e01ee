/*
 * Wraps a Dialog built from a layout supplied by the caller. create() sets the layout, looks up
 * four views by id and wires their clicks; the fluent setters then fill in text and listeners
 * before show(). create() must come before every setter and before show(), since they use the
 * views it finds; only dismiss() tolerates a missing dialog. The cancel button, the back key and
 * an outside touch all reach the same cancel listener.
 */
package com.ixteria.shoppingmall.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

/**
 * Question dialog on a layout holding dialog_title, dialog_content, dialog_ok and dialog_cancel.
 * The cancel button shows only once it is given a text.
 */
public class ConfirmDialog {

    private final Context context;
    private final int layoutId;
    private Dialog dialog;
    private TextView titleText;
    private TextView contentText;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * True by default; when false, OK only calls the listener and the caller must dismiss the
     * dialog.
     */
    private boolean dismissOnOk = true;
    private OnConfirmListener onOkListener;
    private OnCancelListener onCancelListener;

    public ConfirmDialog(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public ConfirmDialog create() {
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(layoutId);
        // Each id must exist in the layout; a missing ok or cancel view makes the listener setup
        // below throw.
        titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        contentText = (TextView) dialog.findViewById(R.id.dialog_content);
        okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener runs, so the listener sees the dialog
                // already closed.
                if (dismissOnOk) {
                    dialog.dismiss();
                }
                if (onOkListener != null) {
                    onOkListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss() so the button goes through the
                // OnCancelListener below, the same path as the back key.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public ConfirmDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public ConfirmDialog setTitleOnly(String title) {
        // Hides the content view. Nothing here shows it again, so a later setContent puts text on
        // a hidden view.
        contentText.setVisibility(View.GONE);
        return setTitle(title);
    }

    public ConfirmDialog setTitleAndContent(String title, String content) {
        return setTitle(title).setContent(content);
    }

    public ConfirmDialog setOkButton(String text) {
        okButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancelButton(String text) {
        cancelButton.setText(text);
        // Setting the text is what makes the button visible.
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setDismissOnOk(boolean dismissOnOk) {
        this.dismissOnOk = dismissOnOk;
        return this;
    }

    public ConfirmDialog setOnOkListener(OnConfirmListener listener) {
        this.onOkListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public ConfirmDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        // The guard lets dismiss() be called before create() without failing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
