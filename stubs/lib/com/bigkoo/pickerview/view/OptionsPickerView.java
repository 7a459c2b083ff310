// Stand-in for Android-PickerView 4.x (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker shown over the decor view: a bar with cancel and submit, and a list of
 * rows (the selected one in the centre colour). Submit hands the selected index to the listener.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final List<T> items = new ArrayList<>();
    private final FrameLayout rootView;
    private final ListView listView;
    private final RowAdapter adapter = new RowAdapter();
    private int selected;

    public OptionsPickerView(PickerOptions pickerOptions) {
        options = pickerOptions;
        Context context = options.context;
        // Dimmed overlay; a tap on it closes the picker when cancelable.
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (options.cancelable) {
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.bgColorWheel);
        content.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(context.getString(android.R.string.cancel), options.textColorCancel, Gravity.START);
        cancel.setOnClickListener(v -> dismiss());
        String submitText = options.textContentConfirm != null
                ? options.textContentConfirm : context.getString(android.R.string.ok);
        TextView submit = barButton(submitText, options.textColorConfirm, Gravity.END);
        submit.setOnClickListener(v -> {
            dismiss();
            if (options.optionsSelectListener != null && !items.isEmpty()) {
                // Options2 and options3 are always 0 in this one-column stub; the library passes
                // the positions of its second and third wheels when those are set up.
                options.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, dp(44), 1));
        content.addView(bar);

        // A ListView where a tap selects a row stands in for the library's scrolling wheel, in
        // which the row that stops at the centre is the selection; only one column exists here.
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            selected = position;
            adapter.notifyDataSetChanged();
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Rows of the picker; each shows its item's toString(). The selection is kept. */
    public void setPicker(List<T> optionsItems) {
        items.clear();
        if (optionsItems != null) {
            items.addAll(optionsItems);
        }
        refresh();
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        refresh();
    }

    public void show() {
        if (rootView.getParent() != null) {
            return;
        }
        ViewGroup parent = options.decorView;
        if (parent == null) {
            parent = ((Activity) options.context).findViewById(android.R.id.content);
        }
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    private void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void refresh() {
        if (selected >= items.size() || selected < 0) {
            selected = 0;
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(selected);
    }

    private TextView barButton(String text, int color, int gravity) {
        TextView button = new TextView(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(options.context);
            row.setText(String.valueOf(items.get(position)));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            row.setTextColor(position == selected ? options.textColorCenter : options.textColorOut);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, dp(10), 0, dp(10));
            return row;
        }
    }
}
