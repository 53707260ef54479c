/*
 * Static helpers that build and show wheel pickers anchored to the bottom of the screen: a linked
 * three-level city picker, a three-column option picker, a year-month-day picker, and a paired
 * start/end hour-minute picker. The first three share the same colours and spacing and, when the
 * library gives back a Dialog, restyle its window with the popup background, the slide animation
 * and bottom gravity before showing. The last one embeds two non-dialog pickers inside a
 * BaseDialog layout; their listeners fill local arrays, and the OK button pulls both values,
 * writes the range back to the FunctionItem and stores a ChargeTask either in App.sChargeTaskList
 * or through DataDao.
 */
package com.weltetia.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.BaseActivity;
import com.weltetia.mobile.bean.ChargeTask;
import com.weltetia.mobile.db.DataDao;
import com.weltetia.mobile.util.CityParseHelper;
import com.weltetia.mobile.util.DateUtils;

import java.util.Date;
import java.util.List;

public class PickerDialog {

    /**
     * The helper supplies the province, city and district lists, which are bound as linked levels,
     * and also the default positions that preselect the wheels, so its lists and positions must
     * agree in size and order.
     */
    public static void showCityPickerDialog(Context context, CityParseHelper cityParordHelper, OnOptionsSelectListener listener) {

        // The title is fixed here as city selection, while the other two option pickers take it as
        // a parameter.
        OptionsPickerView pv = new OptionsPickerBuilder(context, listener).setTitleText("城市选择")
                .setDividerColor(Color.DKGRAY)
                .setTitleBgColor(Color.TRANSPARENT)
                .setBgColor(Color.TRANSPARENT)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.LTGRAY)
                .setLineSpacingMultiplier(2.0f)
                .isRestoreItem(true)
                .isDialog(true)
                .build();

        //设置数据
        pv.setPicker(cityParordHelper.getProvinceBeanArrayList(), cityParordHelper.getCityBeanArrayList(), cityParordHelper.getDistrictBeanArrayList());


        //设置默认定位的城市
        pv.setSelectOptions(cityParordHelper.getDefualtCityPositions());

        // With isDialog(true) the picker renders in its own Dialog, and its window is restyled
        // here before show so it first appears with the background, animation and bottom
        // placement. If no dialog or window comes back, the picker is still shown, only without
        // these window settings.
        Dialog mDialog = pv.getDialog();
        if (mDialog != null) {

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(R.drawable.ic_popup_windows_bg);
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        pv.show();

    }

    /**
     * setNPicker binds the three lists as independent columns rather than as linked levels, and no
     * selection is preset, so every wheel opens at the library's default position.
     */
    public static void showCustomDialog(Context context, String titleText, List options1Items, List options2Items, List options3Items, OnOptionsSelectListener listener) {
        OptionsPickerView pv = new OptionsPickerBuilder(context, listener).setTitleText(titleText)
                .setDividerColor(Color.DKGRAY)
                .setTitleBgColor(Color.TRANSPARENT)
                .setBgColor(Color.TRANSPARENT)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.LTGRAY)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(true)
                .build();

        //设置数据
        pv.setNPicker(options1Items, options2Items, options3Items);

        Dialog mDialog = pv.getDialog();
        if (mDialog != null) {

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(R.drawable.ic_popup_windows_bg);
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        pv.show();

    }

    /**
     * The type array turns on only the year, month and day wheels, and only those three columns
     * get unit labels; the selected Date goes straight to the caller's listener.
     */
    public static void showTimePickerDialog(Context context, String titleText, OnTimeSelectListener listener) {
        TimePickerView pv = new TimePickerBuilder(context, listener).setTitleText(titleText)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setTitleBgColor(Color.TRANSPARENT)
                .setBgColor(Color.TRANSPARENT)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.LTGRAY)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(true)
                .build();

        Dialog mDialog = pv.getDialog();
        if (mDialog != null) {
            // The top and bottom padding, read from dimension resources, is applied to the wheel
            // view itself. It happens only inside the dialog branch, so a picker without a dialog
            // keeps its default padding.
            int top = context.getResources().getDimensionPixelOffset(R.dimen.dialog_time_picker_top);
            int bottom = context.getResources().getDimensionPixelOffset(R.dimen.dialog_time_picker_bottom);

            View dialogContainer = pv.getWheelTime().getView();
            dialogContainer.setPadding(0, top, 0, bottom);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(R.drawable.ic_popup_windows_bg);
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        pv.show();

    }

    /**
     * Builds a start/end time dialog for one FunctionItem, whose tag must hold an Integer task
     * number counted from 1.
     */
    public static void showTimePickerDialog(BaseActivity baseActivity, FunctionItem functionItem) {

        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();

        BaseDialog timePickerDialog = new BaseDialog();

        View containerView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_start_end_time_container, null);
        Button okButton = (Button) containerView.findViewById(R.id.bt_ok);
        FrameLayout startTimeContainer = (FrameLayout) containerView.findViewById(R.id.fl_container_start);
        FrameLayout endTimeContainer = (FrameLayout) containerView.findViewById(R.id.fl_container_end);

