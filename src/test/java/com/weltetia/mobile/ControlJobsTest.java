/*
 * Drives the remote-control, charging, door, energy-analysis, track and fence screens under
 * Robolectric, against the test gateway reached through the inherited api helper. Each test checks
 * both what the screen shows and what the gateway then holds. Each test registers and logs in a
 * fresh number, binds one of the cars defined in HomeCarJobsTest, starts a screen and then
 * alternates UI actions with waits. PIN entry goes through enterPin or enterPinIn, and every
 * remote command is followed by waitCommandDone so later assertions see the finished state. The
 * track test chains three screens: it passes the analysis list into TrackActivity and hands
 * CalendarActivity's result back by hand.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.weltetia.mobile.activity.AnalysisActivity;
import com.weltetia.mobile.activity.CalendarActivity;
import com.weltetia.mobile.activity.ChargeActivity;
import com.weltetia.mobile.activity.ControlActivity;
import com.weltetia.mobile.activity.DoorActivity;
import com.weltetia.mobile.activity.FenceActivity;
import com.weltetia.mobile.activity.ResetControlPasswordActivity;
import com.weltetia.mobile.activity.TrackActivity;
import com.weltetia.mobile.bean.ChargeTask;
import com.weltetia.mobile.db.DataDao;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote control, charging, doors, energy analysis, track and fences.
 */
public class ControlJobsTest extends AppTestBase {

    /**
     * Shares the first car with HomeCarJobsTest, so both classes bind the same VIN and SIM pair.
     */
    private static final String VIN1 = HomeCarJobsTest.VIN1;

    /**
     * Types the PIN into the dialog the screen shows under the tag and confirms it.
     */
    private static void enterPin(ControlActivity activity, String tag, String pin) {
        // Finds the dialog fragment by the tag the screen used when showing it, such as
        // "PasswordDialog_clickStart" for the start button.
        enterPinIn(dialogFragment(activity, tag), pin);
    }

