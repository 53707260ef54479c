/*
 * Stand-in for PickerView 4.1's OptionsPickerBuilder (com.bigkoo.pickerview), not served on Maven
 * Central.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder extends PickerBuilder<OptionsPickerBuilder> {

    public final OnOptionsSelectListener listener;
    public boolean isRestoreItem;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * When a wheel turns, the wheels after it go back to their first item.
     */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        this.isRestoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
