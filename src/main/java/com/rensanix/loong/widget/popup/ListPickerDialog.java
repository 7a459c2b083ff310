package com.rensanix.loong.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.DateUtils;

import java.util.List;

/**
 * Bottom sheet listing times ("yyyy-MM-dd HH:mm"), shown by their clock part. Times before
 * earliest are left out; an empty earliest offers them all. A tap hands the shown text and the
 * full time to the listener and closes the sheet; a tap outside closes it.
 */
public class ListPickerDialog extends PopupWindow {

    public ListPickerDialog(Context context, List<String> times, String earliest, final OnSelectListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (final String time : times) {
            if (!TextUtils.isEmpty(earliest) && DateUtils.compareDateTimes(time, earliest) < 0) {
                continue;
            }
            final String shown = DateUtils.extractTime(time);
            TextView row = new TextView(context);
            row.setText(shown);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(ContextCompat.getColor(context, R.color.black333));
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(shown, time);
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // At most 40% of the screen height; the list scrolls beyond that.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.4));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnSelectListener {
        void onClick(String showTimeStr, String choiceTimeStr);
    }
}