    /**
     * The gpv view holds its EditText as child 0, so the whole PIN is typed into that one field
     * before the positive button submits it.
     */
    private static void enterPinIn(View dialog, String pin) {
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.gpv)).getChildAt(0)).setText(pin);
        dialog.findViewById(R.id.bt_dialog_positive).performClick();
    }

    /**
     * Waits first for the command dialog to appear and only then for it to go. Waiting only for
     * its absence would pass at once, before the command was sent, and the assertions after it
     * would read the old state.
     */
    private static void waitCommandDone(final android.support.v4.app.FragmentActivity activity) {
        waitFor("command dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(BaseDialog.class.getSimpleName()) != null);
        waitFor("command done", () -> activity.getSupportFragmentManager().findFragmentByTag(BaseDialog.class.getSimpleName()) == null);
        settle();
    }

    /**
     * Every map assertion goes through this, reading the AMap of the MapView with id map, so
     * polylines and markers are those on the live screen.
     */
    private static AMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    @Test
    public void remoteStartAndAirAskForThePinAndShowTheCarsNewState() throws Exception {
        registerAndLogin("13400000001", "secret88");
        bindCar(VIN1, HomeCarJobsTest.SIM1, null);
        ControlActivity control = start(ControlActivity.class);
        settle();
        // With no PIN set yet, the start button opens ResetControlPasswordActivity instead of
        // sending a command.
        click(control, R.id.bt_control_start);
        waitFor("PIN to set first", () -> {
            Intent next = startedActivity();
            return next != null && ResetControlPasswordActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Binding the second car with a PIN makes the same button ask for the PIN from then on, as
        // the next steps show.
        bindCar(HomeCarJobsTest.VIN2, HomeCarJobsTest.SIM2, "1234");

        click(control, R.id.bt_control_start);
        // A wrong PIN is refused by the gateway, so its toast is waited for rather than read at
        // once.
        enterPin(control, "PasswordDialog_clickStart", "9999");
        waitForToast("远程控制密码错误");

        click(control, R.id.bt_control_start);
        enterPin(control, "PasswordDialog_clickStart", "1234");
        waitCommandDone(control);
        // A started car shows with start disabled and flameout enabled; both are checked, so a
        // screen that only greys out start does not pass.
        waitFor("started", () -> !control.findViewById(R.id.bt_control_start).isEnabled()
                && control.findViewById(R.id.bt_control_flameout).isEnabled());

        click(control, R.id.bt_control_air_hot);
        // pick(2) chooses from the dialog list; the assertions below show it ends as level 3 both
        // on screen and on the gateway.
        pick(2);
        enterPin(control, "PasswordDialog_clickAirSwitch", "1234");
        waitCommandDone(control);
        waitFor("air on", () -> control.findViewById(R.id.tv_control_temperature).getVisibility() == View.VISIBLE);
        // The regex allows any whitespace between the mode, level and state words, so spacing in
        // the label does not matter.
        assertTrue(text(control, R.id.tv_control_temperature).matches("制热\\s+3档\\s*已开启"));
        // The gateway's answer is read as untyped maps in which numbers come back as doubles,
        // hence 1.0 and 3.0.
        Map<?, ?> state = (Map<?, ?>) api("mpi.kl.ex50.orderTotalQuery", data("vin", VIN1)).getData();
        assertEquals(1.0, ((Map<?, ?>) state.get("status")).get("air"));
        assertEquals(3.0, ((Map<?, ?>) state.get("air")).get("position"));
    }

    @Test
    public void chargingShowsStatusStoresTimerSlotsAndBooksWithThePin() throws Exception {
        registerAndLogin("13400000002", "secret88");
        bindCar(HomeCarJobsTest.VIN2, HomeCarJobsTest.SIM2, "1234");
        final ChargeActivity charge = start(ChargeActivity.class);
        // Voltage and current are shown as the value, a newline, then the label, e.g. "220V\n电压".
        waitFor("status", () -> "充电中".equals(text(charge, R.id.tv_charge_state)));
        assertEquals("220V\n电压", text(charge, R.id.tv_charge_voltage));
        assertEquals("10A\n电流", text(charge, R.id.tv_charge_ampere));

        View slot = charge.findViewById(R.id.fi_charge_time_1);
        // Switching on a slot that has no time yet only raises the toast_no_time toast.
        slot.findViewById(R.id.ib_switch).performClick();
        assertEquals(app.getString(R.string.toast_no_time), lastToast());

        click(charge, R.id.fi_charge_time_1);
        View picker = dialogFragment(charge, "onMarkerClick");
        List<NumberPicker> wheels = new ArrayList<>();
        // Only the visible NumberPickers are kept, in the order collect finds them. Turning them
        // to 22, 0, 23 and 30 gives the slot title "22:00 - 23:30", so they are start hour, start
        // minute, end hour and end minute.
        collect(picker, wheels, new ArrayList<TextView>());
        List<NumberPicker> shown = new ArrayList<>();
        for (NumberPicker wheel : wheels) {
            if (wheel.getVisibility() == View.VISIBLE) {
                shown.add(wheel);
            }
        }
        turn(shown.get(0), 22);
        turn(shown.get(1), 0);
        turn(shown.get(2), 23);
        turn(shown.get(3), 30);
        picker.findViewById(R.id.bt_ok).performClick();
        assertEquals("22:00 - 23:30", ((TextView) slot.findViewById(R.id.tv_title)).getText().toString());
        // The chosen times are also stored on the device as charge task 1, read back through
        // DataDao.
        ChargeTask stored = DataDao.getInstance().getChargeTask(1);
        assertEquals("22:00 - 23:30", stored.getStartEndString());

        slot.findViewById(R.id.ib_switch).performClick();
        // Turning the slot on needs the control PIN, under the same dialog tag as remote start.
        enterPinIn(dialogFragment(charge, "PasswordDialog_clickStart"), "1234");
        waitCommandDone(charge);
        assertTrue(slot.findViewById(R.id.ib_switch).isSelected());
        assertTrue(DataDao.getInstance().getChargeTask(1).isOnOff());
        slot.findViewById(R.id.ib_switch).performClick();
        // Once on, the switch cannot be turned off here and the slot can no longer be edited; both
        // come back as immediate toasts.
        assertEquals("暂不支持停止（预约）充电", lastToast());
        click(charge, R.id.fi_charge_time_1);
        assertEquals("已开充电期间禁止定时", lastToast());
    }

    @Test
    public void doorsShowEachDoorsState() throws Exception {
        registerAndLogin("13400000003", "secret88");
        bindCar(HomeCarJobsTest.VIN2, HomeCarJobsTest.SIM2, null);
        DoorActivity door = start(DoorActivity.class);
        // Door states are drawables with a _0 or _1 suffix. The test waits for the right rear door
        // to show _1 and then checks that two other doors show _0.
        waitFor("doors", () -> drawableOf(door.findViewById(R.id.iv_door_right_back)) == R.drawable.ic_control_door_right_back_1);
        assertEquals(R.drawable.ic_control_door_left_front_0, drawableOf(door.findViewById(R.id.iv_door_left_front)));
        assertEquals(R.drawable.ic_control_door_left_back_0, drawableOf(door.findViewById(R.id.iv_door_left_back)));
    }

    @Test
    public void analysisShowsTotalsAndPerDayTabsAndADayOpensItsTrack() throws Exception {
        registerAndLogin("13400000004", "secret88");
        bindCar(VIN1, HomeCarJobsTest.SIM1, null);
        final AnalysisActivity analysis = start(AnalysisActivity.class);
        // Totals are matched by substring since the mileage is shown with a thousands separator.
        waitFor("totals", () -> text(analysis, R.id.tv_totle_mileage).contains("12,851"));
        final ViewPager pager = analysis.findViewById(R.id.container);
        // The first pager page lists seven days. Row 5 is clicked as yesterday, and the intent it
        // sends carries that index and the whole seven-day list.
        waitFor("mileage days", () -> list(pager.getChildAt(0)).getAdapter().getItemCount() == 7);
        View yesterday = row(list(pager.getChildAt(0)), 5);
        assertNotEquals("0.0公里", ((TextView) yesterday.findViewById(R.id.tv_data)).getText().toString());
        yesterday.performClick();
        Intent track = startedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(5, track.getIntExtra("EXTRA_ANALYSIS_DATE_INDEX", -1));
        assertEquals(7, ((List<?>) track.getSerializableExtra("EXTRA_ANALYSIS_LIST")).size());

        ((android.support.design.widget.TabLayout) analysis.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor("charging days", () -> pager.getChildCount() > 1 && list(pager.findViewWithTag(null) == null ? pager.getChildAt(1) : pager.getChildAt(1)).getAdapter() != null
                && list(pager.getChildAt(pager.getChildCount() - 1)).getAdapter().getItemCount() == 7);
        View twoDaysAgo = row(list(pager.getChildAt(pager.getChildCount() - 1)), 4);
        assertEquals("32.5度", ((TextView) twoDaysAgo.findViewById(R.id.tv_data)).getText().toString());
    }

    @Test
    public void trackDrawsTheDayStepsThroughDaysPicksARangeAndReplays() throws Exception {
        registerAndLogin("13400000005", "secret88");
        bindCar(VIN1, HomeCarJobsTest.SIM1, null);
        // The day list is fetched straight from the gateway with the app's own Retrofit client, so
        // TrackActivity gets the data the analysis screen would pass it.
        ArrayList<com.weltetia.mobile.bean.Analysis> days = com.weltetia.mobile.net.RetrofitClient.getInstance(app).createBaseApi()
                .apiAnalysis(com.weltetia.mobile.net.HttpCfg.getRequestBody("mpi.kl.ex50.mileageAnalysisQuery", data("vin", VIN1)))
                .execute().body().getData();
        // Index 5 and its day are passed together, matching what the analysis screen sends for the
        // same row.
        final TrackActivity track = start(TrackActivity.class, new Intent().putExtra("EXTRA_ANALYSIS_LIST", days)
                .putExtra("EXTRA_ANALYSIS_DATE_INDEX", 5).putExtra("EXTRA_ANALYSIS_DATE_START", days.get(5).getDay()));
        waitFor("yesterday's track", () -> map(track).getPolylines().size() == 1);
        assertEquals(7, map(track).getPolylines().get(0).getPoints().size());

        click(track, R.id.ib_track_play);
        // Playback runs on main-looper time, so five seconds of looper time are idled to move the
        // car marker off the line's first point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Marker car = map(track).getMapScreenMarkers().get(0);
        assertNotEquals(map(track).getPolylines().get(0).getPoints().get(0), car.getPosition());
        // While replaying, the info window's first child holds the remaining-distance text.
        assertTrue(((TextView) ((ViewGroup) map(track).getInfoWindow()).getChildAt(0)).getText().toString().startsWith("距离终点还有"));

        // Stepping back one day reaches a day with no track, which clears both line and marker; a
        // second step reaches a day with three points.
        click(track, R.id.ib_data_left);
        assertTrue(map(track).getPolylines().isEmpty());
        assertTrue(map(track).getMapScreenMarkers().isEmpty());
        click(track, R.id.ib_data_left);
        waitFor("three days ago", () -> map(track).getPolylines().size() == 1 && map(track).getPolylines().get(0).getPoints().size() == 3);

        // tv_menu opens the calendar. Its intent is built into a real CalendarActivity so that its
        // result can be handed back to the track screen.
        click(track, R.id.tv_menu);
        Intent calendarIntent = startedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent).setup().get();
        click(calendar, R.id.bt_ok);
        // Confirming with no day chosen only toasts.
        assertEquals(app.getString(R.string.toast_unselect_calendar), lastToast());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -9);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_YEAR, -1);
        // Nine days ago to yesterday is a nine-day span and is refused with the max-day toast.
        // Moving the start four days later, to five days ago, gives a five-day span that is
        // accepted.
        tapDay(calendar, from);
        tapDay(calendar, to);
        assertEquals(app.getString(R.string.toast_select_calendar_max_day), lastToast());
        from.add(Calendar.DAY_OF_YEAR, 4);
        tapDay(calendar, from);
        tapDay(calendar, to);
        click(calendar, R.id.bt_ok);
        // The calendar's result reaches the track screen only through receiveResult here.
        shadowOf(track).receiveResult(calendarIntent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // The range's track has twelve points, and the date label joins start and end with " 至 ".
        waitFor("the range's track", () -> map(track).getPolylines().size() == 1 && map(track).getPolylines().get(0).getPoints().size() == 12);
        assertTrue(text(track, R.id.tv_data).contains(" 至 "));
    }

    /**
     * Taps the day in the calendar's month list.
     */
    private static void tapDay(CalendarActivity calendar, Calendar day) {
        android.support.v7.widget.RecyclerView months = calendar.findViewById(R.id.dpv);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -3);
        // Row 0 of the month list is taken to be the month three months before today, so the row
        // is the month difference. With that month as 11 of one year and the day in month 1 of the
        // next, the position is 1 * 12 + 1 - 11 = 2.
        int position = (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        // Child 1 of a month row holds the day cells. The first cell whose text equals the day of
        // month is clicked, and a day with no matching cell fails the test.
        ViewGroup cells = (ViewGroup) ((ViewGroup) row(months, position)).getChildAt(1);
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView cell = (TextView) cells.getChildAt(i);
            if (String.valueOf(day.get(Calendar.DAY_OF_MONTH)).contentEquals(cell.getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day.getTime());
    }

    @Test
    public void fenceIsAddedWithTheCityPickerEditedSwitchedAndDeleted() throws Exception {
        registerAndLogin("13400000006", "secret88");
        final FenceActivity fence = start(FenceActivity.class);
        // The mFence field is read by reflection, so the wait needs the fence load done as well as
        // the add row visible.
        waitFor("no fence yet", () -> org.robolectric.util.ReflectionHelpers.getField(fence, "mFence") != null
                && fence.findViewById(R.id.fi_electronic_add_fence).getVisibility() == View.VISIBLE);
        click(fence, R.id.fi_electronic_add_fence);
        // pick(2, 1, 1) selects in the city picker, giving the province, city and district shown
        // and the district code the gateway stores.
        pick(2, 1, 1);
        waitFor("fence added", () -> fence.findViewById(R.id.rl_item_fence).getVisibility() == View.VISIBLE);
        assertEquals("广东省 深圳市 福田区", text(fence, R.id.tv_fence));
        assertEquals("440304", ((Map<?, ?>) api("mpi.kl.ex50.findElectricFence", null).getData()).get("district"));

        // The reminder switch is checked on the gateway, where enabled must become true.
        fence.findViewById(R.id.fi_electronic_fence).findViewById(R.id.ib_switch).performClick();
        waitFor("reminder on", () -> Boolean.TRUE.equals(((Map<?, ?>) api("mpi.kl.ex50.findElectricFence", null).getData()).get("enabled")));
        click(fence, R.id.ib_edit);
        pick(2, 1, 2);
        waitFor("fence edited", () -> "广东省 深圳市 南山区".equals(text(fence, R.id.tv_fence)));
        click(fence, R.id.ib_delete);
        // Deleting asks for confirmation first; afterwards the add row shows again and the gateway
        // returns no fence data.
        confirm(fence, MessageDialogFragment.class);
        waitFor("fence deleted", () -> fence.findViewById(R.id.fi_electronic_add_fence).getVisibility() == View.VISIBLE);
        assertFalse(api("mpi.kl.ex50.findElectricFence", null).getData() != null);
    }
}
