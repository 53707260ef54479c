/*
 * Stand-in for PickerView 4.1's WheelTime (com.bigkoo.pickerview), not served on Maven Central:
 * the year, month, day, hour, minute and second wheels that the type shows, each with its label.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class WheelTime {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final LinearLayout mView;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Calendar mCalendar = Calendar.getInstance();

    WheelTime(LinearLayout view, NumberPicker[] wheels, boolean[] type, final String[] labels) {
        mView = view;
        int[][] ranges = {{1900, 2100}, {0, 11}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            final int index = i;
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setValue(mCalendar.get(FIELDS[i]));
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    int shown = FIELDS[index] == Calendar.MONTH ? value + 1 : value;
                    return (index >= 3 ? String.format("%02d", shown) : String.valueOf(shown)) + labels[index];
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            });
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            mWheels[i] = wheel;
        }
        updateDays();
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mWheels[0].getValue(), mWheels[1].getValue(), 1);
        mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public View getView() {
        return mView;
    }

    /**
     * The date of the wheels; hidden wheels keep the current time's fields.
     */
    public Date getTime() {
        // This gives a Date, unlike PickerView's WheelTime, whose getTime gives the selection as
        // formatted text that TimePickerView then parses.
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i].getVisibility() == View.VISIBLE) {
                calendar.set(FIELDS[i], mWheels[i].getValue());
            }
        }
        return calendar.getTime();
    }
}
