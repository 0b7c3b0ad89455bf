/*
 * Modal pay-password prompt. showDialog builds an AlertDialog that shows the amount and has a
 * numeric password field. It then reports either the typed text through onClickOk or the close
 * button through onClickClose.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * 余额支付输入支付密码
 */
public class ShowPayPwdDialog {
    private Context context;

    public ShowPayPwdDialog(Context context) {
        this.context = context;
    }

    public void showDialog(double amount, final OkDialog okDialog) {
        final EditText etPassword = new EditText(context);
        // Digits only, shown masked.
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etPassword.setHint("支付密码");
        // The amount uses default double formatting, so 12.5 shows as 12.5 and 10 shows as 10.0.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请输入支付密码").setMessage("需支付:￥" + amount).setView(etPassword)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed and may be empty.
                        okDialog.onClickOk(etPassword.getText().toString());
                    }
                }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okDialog.onClickClose();
                    }
                }).create();
        // With both turned off, the dialog closes only through its two buttons, and each of them
        // reports to okDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface OkDialog {
        void onClickOk(String psd);

        void onClickClose();
    }
}
