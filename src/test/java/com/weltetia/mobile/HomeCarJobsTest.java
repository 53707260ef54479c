/*
 * Covers the home dashboard, experience mode, car management, binding and the car info editor,
 * again with Robolectric screens against the test gateway. Tests register and log in a fresh
 * number, bind cars through bindCar or the gateway, start screens and wait on the text or
 * drawables they show. Results between screens are handed over by hand with receiveResult, and the
 * gateway is queried afterwards to check what was saved. The VIN and SIM constants are shared with
 * ControlJobsTest.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.activity.AnalysisActivity;
import com.weltetia.mobile.activity.CarBindActivity;
import com.weltetia.mobile.activity.CarInfoActivity;
import com.weltetia.mobile.activity.CarManageActivity;
import com.weltetia.mobile.activity.CarNumActivity;
import com.weltetia.mobile.activity.ChargeActivity;
import com.weltetia.mobile.activity.ControlActivity;
import com.weltetia.mobile.activity.DoorActivity;
import com.weltetia.mobile.activity.MainActivity;
import com.weltetia.mobile.dialog.EditDialogFragment;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.fragment.CarBindFragment;
import com.weltetia.mobile.fragment.HomeFragment;
import com.weltetia.mobile.fragment.QrScanFragment;
import com.weltetia.mobile.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home dashboard, experience mode, car management, binding and car info.
 */
public class HomeCarJobsTest extends AppTestBase {

    /**
     * Each VIN is paired with its own SIM; the binding test shows that the gateway refuses a VIN
     * with the other car's SIM.
     */
    static final String VIN1 = "LWT5EX50000000001";
    static final String SIM1 = "89860000000000000001";
    static final String VIN2 = "LWT5EX50000000002";
    static final String SIM2 = "89860000000000000002";

