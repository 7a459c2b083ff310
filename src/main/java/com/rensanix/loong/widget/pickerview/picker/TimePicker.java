/*
 * Builds a bottom-docked date dialog entirely in code: a button bar, then one or two DateWheels
 * rows of NumberPicker wheels. The Builder holds every setting, and show() reads it each time it
 * runs, so the picker and its builder stay linked. The constructor used picks the mode. With a
 * time listener, a second row is added and submit reports two "yyyy-MM-dd" strings; otherwise
 * submit reports the first row's year, month, day and string. Year and month changes refit the day
 * wheel to the month's length, and the opening year is clamped into the year range.
 */
package com.rensanix.loong.widget.pickerview.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom date picker with year, month and day wheels and a cancel and a submit button. Built with
 * an OnPickerSelectListener it picks one date; built with an OnTimeSelectListener it shows two
 * rows of wheels and picks a start and an end date. Dates are "yyyy-MM-dd"; months count from 1.
 */
public class TimePicker {
    /**
     * parseDate reads this shape with Locale.US, and getDate writes the same shape with
     * String.format.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Read on every show(), so setter calls made on the builder after build() take effect on the
     * next show().
     */
    private final Builder builder;
    /**
     * Both rows are rebuilt on every show(); endWheels is assigned only in range mode, so it stays
     * null while only a date listener is set.
     */
    private DateWheels startWheels;
    private DateWheels endWheels;

    private TimePicker(Builder builder) {
        this.builder = builder;
    }

