/*
 * Drives the account flows end to end through the real screens, against the gateway that
 * AppTestBase resets for each test. Each test seeds the gateway or the preferences, starts a
 * screen, types into and clicks its views, and follows the activities the app starts. It then
 * checks toasts, preferences, the push alias and gateway replies. launch() is the shared cold
 * start: the login screen, the splash ended, then whatever the app opens next.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltetia.mobile.activity.LoginActivity;
import com.weltetia.mobile.activity.LoginSuccessActivity;
import com.weltetia.mobile.activity.LogupActivity;
import com.weltetia.mobile.activity.MainActivity;
import com.weltetia.mobile.activity.CarManageActivity;
import com.weltetia.mobile.activity.ResetPasswordActivity;
import com.weltetia.mobile.activity.UserAgreementActivity;
import com.weltetia.mobile.util.PrefUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, log in, register, reset the password and log out, through the app's own screens.
 */
public class AccountJobsTest extends AppTestBase {

    private Activity launch() throws Exception {
        // setup() takes the activity to resumed before endSplash reads the player's completion
        // listener.
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        endSplash(login);
        return followStartedActivities(login);
    }

    private static boolean loginFormShown(Activity activity) {
        // Being on LoginActivity is not enough; the included form layout must also be visible.
        return activity instanceof LoginActivity && activity.findViewById(R.id.include_layout_login).getVisibility() == View.VISIBLE;
    }

