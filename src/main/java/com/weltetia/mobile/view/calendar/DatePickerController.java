/*
 * Lets the host set the year and month span the calendar lists, and receive each tapped day and
 * the current selection.
 */
package com.weltetia.mobile.view.calendar;

/**
 * 日历的月份范围和选择回调
 */
public interface DatePickerController {

    int getMinYear();

    int getMaxYear();

    /**
     * 0 为一月
     */
    int getFirstMonth();

    int getLastMonth();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