    /**
     * Opens the picker over activity; each call builds a new dialog.
     */
    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When false, the back key does not close the picker; only the two buttons do.
        dialog.setCancelable(builder.cancelable);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = makeButton(activity, builder.cancelText, builder.cancelColor, Gravity.START);
        TextView submitButton = makeButton(activity, builder.submitText, builder.submitColor, Gravity.END);
        // Each button gets weight 1 over zero width, so each takes half the bar; their START and
        // END gravities push the texts to the outer edges.
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        // The same Calendar feeds both rows, so in range mode the start and end rows open on the
        // same date.
        Calendar selected = parseDate(builder.selectedDate);
        startWheels = new DateWheels(activity, builder, selected);
        root.addView(startWheels.row);
        // Range mode depends only on a non-null time listener; a date listener never adds the
        // second row.
        if (builder.timeListener != null) {
            TextView to = new TextView(activity);
            to.setText("—");
            to.setGravity(Gravity.CENTER);
            root.addView(to);
            endWheels = new DateWheels(activity, builder, selected);
            root.addView(endWheels.row);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel views keep their values after the dialog is dismissed, so they are
                // read after it.
                dialog.dismiss();
                // The time listener wins if both are set, and in that branch endWheels exists
                // because show() built it under the same test; with neither listener, submit only
                // closes the dialog.
                if (builder.timeListener != null) {
                    builder.timeListener.onTimeSelect(startWheels.getDate(), endWheels.getDate());
                } else if (builder.dateListener != null) {
                    // month is the wheel value, already 1 to 12, not Calendar's 0-based month.
                    builder.dateListener.onDateSelected(startWheels.year.getValue(), startWheels.month.getValue(),
                            startWheels.getDay(), startWheels.getDate());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background leaves the white root as the only visible surface,
        // without the dialog theme's own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Docked to the bottom of the screen, stretched to full width, with height taken from the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView makeButton(Context context, String text, int color, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        // The caller's horizontal gravity is combined with vertical centring.
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        int pad = dp(context, 15);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private static int dp(Context context, float value) {
        // Rounds to the nearest pixel: 15 dp at density 2.0 is 15 * 2.0 + 0.5 = 30.5, cast to 30;
        // at density 1.5 it is 23.0, cast to 23.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The given "yyyy-MM-dd" date, or today when it is empty or does not parse.
     */
    private static Calendar parseDate(String date) {
        // Starts at the current moment; that value remains only when no date gets parsed.
        Calendar calendar = Calendar.getInstance();
        // Both null and "" skip parsing and leave today.
        if (date != null && date.length() > 0) {
            try {
                // Locale.US makes digit parsing independent of the device locale. SimpleDateFormat
                // is lenient by default, so a day past the month's end rolls into the next month
                // instead of failing.
                calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
            } catch (ParseException e) {
                // On a ParseException the stack trace is printed and the calendar keeps today's
                // value.
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * One row of year, month and day wheels; the day wheel follows the length of the month.
     */
    private static class DateWheels {
        /**
         * Holds the three wheels in the order year, month, day, each taking a third of the width.
         */
        final LinearLayout row;
        final NumberPicker year;
        final NumberPicker month;
        final NumberPicker day;

        DateWheels(Context context, Builder builder, Calendar selected) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            // Taking the min and max lets startYear and endYear be given in either order.
            int startYear = Math.min(builder.startYear, builder.endYear);
            int endYear = Math.max(builder.startYear, builder.endYear);
            // The selected year is clamped into the range: with the defaults 1900 and 2100, a
            // parsed year of 1850 opens on 1900.
            year = makeWheel(context, builder, startYear, endYear,
                    Math.max(startYear, Math.min(endYear, selected.get(Calendar.YEAR))));
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-to-12 wheel.
            month = makeWheel(context, builder, 1, 12, selected.get(Calendar.MONTH) + 1);
            // The wheel starts with the full 1 to 31 range so that any selected day can be set;
            // fitDayRange then narrows it to the real month length.
            day = makeWheel(context, builder, 1, 31, selected.get(Calendar.DAY_OF_MONTH));
            // A hidden day wheel still exists and is still refitted; getDay reports 1 while it is
            // hidden.
            day.setVisibility(builder.showFullDate ? View.VISIBLE : View.GONE);
            // Year changes also trigger a refit, because February's length depends on the year.
            NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fitDayRange(builder.cyclic);
                }
            };
            year.setOnValueChangedListener(fitDays);
            month.setOnValueChangedListener(fitDays);
            // An initial refit is needed because the year may have been clamped: a selected 29
            // February moved into a non-leap year drops to day 28.
            fitDayRange(builder.cyclic);
            // Each wheel is three rows tall: the default 45 dp gives 135 dp, which dp() converts
            // to pixels.
            int height = dp(context, builder.itemHeight * 3);
            row.addView(year, new LinearLayout.LayoutParams(0, height, 1f));
            row.addView(month, new LinearLayout.LayoutParams(0, height, 1f));
            row.addView(day, new LinearLayout.LayoutParams(0, height, 1f));
        }

        private static NumberPicker makeWheel(Context context, Builder builder, int min, int max, int value) {
            NumberPicker wheel = new NumberPicker(context);
            // Min, max and value are set in that order because NumberPicker clamps a value into
            // the range already set.
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(value);
            wheel.setWrapSelectorWheel(builder.cyclic);
            // Keeps the wheel's inner text field from taking focus, so values are changed by
            // scrolling rather than typing.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker takes a text size from Android 10 (API 29) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, context.getResources().getDisplayMetrics()));
            }
            return wheel;
        }

        /**
         * Uses a cleared calendar set to day 1 of the picked month, with the wheel's month turned
         * back to 0-based. Month 4 gives 30; month 2 gives 29 in a leap year and 28 otherwise.
         */
        private int getMaxDay() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private void fitDayRange(boolean cyclic) {
            int maxDay = getMaxDay();
            // The clamped day is worked out before the range shrinks: day 31 moved to month 4
            // becomes 30.
            int value = Math.min(day.getValue(), maxDay);
            day.setMaxValue(maxDay);
            day.setValue(value);
            // Wrapping is set again after the range change, so the wheel keeps the builder's
            // cyclic choice.
            day.setWrapSelectorWheel(cyclic);
        }

        /**
         * The picked day within the picked month, or 1 when only year and month are shown.
         */
        int getDay() {
            // Reports 1 while showFullDate is off; otherwise the day is clamped to the picked
            // month's length.
            return day.getVisibility() == View.VISIBLE ? Math.min(day.getValue(), getMaxDay()) : 1;
        }

        String getDate() {
            // The year is padded to four digits and the month and day to two, so month 3 and day 5
            // give "-03-05".
            return String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), getDay());
        }
    }

