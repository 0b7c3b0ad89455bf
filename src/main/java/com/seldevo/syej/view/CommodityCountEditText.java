/*
 * Quantity picker built in code from a minus button, a numeric field starting at "1" and a plus
 * button. A built-in watcher caps typed values at maxCount. getCommodityCount reads the field and
 * treats empty text or values below 1 as 1. The buttons step that value by one within 1 and
 * maxCount. Changing the cap does not rewrite the text already shown.
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.syej.utils.DensityUtil;

/**
 * 商品数量：减号、数量输入框、加号，数量在1和最大数量之间
 */
public class CommodityCountEditText extends LinearLayout implements View.OnClickListener {
    private Button btnMinus;
    private Button btnPlus;
    private EditText etCount;
    /**
     * No cap applies until setCommodityMaxCount is called.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Holds only the external watcher, so a later call can remove it; the capping watcher added in
     * the constructor stays for good.
     */
    private TextWatcher textWatcher;

    public CommodityCountEditText(Context context) {
        this(context, null);
    }

    public CommodityCountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The buttons are 36dp squares and the field is 48dp wide.
        int size = DensityUtil.dip2px(context, 36);
        btnMinus = new Button(context);
        btnMinus.setText("-");
        btnPlus = new Button(context);
        btnPlus.setText("+");
        etCount = new EditText(context);
        // Number input allows only digits, so Integer.valueOf sees non-negative digit strings; a
        // digit string beyond int range would make it throw.
        etCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCount.setGravity(Gravity.CENTER);
        etCount.setText("1");
        addView(btnMinus, new LayoutParams(size, size));
        addView(etCount, new LayoutParams(DensityUtil.dip2px(context, 48), LayoutParams.WRAP_CONTENT));
        addView(btnPlus, new LayoutParams(size, size));
        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 输入的数量超过最大数量时改为最大数量
             */
            @Override
            public void afterTextChanged(Editable s) {
                // replace fires the watchers again, but the new text equals maxCount, so the check
                // fails and it stops. Example: with maxCount 5, typing 12 becomes 5.
                if (s.length() > 0 && Integer.valueOf(s.toString()) > maxCount) {
                    s.replace(0, s.length(), String.valueOf(maxCount));
                }
            }
        });
    }

    /**
     * 数量，输入框空着或小于1时为1
     */
    public int getCommodityCount() {
        String text = etCount.getText().toString();
        // Example: "" or "0" gives 1, while "7" gives 7.
        return TextUtils.isEmpty(text) ? 1 : Math.max(1, Integer.valueOf(text));
    }

    public void setCommodityCount(int count) {
        // Only the upper bound applies here: a count below 1 is written as given, though
        // getCommodityCount still reports 1.
        etCount.setText(String.valueOf(Math.min(count, maxCount)));
    }

    public void setCommodityMaxCount(int maxCount) {
        // With a cap of 0, the watcher rewrites any positive entry to 0 and plus does nothing,
        // while getCommodityCount still returns 1.
        this.maxCount = maxCount;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        // Replaces the previous external watcher instead of stacking another one.
        if (textWatcher != null) {
            etCount.removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        etCount.addTextChangedListener(watcher);
    }

    public void setInputEditEnable(boolean enable) {
        // Turning focus off blocks typing, but the buttons still change the value.
        etCount.setFocusable(enable);
        etCount.setFocusableInTouchMode(enable);
    }

    @Override
    public void onClick(View v) {
        int count = getCommodityCount();
        // Starts from the effective count, so an empty field counts as 1 and minus does nothing
        // there.
        if (v == btnMinus && count > 1) {
            setCommodityCount(count - 1);
        } else if (v == btnPlus && count < maxCount) {
            setCommodityCount(count + 1);
        }
    }
}
