/*
 * Stand-in for PickerView 4.1's TimePickerBuilder (com.bigkoo.pickerview), not served on Maven
 * Central.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder extends PickerBuilder<TimePickerBuilder> {

    public final OnTimeSelectListener listener;
    /**
     * Shown wheels: year, month, day, hour, minute, second.
     */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public int layoutRes;
    public CustomListener customListener;
    public int backgroundId = 0x88000000;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * The picker's content is this layout; its wheels go into the view with the id "timepicker".
     */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /**
     * Colour of the area outside the picker.
     */
    public TimePickerBuilder setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        return this;
    }

    /**
     * NumberPicker centres its text, so the offsets are accepted and left to it.
     */
    public TimePickerBuilder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
