/*
 * Lets the user pick a single day or a range of days from roughly the past three months and
 * returns the start and end timestamps as the activity result. DateController receives each
 * selection from the DayPickerView and turns it into millisecond timestamps in mStartDate and
 * mEndDate. It also stores the inclusive day count in mSelectMaxDay. onClick reads those fields
 * when OK is pressed. It rejects an empty selection or one longer than 7 days, and otherwise
 * returns both values to the caller.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.weltetia.mobile.R;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.ToastUtil;
import com.weltetia.mobile.view.calendar.DatePickerController;
import com.weltetia.mobile.view.calendar.DayPickerView;
import com.weltetia.mobile.view.calendar.SimpleMonthAdapter;

import java.util.Calendar;

public class CalendarActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * 时间跨度
     */
    private static int DEADLINE = 3;

    private DayPickerView mDpv;
    private Button mBtOk;

    /**
     * Captured once when the activity is created; DateController derives its year and month bounds
     * from this snapshot.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Zero means no day has been selected yet; onClick relies on this sentinel.
     */
    private long mStartDate;
    /**
     * Stays zero when only one day was selected, in which case onClick copies the start into it.
     */
    private long mEndDate;
    /**
     * Inclusive number of days in the current range, set only when both ends are known.
     */
    private int mSelectMaxDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
    }

    @Override
    protected void initView() {
        super.initView();
        mDpv = (DayPickerView) $(R.id.dpv);
        mBtOk = (Button) $(R.id.bt_ok);

        mDpv.setController(new DateController());

        Calendar minCal = Calendar.getInstance();
        // Moves back 90 days; a lenient Calendar rolls a zero or negative day-of-year into the
        // previous year, so early January still yields a valid date.
        minCal.set(Calendar.DAY_OF_YEAR,minCal.get(Calendar.DAY_OF_YEAR) - 30 * 3);
        mDpv.setMinDay(minCal);

        // Opens the list on the adapter's last item rather than the first.
        mDpv.smoothScrollToPosition(mDpv.getAdapter().getItemCount()-1);

        mBtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_ok){
            // Nothing has been tapped yet, so there is no start to return.
            if(mStartDate == 0){
                ToastUtil.showCustomLong(this,R.string.toast_unselect_calendar);
                return;
            }

            // Repeats the range check made on selection, because the user may confirm without
            // changing an over-long range.
            if(mSelectMaxDay > 7){
                ToastUtil.showCustomLong(this,R.string.toast_select_calendar_max_day);
                return;
            }

            // A single-day selection returns the same timestamp as both start and end.
            if(mEndDate==0){
                mEndDate = mStartDate;
            }
            Intent intent = new Intent();
            intent.putExtra(C.EXTRA_ANALYSIS_DATE_START, mStartDate);
            intent.putExtra(C.EXTRA_ANALYSIS_DATE_END, mEndDate);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class DateController implements DatePickerController {

        /**
         * Zero-based month taken from mCalendar; mFirstMonth can go negative, e.g. in February (1)
         * it is 1 - 3 = -2.
         */
        int mLastMonth = mCalendar.get(Calendar.MONTH);
        int mFirstMonth = mLastMonth - DEADLINE;
        int mMinYear = mCalendar.get(Calendar.YEAR);


        @Override
        public int getMinYear() {
            if (mFirstMonth < 0) {
                // Steps back whole years for a negative first month: -2 gives 2 / 12 + 1 = 1 year
                // earlier.
                return mMinYear - (Math.abs(mFirstMonth) / 12 + 1);
            }
            return mMinYear;
        }

        @Override
        public int getMaxYear() {
            return mCalendar.get(Calendar.YEAR);
        }

        @Override
        public int getFirstMonth() {
            if (mFirstMonth < 0) {
                // Wraps a negative month into the earlier year: -2 gives 12 - 2 = 10, i.e.
                // November when zero-based.
                return 12 - (Math.abs(mFirstMonth) % 12);
            }
            return mFirstMonth;
        }

        @Override
        public int getLastMonth() {
            return mLastMonth;
        }

        @Override
        public void onDayOfMonthSelected(int year, int month, int day) {
        }

        @Override
        public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            // Only range mode updates the stored dates; single mode goes through
            // onDayOfMonthSelected, which does nothing.
            if (!mDpv.isSingle()) {
                SimpleMonthAdapter.CalendarDay fistDay = selectedDays.getFirst();// 获取开始选中的日期
                Calendar first = null;
                if (fistDay != null) {
                    first = Calendar.getInstance();
                    // set(year, month, day) keeps the time-of-day from getInstance, so first and
                    // last differ by whole days plus a few milliseconds at most.
                    first.set(fistDay.year, fistDay.month, fistDay.day);
                }
                SimpleMonthAdapter.CalendarDay lastDay = selectedDays.getLast();// 结束选中的日期
                Calendar last = null;
                if (lastDay != null) {
                    last = Calendar.getInstance();
                    last.set(lastDay.year, lastDay.month, lastDay.day);
                }
                if (first != null && last != null && first.getTimeInMillis() > last.getTimeInMillis()) {
                    // 选择顺序颠倒时交换开始和结束日期
                    selectedDays.setFirst(lastDay);
                    selectedDays.setLast(fistDay);
                    Calendar temp = first;
                    first = last;
                    last = temp;
                }
                if(first != null){
                    mStartDate = first.getTimeInMillis();
                }
                if(last != null){
                    mEndDate = last.getTimeInMillis();
                }
                if(first != null && last != null){
                    // Day count is inclusive: days 5 and 8 give a diff of 3 days, and 3 + 1 = 4.
                    long diff = mEndDate - mStartDate;
                    long day = (diff / (1000 * 60 * 60 * 24));
                    mSelectMaxDay = Integer.parseInt(String.valueOf(day)) + 1;

                    // Warns immediately, but the selection is still stored; onClick blocks it on
                    // confirm.
                    if (mSelectMaxDay > 7) {
                        ToastUtil.showCustomLong(CalendarActivity.this, R.string.toast_select_calendar_max_day);
                    }
                }
            }
        }
    }
}
