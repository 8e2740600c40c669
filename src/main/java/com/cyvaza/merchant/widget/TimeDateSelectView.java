/*
 * Builds date and time selectors out of plain NumberPicker wheels laid side by side in a
 * LinearLayout. Both pickers start at the current date or time from Calendar. They forward every
 * change to an optional listener, and their set methods call onValueChange themselves, because
 * NumberPicker.setValue does not notify its listener. DatePicker also shrinks the day range after
 * each change so the days match the chosen month.
 */
package com.cyvaza.merchant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 滚轮式的日期、时间选择
 */
public class TimeDateSelectView {

    /**
     * Adds a wheel to parent with weight 1 and width 0, so every wheel in a row gets an equal
     * share of the width. Min and max are set before the value, since NumberPicker clamps the
     * value to its current range.
     */
    private static NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 年、月（1-12）、日
     */
    public static class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
        private NumberPicker year, month, day;
        private OnChangeListener listener;

        public interface OnChangeListener {
            void onChange(int year, int month, int day);
        }

        public DatePicker(Context context, AttributeSet attrs) {
            super(context, attrs);
            Calendar cal = Calendar.getInstance();
            // Years run from the current one to ten years ahead.
            year = wheel(this, cal.get(Calendar.YEAR), cal.get(Calendar.YEAR) + 10, cal.get(Calendar.YEAR));
            // Calendar.MONTH is 0-based, so 1 is added to show months 1 to 12.
            month = wheel(this, 1, 12, cal.get(Calendar.MONTH) + 1);
            day = wheel(this, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH));
            year.setOnValueChangedListener(this);
            month.setOnValueChangedListener(this);
            day.setOnValueChangedListener(this);
        }

        public void setOnChangeListener(OnChangeListener listener) {
            this.listener = listener;
        }

        public void setDate(int y, int m, int d) {
            year.setValue(y);
            month.setValue(m);
            // The day is passed as newVal instead of being set directly, so the day range is first
            // adjusted for y/m. For example, setDate(2024, 2, 29) makes 29 the maximum and then
            // selects 29.
            onValueChange(day, day.getValue(), d);
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Calendar cal = Calendar.getInstance();
            // The calendar is set to day 1 of the chosen month, so that a current day of 31 cannot
            // roll the date into the following month before its length is read.
            cal.set(year.getValue(), month.getValue() - 1, 1);
            // Lowering the maximum also pulls a larger current day down to it. For example, day 31
            // becomes 30 when April is picked.
            day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (picker == day) {
                // Needed on the setDate path, where the day wheel has not yet taken the requested
                // value.
                day.setValue(newVal);
            }
            if (listener != null) {
                // The month is reported as 1 to 12, not in Calendar's 0-based form.
                listener.onChange(year.getValue(), month.getValue(), day.getValue());
            }
        }
    }

    /**
     * 时（0-23）、分
     */
    public static class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
        private NumberPicker hour, minute;
        private OnChangeListener listener;

        public interface OnChangeListener {
            void onChange(int hour, int minute);
        }

        public TimePicker(Context context, AttributeSet attrs) {
            super(context, attrs);
            Calendar cal = Calendar.getInstance();
            hour = wheel(this, 0, 23, cal.get(Calendar.HOUR_OF_DAY));
            minute = wheel(this, 0, 59, cal.get(Calendar.MINUTE));
            hour.setOnValueChangedListener(this);
            minute.setOnValueChangedListener(this);
        }

        public void setOnChangeListener(OnChangeListener listener) {
            this.listener = listener;
        }

        public void setTime(int h, int m) {
            hour.setValue(h);
            minute.setValue(m);
            // Hour and minute were set without any notification, so the listener is called by
            // hand. The arguments are not read.
            onValueChange(minute, m, m);
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (listener != null) {
                listener.onChange(hour.getValue(), minute.getValue());
            }
        }
    }
}
