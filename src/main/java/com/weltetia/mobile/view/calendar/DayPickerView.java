/*
 * A vertical RecyclerView of months whose adapter is built from the controller passed to
 * setController. setMinDay stores the earliest selectable day and rebinds the months so earlier
 * cells show as disabled.
 */
package com.weltetia.mobile.view.calendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 按月纵向滚动的日历，早于 setMinDay 的日期不可选
 */
public class DayPickerView extends RecyclerView {

    private Calendar mMinDay;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DatePickerController controller) {
        setAdapter(new SimpleMonthAdapter(this, controller));
    }

    public void setMinDay(Calendar minDay) {
        mMinDay = minDay;
        if (getAdapter() != null) {
            // Rebinding applies the new minimum to cells already on screen; before setController
            // there is nothing to refresh.
            getAdapter().notifyDataSetChanged();
        }
    }

    Calendar getMinDay() {
        return mMinDay;
    }

    /**
     * false：选择区间
     */
    public boolean isSingle() {
        return false;
    }
}
