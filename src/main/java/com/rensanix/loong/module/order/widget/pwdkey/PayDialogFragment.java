package com.rensanix.loong.module.order.widget.pwdkey;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * Keypad dialog for the 6-digit pay password. The sixth digit hands the whole password to the
 * PayInputListener; reset() empties the input for the next try.
 */
public class PayDialogFragment extends DialogFragment {

    private static final int PASSWORD_LENGTH = 6;

    private PayInputListener inputListener;
    private final StringBuilder input = new StringBuilder();
    private TextView[] boxes;

    public interface PayInputListener {
        void onInputResult(String pwd);
    }

    public void setInputListener(PayInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Empties the typed digits.
     */
    public void reset() {
        input.setLength(0);
        showInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);

        TextView title = new TextView(getContext());
        title.setText(R.string.input_pay_pwd);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout boxRow = new LinearLayout(getContext());
        boxRow.setGravity(Gravity.CENTER);
        boxes = new TextView[PASSWORD_LENGTH];
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i] = new TextView(getContext());
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setMinWidth(60);
            boxes[i].setMinHeight(60);
            boxRow.addView(boxes[i]);
        }
        root.addView(boxRow);

        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        LinearLayout keyRow = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                keyRow = new LinearLayout(getContext());
                root.addView(keyRow);
            }
            TextView key = new TextView(getContext());
            key.setText(keys[i]);
            key.setGravity(Gravity.CENTER);
            key.setMinHeight(100);
            final String value = keys[i];
            if (!value.isEmpty()) {
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(value);
                    }
                });
            }
            keyRow.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        showInput();
        return root;
    }

    private void onKey(String value) {
        if ("\u232B".equals(value)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < PASSWORD_LENGTH) {
            input.append(value);
        } else {
            return;
        }
        showInput();
        if (input.length() == PASSWORD_LENGTH && inputListener != null) {
            inputListener.onInputResult(input.toString());
        }
    }

    // one dot per typed digit
    private void showInput() {
        if (boxes == null) {
            return;
        }
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i].setText(i < input.length() ? "\u25CF" : "_");
        }
    }
}
