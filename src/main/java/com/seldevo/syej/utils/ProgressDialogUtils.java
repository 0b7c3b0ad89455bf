/*
 * Keeps at most one progress dialog at a time in a static field.
 */
package com.seldevo.syej.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框，同一时间只有一个
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        // Any earlier dialog is closed first, so opening a new one replaces it.
        closeProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Touches outside do not close it; cancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressDialog(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
