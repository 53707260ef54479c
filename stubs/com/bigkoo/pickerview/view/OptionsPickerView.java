/*
 * Stand-in for PickerView 4.1's OptionsPickerView (com.bigkoo.pickerview), not served on Maven
 * Central: up to three wheels, linked (each shows the children of the item chosen before it) or
 * independent.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OptionsPickerBuilder mBuilder;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder, 0, null, 0);
        mBuilder = builder;
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = addWheel();
        }
    }

    /**
     * Linked wheels: the second shows options2[o1], the third options3[o1][o2].
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        setItems(mWheels[0], options1, 0);
        linkFrom(0, 0, 0);
        mWheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                linkFrom(mBuilder.isRestoreItem ? 0 : selected(mWheels[1]), mBuilder.isRestoreItem ? 0 : selected(mWheels[2]), 1);
            }
        });
        mWheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                linkFrom(newVal, mBuilder.isRestoreItem ? 0 : selected(mWheels[2]), 2);
            }
        });
    }

    private void linkFrom(int option2, int option3, int fromWheel) {
        int o1 = selected(mWheels[0]);
        if (fromWheel <= 1) {
            setItems(mWheels[1], mOptions2 == null || mOptions2.isEmpty() ? null : mOptions2.get(o1), option2);
        }
        int o2 = selected(mWheels[1]);
        setItems(mWheels[2], mOptions3 == null || mOptions3.isEmpty() || mOptions3.get(o1).isEmpty() ? null : mOptions3.get(o1).get(o2), option3);
    }

    /**
     * Independent wheels; a null list hides its wheel.
     */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        setItems(mWheels[0], options1, 0);
        setItems(mWheels[1], options2, 0);
        setItems(mWheels[2], options3, 0);
    }

    public void setSelectOptions(int... options) {
        if (options.length > 0 && mWheels[0].getVisibility() == NumberPicker.VISIBLE) {
            mWheels[0].setValue(Math.min(options[0], mWheels[0].getMaxValue()));
        }
        if (mOptions1 != null) {
            linkFrom(options.length > 1 ? options[1] : 0, options.length > 2 ? options[2] : 0, 1);
        } else {
            for (int i = 1; i < options.length && i < mWheels.length; i++) {
                mWheels[i].setValue(Math.min(options[i], mWheels[i].getMaxValue()));
            }
        }
    }

    @Override
    public void returnData() {
        mBuilder.listener.onOptionsSelect(selected(mWheels[0]), selected(mWheels[1]), selected(mWheels[2]), mClickView);
    }
}