        // Only the hour and minute wheels are enabled; this same array is shared by both pickers.
        boolean[] type = new boolean[]{false, false, false, true, true, false};//显示 时 分

        // Unboxing the tag throws when the tag is null or not an Integer. The number becomes the
        // task id and, minus one, the list index: tag 1 gives index 0.
        int currentPosition = (Integer) functionItem.getTag();

        // One-element-per-side holders that the anonymous listeners can write to: index 0 is the
        // start, index 1 the end. startEndTimes keeps the formatted text and timeCheck the epoch
        // milliseconds, and both stay null or 0 until returnData fires.
        String[] startEndTimes = new String[2];

        long[] timeCheck = new long[2];


        // Start picker: with isDialog(false) and setDecorView it draws inside the start
        // FrameLayout of the shared layout instead of opening a window of its own, and its
        // listener formats the date with DATE_FORMAT_TYPE3 into slot 0.
        TimePickerView timePickerViewStart = new TimePickerBuilder(baseActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateStr = DateUtils.dateToString(date, DateUtils.DATE_FORMAT_TYPE3);
                startEndTimes[0] = dateStr;
                timeCheck[0] = date.getTime();
            }
        }).setType(type)
                .setLabel("", "","","时","分","")
                .setLayoutRes(R.layout.pickerview_time_custom, new CustomListener() {
                    // Left empty, so the custom picker layout is used as inflated and none of its
                    // views get handlers.
                    @Override
                    public void customLayout(View v) {

                    }
                }).setDividerColor(Color.DKGRAY)
                .setBgColor(Color.TRANSPARENT)
                .setBackgroundId(Color.TRANSPARENT)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.LTGRAY)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(false)
                .setTextXOffset(0,0,0,0,0,0)
                .setDecorView(startTimeContainer)
                .build();

        // The back key is set not to cancel this embedded picker.
        timePickerViewStart.setKeyBackCancelable(false);

        // Passing false turns off the picker's own show animation; the item is handed over as the
        // view reference for the selection.
        timePickerViewStart.show(functionItem, false);


        // End picker, the same as the start one except that it draws into the end container and
        // writes slot 1.
        TimePickerView timePickerViewEnd = new TimePickerBuilder(baseActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateStr = DateUtils.dateToString(date, DateUtils.DATE_FORMAT_TYPE3);
                startEndTimes[1] = dateStr;
                timeCheck[1] = date.getTime();
            }
        }).setType(type)
                .setLabel("", "","","时","分","")
                .setLayoutRes(R.layout.pickerview_time_custom, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                }).setDividerColor(Color.DKGRAY)
                .setBgColor(Color.TRANSPARENT)
                .setBackgroundId(Color.TRANSPARENT)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.LTGRAY)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(false)
                .setTextXOffset(0,0,0,0,0,0)
                .setDecorView(endTimeContainer)
                .build();

        timePickerViewEnd.setKeyBackCancelable(false);

        timePickerViewEnd.show(functionItem, false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnData makes each picker call its listener with the current wheel value,
                // which is what fills both arrays, so these two calls have to come before the
                // arrays are read.
                timePickerViewStart.returnData();
                timePickerViewEnd.returnData();

                // The label is the start text, a spaced dash, then the end text. The values are
                // taken as picked, with no comparison between start and end.
                String dateString = startEndTimes[0] + " - " + startEndTimes[1];

                functionItem.setTitleString(dateString);

                // A new ChargeTask is built on every confirm, with the tag as its id, both times
                // in milliseconds, the label, and the on/off state copied from the item's switch.
                ChargeTask chargeTask = new ChargeTask();

                chargeTask.setTaskId(currentPosition);

                chargeTask.setStartTime(timeCheck[0]);
                chargeTask.setEndTime(timeCheck[1]);
                chargeTask.setStartEndString(dateString);
                chargeTask.setOnOff(functionItem.isSwitchSelected());

                // When App.sIsExp is set, the task replaces the list element at tag minus one, so
                // the list must already hold that index or set throws. Otherwise it is handed to
                // DataDao.saveDate.
                if (App.sIsExp) {
                    App.sChargeTaskList.set(currentPosition-1, chargeTask);

                } else {
                    DataDao.getInstance().saveDate(chargeTask);
                }

                // The dialog closes only after the task has been stored.
                timePickerDialog.dismiss();
            }
        });


        // Gravity and content must be set before show; the dialog is added under the fixed tag
        // onMarkerClick.
        timePickerDialog.setWindowGravity(Gravity.BOTTOM);
        timePickerDialog.setContainer(containerView);
        timePickerDialog.show(fragmentManager, "onMarkerClick");
    }
}
