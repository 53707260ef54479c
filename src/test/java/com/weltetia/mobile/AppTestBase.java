/*
 * Base class for the app tests, run under Robolectric with the App object. Requests post their
 * replies to the main looper, so waitFor and settle drive that looper until a condition holds or a
 * fixed time has passed. The other helpers act on views the way a user would, call the gateway
 * through the app's Retrofit client or directly, and step through the activities the app starts.
 */
package com.weltetia.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.Toast;

import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import gateway.Gateway;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host with the gateway stand-in: a fresh gateway per test, the permissions
 * granted as the user would, and helpers that wait for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected App app;
    protected Gateway gateway;
    /**
     * What ended one of the app's own threads; on a device each ends the app.
     */
    protected final List<Throwable> threadErrors = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUpHost() {
        app = (App) RuntimeEnvironment.getApplication();
        TestApp.gateway().reset();
        gateway = TestApp.gateway().gateway();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // Process-wide: every later uncaught error on any thread, the app's included, is collected
        // in threadErrors instead of going to the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> threadErrors.add(error));
    }

    /**
     * Takes the device off its network, or puts it back: meanwhile every request fails.
     */
    protected void online(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // Saves the connection before clearing it. Calling online(true) without an earlier
            // online(false) restores null, which leaves the device offline.
            mNetwork = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? mNetwork : null);
    }

    private android.net.NetworkInfo mNetwork;

    /**
     * Runs the main looper until the condition holds (replies arrive from the network on it).
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // A ten-second deadline by wall clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                if (condition.call()) {
                    return;
                }
                // Checks the condition first, then runs one queued main-looper task. When nothing
                // is queued, it sleeps 5 ms so that network threads can post their replies.
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(5);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
        } catch (Exception e) {
            // An exception from the condition fails the test at once, with what as the message.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets the requests in flight finish and their replies run.
     */
    protected static void settle() {
        // At least 300 ms in all: 30 rounds that each run every queued task and sleep 10 ms, then
        // a last run for what the final sleep let in.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the last toast, custom (ToastUtil) or plain.
     */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // null when no toast has been shown.
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast with a custom layout carries its text in tv_message; otherwise the plain toast
        // text is used.
        if (view != null && view.findViewById(R.id.tv_message) != null) {
            return ((TextView) view.findViewById(R.id.tv_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /**
     * One gateway call through the app's own client, on this thread.
     */
    protected BaseStatus api(String api, Map<String, Object> data) throws Exception {
        // Synchronous: execute() blocks this thread, and the main looper is not involved. body()
        // is null when the HTTP status is not successful.
        return RetrofitClient.getInstance(app).createBaseApi().apiBase(HttpCfg.getRequestBody(api, data)).execute().body();
    }

    protected static Map<String, Object> data(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        // Takes alternating keys and values: data("a", 1, "b", 2) gives {a=1, b=2}. An odd count
        // throws, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /**
     * A new owner registered and logged in with the app's client, as the login form leaves it.
     */
    protected void registerAndLogin(String mobile, String password) throws Exception {
        // Asks for a type-1 code first; the gateway records it, so lastCode can supply it for the
        // registration.
        assertEquals(0, api("mpi.kl.validCode", data("mobile", mobile, "type", 1)).getCode());
        assertEquals(0, api("mobile.regist", data("username", mobile, "mobile", mobile,
                "password", Utils.stringToMD5(password), "validCode", gateway.lastCode(mobile, 1))).getCode());
        assertEquals(0, api("mobile.login", data("username", mobile, "password", Utils.stringToMD5(password), "userSource", 1)).getCode());
        PrefUtils.saveMobile(mobile);
        // Clears the logout flag so that the next start does not stop at the form.
        PrefUtils.saveLogout(false);
    }

    /**
     * An owner the gateway knows, not logged in on this device.
     */
    protected void createAccount(String mobile, String password) {
        // Calls the gateway directly, not over HTTP, and checks neither reply. The JSON is built
        // by hand, so the mobile must contain no quote or backslash.
        gateway.call("mpi.kl.validCode", null, "{\"mobile\":\"" + mobile + "\",\"type\":1}");
        gateway.call("mobile.regist", null, "{\"username\":\"" + mobile + "\",\"mobile\":\"" + mobile + "\",\"password\":\""
                + Utils.stringToMD5(password) + "\",\"validCode\":\"" + gateway.lastCode(mobile, 1) + "\"}");
    }

    /**
     * Taps "get code" and waits until the gateway has sent one to the mobile.
     */
    protected void sendCode(Activity activity, final String mobile, final int type) {
        click(activity, R.id.cv_send_captcha);
        // Only the gateway's record is awaited; the button's state is not checked.
        waitFor("code", () -> gateway.lastCode(mobile, type) != null);
    }

    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // A LoginEditView gets its text through setEditText. Any other view must be a TextView, or
        // the cast throws.
        if (view instanceof LoginEditView) {
            ((LoginEditView) view).setEditText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof LoginEditView ? ((LoginEditView) view).getEditText() : ((TextView) view).getText().toString();
    }

    /**
     * The views of the picker stand-in's dialog shown last: sets its wheels and confirms.
     */
    protected static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels, texts);
        int n = 0;
        for (NumberPicker wheel : wheels) {
            // Values go to the visible wheels in order: with three visible wheels, pick(5, 7) sets
            // the first two and leaves the third. Extra values are ignored.
            if (wheel.getVisibility() == View.VISIBLE && n < values.length) {
                turn(wheel, values[n++]);
            }
        }
        for (TextView text : texts) {
            // Matches the confirm button by its label text and clicks the first match.
            if ("确定".contentEquals(text.getText())) {
                text.performClick();
                return;
            }
        }
        fail("no confirm button in the picker");
    }

    /**
     * Turns a wheel to the value as a finger would: its listener hears the change.
     */
    protected static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue alone does not reach the value-change listener, so the private notifyChange is
        // called with the old and the new value.
        wheel.setValue(value);
        ReflectionHelpers.callInstanceMethod(wheel, "notifyChange",
                ReflectionHelpers.ClassParameter.from(int.class, old), ReflectionHelpers.ClassParameter.from(int.class, value));
    }

    protected static void collect(View view, List<NumberPicker> wheels, List<TextView> texts) {
        // NumberPicker is tested before ViewGroup, so the text field inside a wheel is not
        // collected as a TextView. Buttons are TextViews and are collected.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels, texts);
            }
        }
    }

    /**
     * The content of the dialog fragment the activity shows under its class name.
     */
    protected static View dialogFragment(FragmentActivity activity, Class<?> cls) {
        return dialogFragment(activity, cls.getSimpleName());
    }

    protected static View dialogFragment(FragmentActivity activity, String tag) {
        // Settles first, so that a pending show transaction has run and the dialog exists.
        settle();
        DialogFragment fragment = find(activity.getSupportFragmentManager(), tag);
        // If no fragment has the tag, find returns null and this line throws.
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // A match that is not a DialogFragment is passed over, and the search goes on in the child
        // managers.
        if (found instanceof DialogFragment) {
            return (DialogFragment) found;
        }
        for (Fragment fragment : manager.getFragments()) {
            // Only added fragments are searched, depth first, and the first hit is returned.
            DialogFragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), tag) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * A tap on a list row as a finger gives it: down and up at its centre.
     */
    protected static void tap(RecyclerView list, View row) {
        // Row coordinates are relative to the list, which is the frame the list reads its touch
        // events in.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time and are 50 ms apart, so they read as a single short
        // press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handlers, and any requests they start, finish.
        settle();
    }

    /**
     * An image picked in the album: a small JPEG file on the external storage.
     */
    protected static void pickImages(String... names) throws Exception {
        ArrayList<AlbumFile> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes four fixed bytes. Each name is a path under external storage, and its
                // folders are created first.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(file.getAbsolutePath());
            files.add(albumFile);
        }
        // Hands the files straight to AlbumActivity.sResult, which must be non-null; the album
        // screen itself never runs.
        AlbumActivity.sResult.onAction(files);
    }

    /**
     * The row at the adapter position of a list, laid out as on a tall screen.
     */
    protected static View row(RecyclerView list, int position) {
        // A 480x4000 area lays out enough rows for the position to get a view holder. If it still
        // has none, the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    protected static int drawableOf(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    protected static void confirm(FragmentActivity activity, Class<?> dialog) {
        dialogFragment(activity, dialog).findViewById(R.id.bt_dialog_positive).performClick();
    }

    protected static void waitUntilFinished(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * The owner's car, bound with the app's client, and the control PIN set.
     */
    protected void bindCar(String vin, String sim, String pin) throws Exception {
        assertEquals(0, api("mpi.kl.ex50.bindCar", data("vin", vin, "iccid", sim)).getCode());
        PrefUtils.saveVin(vin);
        // A null pin binds the car without setting the PIN.
        if (pin != null) {
            // Sent with an empty validCode; the new PIN and its confirmation are the same
            // stringToMD5 value.
            assertEquals(0, api("mpi.ex50.setTelecontrolPassword", data("mobile", PrefUtils.getMobile(), "validCode", "",
                    "newPassword", Utils.stringToMD5(pin), "confirmPassword", Utils.stringToMD5(pin))).getCode());
        }
    }

    /**
     * Another owner's session on the gateway, for what other owners do meanwhile.
     */
    protected String sessionOf(String mobile, String password) {
        // Logs in directly on the gateway and returns data.session from the reply; this device's
        // preferences are not touched.
        return (String) ((Map<?, ?>) gateway.call("mobile.login", null, "{\"username\":\"" + mobile + "\",\"password\":\""
                + Utils.stringToMD5(password) + "\"}").get("data")).get("session");
    }

    /**
     * Scrolls the list to its end as a finger would, so that it asks for the next page.
     */
    protected static void scrollToEnd(RecyclerView list) {
        // Lays the list out through firstShown so that the scroll takes effect. It then drives the
        // scroll state from dragging to idle through the private setScrollState, which is what
        // scroll listeners see when a finger lets go.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        firstShown(list);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    /**
     * Lays the list out on a small screen and gives the first row it shows.
     */
    protected static int firstShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // The cast requires the list to use a LinearLayoutManager.
        return ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * The fragment of the class that the manager holds.
     */
    protected static <T extends Fragment> T fragmentOf(FragmentManager manager, Class<T> cls) {
        // Searches only the manager's own fragments, not their children; the first instance of the
        // class wins.
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected <T extends Activity> T start(Class<T> cls) {
        // setup() runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    /**
     * The activity the screen under test started last.
     */
    protected Intent startedActivity() {
        // Pops the intent: each call returns the next started intent and then null, so a caller
        // that needs it again must keep it.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the screens the app starts, one after another, as the host would, until it starts no
     * more; gives the last one.
     */
    @SuppressWarnings("unchecked")
    protected Activity followStartedActivities(Activity current) throws Exception {
        // At most ten hops; after that, the last activity built is returned.
        for (int i = 0; i < 10; i++) {
            settle();
            Intent next = startedActivity();
            // An intent with no component, such as an implicit view intent, ends the chain.
            if (next == null || next.getComponent() == null) {
                return current;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Earlier activities are left as they are; only the newest is returned.
            current = Robolectric.buildActivity(cls, next).setup().get();
        }
        return current;
    }

    /**
     * The threads of java.util.Timer alive now.
     */
    protected static java.util.Set<Thread> timerThreads() {
        java.util.Set<Thread> timers = new java.util.HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Lets the splash clip end, as the player does when it reaches the end.
     */
    protected static void endSplash(Activity login) {
        VideoView video = login.findViewById(R.id.video_view);
        // Calls the completion listener that the screen set on its VideoView directly, with no
        // player. The listener must have been set, or this throws.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }
}
