/*
 * Keeps an edit field's text a well-formed decimal, with optional digit limits, and reports the
 * text to a listener. afterTextChanged runs formatInput, which makes at most one edit per pass and
 * then returns. Each edit to the Editable calls afterTextChanged again, so repeated passes clean
 * the text step by step. The listener hears every pass.
 */
package com.rensanix.loong.widget;

import android.text.Editable;
import android.text.TextWatcher;

public class DecimalInputWatcher implements TextWatcher {
    /**
     * Maximum digits before the point, with -1 meaning no limit; decimalLimit follows the same
     * rule after the point.
     */
    private int integerLimit;
    private int decimalLimit;
    private OnValueChangedListener listener;

    public DecimalInputWatcher(int integerLimit, int decimalLimit,
                               OnValueChangedListener listener) {
        this.integerLimit = integerLimit;
        this.decimalLimit = decimalLimit;
        this.listener = listener;
    }

    private void formatInput(Editable s) {
        String text = s.toString();
        int pointIndex = text.indexOf(".");
        if (pointIndex == 0) {
            // .5 格式输入自动补0
            s.insert(0, "0");
            return;
        } else if (text.equals("00")) {
            // 00 格式删掉第二个0
            s.delete(1, 2);
            return;
        } else if (text.startsWith("0")
                && text.length() > 1
                && (pointIndex == -1 || pointIndex > 1)) {
            // 去除前面的0，0.5 除外
            s.delete(0, 1);
            return;
        }

        if (pointIndex < 0 && integerLimit == -1) {
            // 无限制整数
            return;
        } else if (pointIndex < 0 && integerLimit != -1) {
            // 限制整数
            if (text.length() <= integerLimit) {
                return;
            }
            // Drops the character at index integerLimit, e.g. limit 3 turns 1234 into 123.
            s.delete(integerLimit,integerLimit + 1);
            return;
        }

        // Digits after the point: 1.234 gives 5 - 1 - 1 = 3, so with decimalLimit 2 the character
        // at index 4 is deleted, leaving 1.23.
        int point = text.length() - pointIndex - 1;
        if ((point > decimalLimit) && decimalLimit != -1) {
            // 限制小数点
            s.delete(decimalLimit + pointIndex + 1,pointIndex + decimalLimit + 2);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        formatInput(s);
        if (listener != null) {
            listener.onValueChanged(s.toString());
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(String text);
    }
}