    /**
     * Mutable settings with defaults; setters return the builder for chaining. The public
     * constructors fill the button texts from the platform's OK and Cancel strings.
     */
    public static class Builder {
        private final OnPickerSelectListener dateListener;
        private final OnTimeSelectListener timeListener;
        private String submitText;
        private String cancelText;
        private int submitColor = Color.BLACK;
        private int cancelColor = Color.BLACK;
        /**
         * Defaults are 16 sp for the buttons, 18 sp for the wheels, and 45 dp per wheel row.
         */
        private int buttonTextSize = 16;
        private int contentTextSize = 18;
        private int itemHeight = 45;
        /**
         * Default year range; the two bounds may be given in either order.
         */
        private int startYear = 1900;
        private int endYear = 2100;
        /**
         * False by default, so the wheels stop at their ends.
         */
        private boolean cyclic;
        private boolean cancelable = true;
        private boolean showFullDate = true;
        /**
         * Null until set, which makes the wheels open on today.
         */
        private String selectedDate;

        /**
         * Picks one date. The context gives the default button texts.
         */
        public Builder(Context context, OnPickerSelectListener listener) {
            this(context, listener, null);
        }

        /**
         * Picks a start and an end date.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this(context, null, listener);
        }

        /**
         * Each public constructor sets one listener and passes null for the other; show() picks
         * its mode from which one is non-null.
         */
        private Builder(Context context, OnPickerSelectListener dateListener, OnTimeSelectListener timeListener) {
            this.dateListener = dateListener;
            this.timeListener = timeListener;
            this.submitText = context.getString(android.R.string.ok);
            this.cancelText = context.getString(android.R.string.cancel);
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /**
         * Text size of the two buttons, in sp.
         */
        public Builder setButtonTextSize(int sp) {
            this.buttonTextSize = sp;
            return this;
        }

        /**
         * Text size of the wheels, in sp.
         */
        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        /**
         * Height of one wheel row, in dp; a wheel shows three rows.
         */
        public Builder setItemHeight(int dp) {
            this.itemHeight = dp;
            return this;
        }

        public Builder setStartYear(int year) {
            this.startYear = year;
            return this;
        }

        public Builder setEndYear(int year) {
            this.endYear = year;
            return this;
        }

        /**
         * Whether the wheels wrap around from last to first value.
         */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether the day wheel shows; without it the picked day is 1.
         */
        public Builder setShowFullDate(boolean showFullDate) {
            this.showFullDate = showFullDate;
            return this;
        }

        /**
         * The date the wheels open on, "yyyy-MM-dd"; empty or unreadable means today. It is held
         * between the start and end years.
         */
        public Builder setSelectedDate(String date) {
            this.selectedDate = date;
            return this;
        }

        public TimePicker build() {
            // The picker keeps this builder itself rather than a copy of its values.
            return new TimePicker(this);
        }
    }

    /**
     * Listener for single-date mode, called after the dialog has closed.
     */
    public interface OnPickerSelectListener {
        /**
         * month counts from 1; date is "yyyy-MM-dd".
         */
        void onDateSelected(int year, int month, int day, String date);
    }

    public interface OnTimeSelectListener {
        /**
         * Called after the dialog has closed, with the start row's date first and the end row's
         * date second; the two rows are picked independently.
         */
        void onTimeSelect(String startTime, String endTime);
    }
}
