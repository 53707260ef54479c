/*
 * Stand-in for PickerView 4.1's TimePickerView (com.bigkoo.pickerview), not served on Maven
 * Central: a date and time picker made of the wheels its type shows.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

public class TimePickerView extends BasePickerView {

    private final TimePickerBuilder mBuilder;
    private final WheelTime mWheelTime;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder, builder.layoutRes, builder.customListener, builder.backgroundId);
        mBuilder = builder;
        NumberPicker[] wheels = new NumberPicker[6];
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
        }
        mWheelTime = new WheelTime(mWheelsLayout, wheels, builder.type, builder.labels);
    }

    public WheelTime getWheelTime() {
        return mWheelTime;
    }

    @Override
    public void returnData() {
        mBuilder.listener.onTimeSelect(mWheelTime.getTime(), mClickView);
    }
}