    /**
     * Waits until the view's text equals expected exactly; the expected text also names the wait.
     */
    private static void waitText(final Activity activity, final int id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    @Test
    public void homeShowsTheDefaultCarsStateAndRefreshesOnPull() throws Exception {
        registerAndLogin("13500000001", "secret88");
        bindCar(VIN1, SIM1, "1234");
        MainActivity main = start(MainActivity.class);
        // The model name appears once the car has loaded, so the checks below run after loading.
        waitText(main, R.id.tv_home_mode_name, "EX50 长续航版");
        // The greeting masks the middle of the number: the first three digits, four stars, then
        // the last four, giving "135****0001，您好！".
        assertEquals("13500000001".substring(0, 3) + "****" + "0001，您好！", text(main, R.id.tv_home_greetings));
        assertEquals("76", text(main, R.id.tv_home_energy));
        assertEquals("319", text(main, R.id.tv_home_mileage));
        assertEquals("深圳市福田区福中三路1号市民中心停车场", text(main, R.id.tv_home_address));
        // Drawables are compared by resource id. startup_0 is shown before the car is started, and
        // _1 after the refresh below.
        assertEquals(R.drawable.ic_home_bt_startup_0, drawableOf(main.findViewById(R.id.ib_home_startup)));
        assertEquals(R.drawable.ic_battery_small_7, drawableOf(main.findViewById(R.id.iv_battery)));
        // The experience toggle stays hidden while a car is bound; the next test shows it appears
        // without one.
        assertEquals(View.GONE, main.findViewById(R.id.tv_menu1).getVisibility());
        waitFor("unread dot", ((BGABadgeTextView) main.findViewById(R.id.tv_menu))::isShowBadge);

        // The car is started on the gateway directly, bypassing the screen, with the PIN sent as
        // its MD5. The result is queried twice, and then the home fragment's onRefresh is called
        // as a pull would.
        api("mpi.ex50.startUpSwitch", data("vin", VIN1, "onoff", 1, "pwd", com.weltetia.mobile.util.Utils.stringToMD5("1234")));
        api("mpi.ex50.carTelecontrolResult", data("vin", VIN1));
        api("mpi.ex50.carTelecontrolResult", data("vin", VIN1));
        fragmentOf(main.getSupportFragmentManager(), HomeFragment.class).onRefresh();
        waitFor("started car shown", () -> drawableOf(main.findViewById(R.id.ib_home_startup)) == R.drawable.ic_home_bt_startup_1);
        assertEquals(R.drawable.ic_home_car_1, drawableOf(main.findViewById(R.id.iv_car)));
        // After the refresh the pull spinner must have stopped.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl_layout)).isRefreshing());
    }

    @Test
    public void withoutACarTheControlsAskForOneAndExperienceModeRunsOnDemoData() throws Exception {
        registerAndLogin("13500000002", "secret88");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Without a car the toggle is offered, and the control buttons only toast instead of
        // opening a screen.
        waitFor("experience offered", () -> main.findViewById(R.id.tv_menu1).getVisibility() == View.VISIBLE);
        click(main, R.id.ib_home_startup);
        assertEquals(app.getString(R.string.toast_pleast_bind_car), lastToast());
        assertNull(startedActivity());

        // Turning experience mode on changes the toggle label and swaps in demo data: a model
        // named "EX50" with energy 100.
        click(main, R.id.tv_menu1);
        assertEquals(app.getString(R.string.tv_menu1_exp_off), text(main, R.id.tv_menu1));
        waitText(main, R.id.tv_home_mode_name, "EX50");
        assertEquals("100", text(main, R.id.tv_home_energy));

        // In experience mode the buttons open the control, door and charge screens, each built
        // from the intent the home screen started.
        click(main, R.id.ib_home_startup);
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class, startedActivity()).setup().get();
        click(main, R.id.ib_home_door);
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class, startedActivity()).setup().get();
        click(main, R.id.ib_home_charge);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, startedActivity()).setup().get();
        AnalysisActivity analysis = start(AnalysisActivity.class);
        // App.sControl is set once the demo control state has loaded, so start is pressed only
        // after that.
        waitFor("demo control state", () -> App.sControl != null);
        click(control, R.id.bt_control_start);
        waitFor("demo doors", () -> drawableOf(door.findViewById(R.id.iv_door_left_back)) == R.drawable.ic_control_door_left_back_1);
        waitText(charge, R.id.tv_charge_state, "未充电");
        waitFor("demo totals", () -> text(analysis, R.id.tv_totle_mileage).contains("100"));
        // The demo start sets the startup status to 1 and still shows and closes the command
        // dialog, after which start is disabled.
        waitFor("demo start done", () -> App.sControl.getStatus().getStartup() == 1);
        waitFor("command dialog", () -> control.getSupportFragmentManager().findFragmentByTag(
                com.weltetia.mobile.dialog.BaseDialog.class.getSimpleName()) != null);
        waitFor("command dialog closed", () -> control.getSupportFragmentManager().findFragmentByTag(
                com.weltetia.mobile.dialog.BaseDialog.class.getSimpleName()) == null);
        assertFalse(control.findViewById(R.id.bt_control_start).isEnabled());

        // Turning experience mode off clears App.sIsExp at once and brings back the real greeting
        // for an account with no car.
        click(main, R.id.tv_menu1);
        assertFalse(App.sIsExp);
        waitFor("real data again", () -> app.getString(R.string.tv_menu1_exp).equals(text(main, R.id.tv_menu1))
                && text(main, R.id.tv_home_greetings).startsWith("您还没有绑定车辆"));
        // demo data still on its way when the screen is left
        click(main, R.id.tv_menu1);
        // The screen is torn down right after experience mode goes on again. The sleep gives late
        // background work time to run, so an exception it throws on another thread shows up in
        // threadErrors, which must stay empty.
        screen.pause().stop().destroy();
        Thread.sleep(2500);
        assertEquals(java.util.Collections.emptyList(), threadErrors);
    }

    @Test
    public void carManagementListsSetsTheDefaultAndUnbinds() throws Exception {
        registerAndLogin("13500000003", "secret88");
        bindCar(VIN1, SIM1, null);
        bindCar(VIN2, SIM2, null);
        CarManageActivity manage = start(CarManageActivity.class);
        waitText(manage, R.id.tv_bind_car_count, "已绑定 2 辆车");

        // Rows are found in the decor view's list. Row 2 is made default after the message dialog
        // is confirmed, and its label then shows ic_default_car as its left drawable.
        row(list(manage.getWindow().getDecorView()), 2).findViewById(R.id.tv_set_default).performClick();
        confirm(manage, MessageDialogFragment.class);
        waitFor("default shown", () -> shadowOf(((android.widget.TextView) row(list(manage.getWindow().getDecorView()), 2)
                .findViewById(R.id.tv_set_default)).getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_default_car);
        // A second tap on the car that is already default only toasts.
        row(list(manage.getWindow().getDecorView()), 2).findViewById(R.id.tv_set_default).performClick();
        assertEquals(app.getString(R.string.toast_already_set_default), lastToast());

        // The home screen then shows the model of the new default car.
        MainActivity main = start(MainActivity.class);
        waitText(main, R.id.tv_home_mode_name, "EX50 标准版");

        // Row 1 is unbound after confirmation, leaving one car.
        row(list(manage.getWindow().getDecorView()), 1).findViewById(R.id.tv_delete_car).performClick();
        confirm(manage, MessageDialogFragment.class);
        waitText(manage, R.id.tv_bind_car_count, "已绑定 1 辆车");
    }

    @Test
    public void bindingByManualEntryOrScanRefusesBadAndTakenCarsThenOpensCarInfo() throws Exception {
        registerAndLogin("13500000004", "secret88");
        CarManageActivity manage = start(CarManageActivity.class);
        settle();
        click(manage, R.id.ll_add_car);
        Intent bindIntent = startedActivity();
        CarBindActivity bind = Robolectric.buildActivity(CarBindActivity.class, bindIntent).setup().get();
        // Manual entry swaps CarBindFragment into the container.
        click(bind, R.id.bt_manual_input);
        settle();
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CarBindFragment);
        type(bind, R.id.lev_car_vin, "LWT5EX5000000000I");
        type(bind, R.id.lev_car_sim, SIM2);
        click(bind, R.id.bt_ok);
        assertEquals("车架号格式错误！", lastToast());
        // A valid VIN with the other car's SIM reaches the gateway and is refused, so that toast
        // is waited for.
        type(bind, R.id.lev_car_vin, VIN2);
        type(bind, R.id.lev_car_sim, SIM1);
        click(bind, R.id.bt_ok);
        waitForToast("车架号或SIM卡号不正确");
        type(bind, R.id.lev_car_sim, SIM2);
        click(bind, R.id.bt_ok);
        waitUntilFinished(bind);
        // The bind screen finishes with RESULT_FIRST_USER; feeding that to the manage screen makes
        // it open CarInfoActivity for the new VIN.
        shadowOf(manage).receiveResult(bindIntent, Activity.RESULT_FIRST_USER, shadowOf(bind).getResultIntent());
        Intent info = startedActivity();
        assertEquals(CarInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(VIN2, info.getStringExtra("EXTRA_CAR_VIN"));

        // the scanner hands over the same way; a car already bound is refused before it
        CarBindActivity scan = Robolectric.buildActivity(CarBindActivity.class, new Intent(app, CarBindActivity.class)
                .putExtra("EXTRA_DATA_LIST", new java.util.ArrayList<>(java.util.Collections.singletonList(
                        new com.google.gson.Gson().fromJson("{\"vin\":\"" + VIN2 + "\"}", com.weltetia.mobile.bean.Car.class))))).setup().get();
        // The bound-car list arrives in EXTRA_DATA_LIST, built with Gson from just a VIN. The
        // screen opens on the scanner, whose scan text is VIN and SIM joined by a dot.
        QrScanFragment scanner = (QrScanFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        scanner.onScanQRCodeSuccess(VIN2 + "." + SIM2);
        // Scanning the listed car is refused on the device. Scanning the other car fills the VIN
        // field, and confirming binds it, leaving two cars on the gateway.
        assertEquals("该车辆已绑定！", lastToast());
        scanner.onScanQRCodeSuccess(VIN1 + "." + SIM1);
        settle();
        assertEquals(VIN1, text(scan, R.id.lev_car_vin));
        click(scan, R.id.bt_ok);
        waitUntilFinished(scan);
        assertEquals(2, ((List<?>) api("mpi.kl.ex50.queryCarOwnerCar", null).getData()).size());
    }

    @Test
    public void carInfoEditsAliasPlateAndDatesAndAFailedLoadLocksTheItems() throws Exception {
        registerAndLogin("13500000005", "secret88");
        bindCar(VIN1, SIM1, null);
        // Info for a car this account has not bound fails to load, and the screen then disables
        // the alias item and the save button.
        CarInfoActivity broken = start(CarInfoActivity.class, new Intent().putExtra("EXTRA_CAR_VIN", VIN2));
        waitForToast("未找到该车辆");
        assertFalse(broken.findViewById(R.id.fi_car_alias).isEnabled());
        assertFalse(broken.findViewById(R.id.bt_ok).isEnabled());

        CarInfoActivity info = start(CarInfoActivity.class, new Intent().putExtra("EXTRA_CAR_VIN", VIN1));
        // The VIN row's end text exists only once the item has loaded, so the wait checks for the
        // view before reading it.
        waitFor("loaded", () -> info.findViewById(R.id.fi_car_vin).findViewById(R.id.tv_summary_end_text) != null
                && VIN1.contentEquals(((android.widget.TextView) info.findViewById(R.id.fi_car_vin).findViewById(R.id.tv_summary_end_text)).getText()));
        // Saving with no alias only toasts.
        click(info, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_car_alias), lastToast());

        click(info, R.id.fi_car_alias);
        View edit = dialogFragment(info, EditDialogFragment.class);
        ((LoginEditView) edit.findViewById(R.id.lev_dialog_edit)).setEditText("小蓝 !");
        // An alias with a space and "!" is refused with toast_name_err; the plain alias is
        // accepted.
        edit.findViewById(R.id.bt_dialog_positive).performClick();
        assertEquals(app.getString(R.string.toast_name_err), lastToast());
        ((LoginEditView) edit.findViewById(R.id.lev_dialog_edit)).setEditText("小蓝");
        edit.findViewById(R.id.bt_dialog_positive).performClick();

        click(info, R.id.fi_car_plate_no);
        Intent plateIntent = startedActivity();
        CarNumActivity plate = Robolectric.buildActivity(CarNumActivity.class, plateIntent).setup().get();
        // pick(25, 1) in the area picker gives the prefix "粤B". "A1" is too short; "A1234" is
        // accepted and saved joined to the prefix as "粤BA1234".
        click(plate, R.id.ll_area);
        pick(25, 1);
        assertEquals("粤B", text(plate, R.id.tv_area));
        type(plate, R.id.et_num, "A1");
        click(plate, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_car_num_last_err), lastToast());
        type(plate, R.id.et_num, "A1234");
        click(plate, R.id.bt_ok);
        // The plate screen's result is handed to the info screen by hand.
        shadowOf(info).receiveResult(plateIntent, Activity.RESULT_OK, shadowOf(plate).getResultIntent());

        click(info, R.id.fi_car_insure_date);
        // The picker's month is zero-based: 2030, 5, 30 is saved as 30 June, as the insuranceDate
        // check shows.
        pick(2030, 5, 30);
        click(info, R.id.bt_ok);
        waitUntilFinished(info);
        // The saved car is read back from the gateway, with insuranceDate as epoch milliseconds
        // formatted to a date.
        Map<?, ?> car = (Map<?, ?>) api("mpi.kl.ex50.findCarByVin", data("vin", VIN1)).getData();
        assertEquals("小蓝", car.get("alias"));
        assertEquals("粤BA1234", car.get("licensePlate"));
        assertEquals("2030-06-30", new java.text.SimpleDateFormat("yyyy-MM-dd").format(((Number) car.get("insuranceDate")).longValue()));
        // Saving also leaves a VIN stored in prefs.
        assertTrue(PrefUtils.getVin() != null);
    }
}
