/*
 * Builds a bottom menu fluently. setTitle and addSheetItem collect labels and their listeners in
 * two parallel lists. show turns these into an AlertDialog item list with a cancel button and
 * moves its window to the bottom edge.
 */
package com.seldevo.syej.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项菜单
 */
public class ActionSheetDialog {
    private Context context;
    private String title;
    private List<String> items = new ArrayList<String>();
    /**
     * Kept at the same length and index as items by addSheetItem, so a click position maps
     * directly to its listener.
     */
    private List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, OnSheetItemClickListener listener) {
        items.add(text);
        listeners.add(listener);
        return this;
    }

    public Dialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Listeners receive a 1-based position, so tapping the first item calls
                        // onClick(1). A null listener given to addSheetItem would throw here.
                        listeners.get(which).onClick(which + 1);
                    }
                }).setNegativeButton("取消", null).create();
        // Set after create(), which provides the window, and before show, so the dialog appears at
        // the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