    @Test
    public void freshInstallGoesFromSplashToLoginFormAndAfterLoginStraightToHome() throws Exception {
        // The account exists on the gateway but this device holds no session, so the first start
        // must show the form.
        createAccount("13700000001", "secret88");
        Activity screen = launch();
        assertTrue(loginFormShown(screen));

        type(screen, R.id.lev_mobile, "13700000001");
        type(screen, R.id.lev_password, "secret88");
        click(screen, R.id.bt_login);
        screen = followStartedActivities(screen);

        assertTrue(screen instanceof MainActivity);
        assertEquals("13700000001", JPushInterface.getAlias());
        assertEquals("13700000001", PrefUtils.getMobile());
        final Activity home = screen;
        // The greeting is filled from a gateway reply on the main looper, so it is polled rather
        // than read at once.
        waitFor("greeting", () -> text(home, R.id.tv_home_greetings).length() > 0);
        // the next start skips the login form: the session is kept
        assertTrue(launch() instanceof MainActivity);
        // a release build keeps request bodies out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Compares each log line with the value stringToMD5 gives for the password, the form
            // the app sends, not with the plain text.
            assertFalse(item.msg, String.valueOf(item.msg).contains(com.weltetia.mobile.util.Utils.stringToMD5("secret88")));
        }
    }

    @Test
    public void loginChecksFieldsAndShowsTheGatewaysMessage() throws Exception {
        createAccount("13700000002", "secret88");
        // Marks the device as logged out so that the start lands on the form.
        PrefUtils.saveLogout(true);
        Activity screen = launch();

        // Seven digits: the phone toast is checked at once, with no wait for the gateway.
        type(screen, R.id.lev_mobile, "1370000");
        click(screen, R.id.bt_login);
        assertEquals(app.getString(R.string.toast_phone_err), lastToast());

        type(screen, R.id.lev_mobile, "13700000002");
        // The mobile is now valid; a three-character password gets the password toast, also
        // without waiting.
        type(screen, R.id.lev_password, "123");
        click(screen, R.id.bt_login);
        assertEquals(app.getString(R.string.toast_password_err), lastToast());

        type(screen, R.id.lev_password, "secret99");
        click(screen, R.id.bt_login);
        // A wrong password passes the checks on the device and gets the gateway's own message,
        // which the screen shows as its toast.
        waitForToast("手机号或密码错误");
        // The failure starts no other screen, so the form is still shown.
        assertTrue(loginFormShown(followStartedActivities(screen)));
    }

    @Test
    public void registerReturnsToLoginWithTheMobileThenWelcomeOpensCarManagement() throws Exception {
        PrefUtils.saveLogout(true);
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        LoginActivity login = loginController.get();
        endSplash(login);
        click(login, R.id.bt_logup);
        // Kept in a variable, because the next startedActivity call would consume it; the same
        // intent is matched when the result is delivered below.
        Intent logupIntent = startedActivity();
        // Timer threads that were alive before registration, so that the countdown's own thread
        // can be told apart later.
        java.util.Set<Thread> timers = timerThreads();
        ActivityController<LogupActivity> logupController = Robolectric.buildActivity(LogupActivity.class, logupIntent).setup();
        final LogupActivity logup = logupController.get();

        click(logup, R.id.tv_disclaimer);
        assertEquals(UserAgreementActivity.class.getName(), startedActivity().getComponent().getClassName());

        type(logup, R.id.lev_mobile, "13700000003");
        click(logup, R.id.cv_send_captcha);
        waitFor("code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the gateway holds a type-1 code and the button text has left its
                // resting label, which means the countdown is running.
                return gateway.lastCode("13700000003", 1) != null && !text(logup, R.id.cv_send_captcha).equals(app.getString(R.string.tv_text_string));
            }
        });
        assertFalse(logup.findViewById(R.id.cv_send_captcha).isEnabled() && text(logup, R.id.cv_send_captcha).equals(app.getString(R.string.tv_text_string)));

        type(logup, R.id.lev_captcha, gateway.lastCode("13700000003", 1));
        type(logup, R.id.lev_password1, "secret88");
        type(logup, R.id.lev_password2, "secret88");
        click(logup, R.id.bt_ok);
        // The agreement box is still unticked, so the submission is refused with a toast.
        assertEquals(app.getString(R.string.toast_no_agree), lastToast());
        click(logup, R.id.cb_disclaimer);
        click(logup, R.id.bt_ok);
        waitFor("registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logup.isFinishing();
            }
        });
        // Hands the register screen's result to the login screen, as the host would for the intent
        // that login started.
        shadowOf(login).receiveResult(logupIntent, Activity.RESULT_OK, shadowOf(logup).getResultIntent());
        logupController.pause().stop().destroy();
        // Destroying the register screen must end the countdown: no timer thread may be alive that
        // was not alive before.
        waitFor("code countdown's thread ended", () -> timers.containsAll(timerThreads()));
        // The result carries the new mobile into the login form.
        assertEquals("13700000003", text(login, R.id.lev_mobile));

        type(login, R.id.lev_password, "secret88");
        click(login, R.id.bt_login);
        Activity main = followStartedActivities(login);
        // The first login after registering lands on LoginSuccessActivity, not on home.
        assertTrue(main instanceof LoginSuccessActivity);
        click(main, R.id.bt_go_bind);
        assertEquals(CarManageActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertFalse(PrefUtils.isShowWelcome());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
        createAccount("13700000004", "secret88");
        PrefUtils.saveLogout(true);
        final ResetPasswordActivity reset = start(ResetPasswordActivity.class);
        type(reset, R.id.lev_mobile, "13700000004");
        sendCode(reset, "13700000004", 2);
        // Picks a code that differs from the real one: 999999, unless the gateway happened to
        // issue that, in which case 111111.
        type(reset, R.id.lev_captcha, "999999".equals(gateway.lastCode("13700000004", 2)) ? "111111" : "999999");
        type(reset, R.id.lev_password1, "newpass66");
        type(reset, R.id.lev_password2, "newpass66");
        click(reset, R.id.bt_ok);
        waitForToast("验证码错误");

        // The real code of type 2, the type that sendCode waited for above.
        type(reset, R.id.lev_captcha, gateway.lastCode("13700000004", 2));
        click(reset, R.id.bt_ok);
        waitFor("reset", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reset.isFinishing();
            }
        });
        assertEquals("13700000004", shadowOf(reset).getResultIntent().getStringExtra("EXTRA_MOBILE"));
        // Checks the change on the gateway itself: a direct login with the new password returns
        // code 0.
        assertEquals(0, api("mobile.login", data("username", "13700000004", "password", com.weltetia.mobile.util.Utils.stringToMD5("newpass66"))).getCode());
    }

    @Test
    public void logoutFromMineTabReturnsToLoginFormAndTheNextStartAsksAgain() throws Exception {
        registerAndLogin("13700000005", "secret88");
        MainActivity main = start(MainActivity.class);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        // Lets the switch to page 3 of the home pager finish before the logout button is clicked.
        settle();
        click(main, R.id.bt_logout);
        Activity screen = followStartedActivities(main);
        assertTrue(loginFormShown(screen));
        // The logout flag is saved, so the following cold start shows the form again.
        assertTrue(PrefUtils.isLogout());
        assertTrue(loginFormShown(launch()));
        assertNotNull(screen);
    }
}
