/*
 * Builds AlertDialogs: a two-button confirm dialog that is shown at once, and an item list dialog
 * that is only created.
 */
package com.seldevo.syej.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 对话框
 */
public class DialogUtil {
    /**
     * 确认对话框
     */
    public static Dialog showDialog(Context context, String title, String message, String okText, DialogInterface.OnClickListener okListener,
                                    String cancelText, DialogInterface.OnClickListener cancelListener) {
        // Shown immediately; the dialog is returned so the caller can dismiss it later.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
    }

    /**
     * 列表选择对话框，由调用者show
     */
    public static Dialog showItemDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
    }
}
