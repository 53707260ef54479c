/*
 * Builds each month item in code as a title above a seven-column grid, and keeps one SelectedDays
 * shared by all months. A tap calls onDayClick, which updates the selection, reports it to the
 * controller and rebinds every month so highlights follow. Positions map to months counted from
 * the controller's first year and month.
 */
package com.weltetia.mobile.view.calendar;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 每项一个月：标题和按星期排列的日期。区间模式下第一次点击为开始日期，第二次为结束日期，再点击重新开始。
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthViewHolder> {

    /**
     * Fill for the selected start and end days; days strictly between them get RANGE_COLOR.
     */
    private static final int SELECTED_COLOR = 0xFF2196F3;
    private static final int RANGE_COLOR = 0xFFBBDEFB;

    private final DayPickerView mDayPickerView;
    private final DatePickerController mController;
    private final SelectedDays<CalendarDay> mSelectedDays = new SelectedDays<>();

    SimpleMonthAdapter(DayPickerView dayPickerView, DatePickerController controller) {
        mDayPickerView = dayPickerView;
        mController = controller;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(parent.getContext());
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        month.addView(title);
        GridLayout days = new GridLayout(parent.getContext());
        days.setColumnCount(7);
        month.addView(days);
        return new MonthViewHolder(month, title, days);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        // Positions count months from getFirstMonth of getMinYear; for example, min year 2020,
        // first month 10 and position 3 give 13, which is year 2021, month 1 (February).
        int year = mController.getMinYear() + (mController.getFirstMonth() + position) / 12;
        int month = (mController.getFirstMonth() + position) % 12;
        holder.title.setText(year + "年" + (month + 1) + "月");
        // Cells are rebuilt on every bind because a recycled holder still holds the previous
        // month's days.
        holder.days.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day and other fields, so the date set next is exact.
        calendar.clear();
        calendar.set(year, month, 1);
        // Counts the blank cells before day 1, since DAY_OF_WEEK starts at SUNDAY = 1; for
        // example, a month starting on Wednesday (4) gets 3 blanks.
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells are square and sized from the screen width, not the view's width.
        int cellWidth = mDayPickerView.getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < blanks + dayCount; i++) {
            TextView cell = new TextView(holder.days.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setWidth(cellWidth);
            cell.setHeight(cellWidth);
            if (i >= blanks) {
                bindDay(cell, new CalendarDay(year, month, i - blanks + 1));
            }
            holder.days.addView(cell);
        }
    }

    private void bindDay(TextView cell, final CalendarDay day) {
        cell.setText(String.valueOf(day.day));
        Calendar minDay = mDayPickerView.getMinDay();
        // The minimum is compared at the start of its day, so the minimum day itself stays
        // selectable whatever time it carries.
        boolean enabled = minDay == null || day.toCalendar().getTimeInMillis() >= startOfDay(minDay);
        cell.setEnabled(enabled);
        cell.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
        CalendarDay first = mSelectedDays.getFirst();
        CalendarDay last = mSelectedDays.getLast();
        if (day.equals(first) || day.equals(last)) {
            cell.setBackgroundColor(SELECTED_COLOR);
            cell.setTextColor(Color.WHITE);
        } else if (first != null && last != null && day.isBetween(first, last)) {
            cell.setBackgroundColor(RANGE_COLOR);
        }
        // Disabled days get no listener, so tapping them does nothing.
        cell.setOnClickListener(enabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClick(day);
            }
        } : null);
    }

    private static long startOfDay(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .toCalendar().getTimeInMillis();
    }

    void onDayClick(CalendarDay day) {
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        // A new selection starts in single mode, when nothing is picked yet, or when a full range
        // already exists; otherwise the tap sets the end. For example, taps on 3, 8 and 12 give
        // the range 3 to 8, then restart at 12. The end may be earlier than the start, since
        // isBetween accepts either order.
        if (mDayPickerView.isSingle() || mSelectedDays.getFirst() == null || mSelectedDays.getLast() != null) {
            mSelectedDays.setFirst(day);
            mSelectedDays.setLast(null);
        } else {
            mSelectedDays.setLast(day);
        }
        // The controller receives the live SelectedDays object, so later taps change what it
        // holds.
        mController.onDateRangeSelected(mSelectedDays);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts months from getFirstMonth of the min year to getLastMonth of the max year
        // inclusive; for example, 2020 month 10 to 2021 month 1 gives 12 + 1 - 10 + 1 = 4.
        return (mController.getMaxYear() - mController.getMinYear()) * 12
                + mController.getLastMonth() - mController.getFirstMonth() + 1;
    }

    static class MonthViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout days;

        MonthViewHolder(View itemView, TextView title, GridLayout days) {
            super(itemView);
            this.title = title;
            this.days = days;
        }
    }

    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    public static class CalendarDay {
        public int year;
        /**
         * 0 为一月
         */
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        Calendar toCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar;
        }

        boolean isBetween(CalendarDay a, CalendarDay b) {
            long t = toCalendar().getTimeInMillis();
            long ta = a.toCalendar().getTimeInMillis();
            long tb = b.toCalendar().getTimeInMillis();
            // Strict bounds leave out the start and end, which are coloured separately, and min
            // and max allow either order.
            return t > Math.min(ta, tb) && t < Math.max(ta, tb);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
                    && ((CalendarDay) o).day == day;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal days hash alike.
            return (year * 12 + month) * 31 + day;
        }
    }
}
