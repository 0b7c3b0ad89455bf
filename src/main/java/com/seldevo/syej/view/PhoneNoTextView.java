/*
 * TextView that masks 11-digit phone numbers by overriding the two-argument setText, so the stored
 * text, and what getText returns, is the masked form.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 手机号显示为 138****5678
 */
public class PhoneNoTextView extends TextView {

    public PhoneNoTextView(Context context) {
        super(context);
    }

    public PhoneNoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only text made of exactly 11 digits is masked, and anything else shows unchanged.
        // Example: "12345678901" becomes "123****8901".
        if (text != null && text.toString().matches("\\d{11}")) {
            String phone = text.toString();
            text = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        super.setText(text, type);
    }
}
