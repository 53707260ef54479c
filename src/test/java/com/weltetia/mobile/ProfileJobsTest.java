/*
 * Covers the profile and mine tab, changing the mobile and login password, setting and resetting
 * the control PIN, the identity form, local settings switches and the version check. Most tests
 * register a fresh number, work a screen and wait for it to finish. They then confirm the change
 * through the gateway, either by reading the owner record or by logging in again with the new
 * details. Verification codes are read back from the test gateway with gateway.lastCode after
 * sendCode. Small helpers drive uploads, date pickers and PIN fields.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvarix.component.functionitem.FunctionItem;
import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.activity.AboutActivity;
import com.weltetia.mobile.activity.CollectionUserInfoActivity;
import com.weltetia.mobile.activity.MainActivity;
import com.weltetia.mobile.activity.NotificationActivity;
import com.weltetia.mobile.activity.ResetControlPasswordActivity;
import com.weltetia.mobile.activity.ResetMobileActivity;
import com.weltetia.mobile.activity.ResetPasswordActivity;
import com.weltetia.mobile.activity.SettingActivity;
import com.weltetia.mobile.activity.UserInfoActivity;
import com.weltetia.mobile.dialog.EditDialogFragment;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, mobile, passwords, control PIN, identity, settings and version check.
 */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Reads the logged-in owner's record from the gateway as an untyped map, with numbers as
     * doubles.
     */
    private Map<?, ?> owner() throws Exception {
        return (Map<?, ?>) api("mpi.kl.ex50.queryCarOwner", data()).getData();
    }

    /**
     * An upload shows its spinner and then hides it once the gateway has the file.
     */
    private static void waitUploaded(final Activity activity) {
        // Both waits are needed: waiting only for GONE could pass before the spinner was ever
        // shown, and the next step would then run before the upload finished.
        waitFor("upload started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ib_load).getVisibility() == View.VISIBLE;
            }
        });
        waitFor("upload done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ib_load).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * Picks the day in the date picker shown last.
     */
    private static void setDate(int year, int month, int day) {
        // Takes whichever dialog was shown last, so it must follow the click that opens the date
        // picker. The month is zero-based, as 2040, 0, 1 showing "2040-01-01" confirms.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Types into child 0 of the PIN view without confirming, since the PIN screens submit with
     * their own OK button.
     */
    private static void typePin(Activity activity, int id, String pin) {
        ((EditText) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).setText(pin);
    }

    @Test
    public void profileAvatarNicknameAndGenderAreSavedAndShownOnMineTab() throws Exception {
        registerAndLogin("13600000001", "secret88");
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        settle();
        waitFor("profile shown", () -> app.getString(R.string.tv_not_set).equals(text(main, R.id.tv_nickname)));
        click(main, R.id.ll_user_info);
        Intent profileIntent = startedActivity();
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();

        click(profile, R.id.ll_header);
        // The picked avatar is uploaded at once, before the profile is saved.
        pickImages("DCIM/head.jpg");
        waitUploaded(profile);

        click(profile, R.id.fi_nickname);
        View dialog = dialogFragment(profile, EditDialogFragment.class);
        ((LoginEditView) dialog.findViewById(R.id.lev_dialog_edit)).setEditText("阿强");
        dialog.findViewById(R.id.bt_dialog_positive).performClick();
        click(profile, R.id.fi_gender);
        // pick(1) chooses the gender, which the gateway then stores as 1.0.
        pick(1);
        click(profile, R.id.bt_ok);
        waitUntilFinished(profile);

        // Feeding the profile's result back updates the nickname on the mine tab without a reload.
        shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        assertEquals("阿强", text(main, R.id.tv_nickname));
        Map<?, ?> owner = owner();
        assertEquals("阿强", owner.get("nickName"));
        assertEquals(1.0, owner.get("gender"));
        // face holds the address the test gateway gave for the uploaded image.
        assertTrue(((String) owner.get("face")).startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aProfileThatFailedToLoadCannotBeEditedOrSubmitted() throws Exception {
        registerAndLogin("13600000007", "secret88");
        // With the network off, the profile load fails with a toast, and both screens lock their
        // inputs and disable or hide saving.
        online(false);
        UserInfoActivity profile = start(UserInfoActivity.class);
        waitForToast("请求异常，请检查网络！");
        assertFalse(profile.findViewById(R.id.fi_nickname).isEnabled());
        assertFalse(profile.findViewById(R.id.bt_ok).isEnabled());
        CollectionUserInfoActivity identity = start(CollectionUserInfoActivity.class);
        settle();
        assertFalse(identity.findViewById(R.id.lev_user_id_card_eff_date).isEnabled());
        assertEquals(View.GONE, identity.findViewById(R.id.bt_ok).getVisibility());
    }

    @Test
    public void changedMobileIsTheOneThatLogsIn() throws Exception {
        registerAndLogin("13600000002", "secret88");
        ResetMobileActivity screen = start(ResetMobileActivity.class);
        type(screen, R.id.lev_mobile, "13600000022");
        sendCode(screen, "13600000022", 1);
        type(screen, R.id.lev_captcha, gateway.lastCode("13600000022", 1));
        // A wrong login password is refused by the gateway, so its toast is waited for; the right
        // one finishes the screen.
        type(screen, R.id.lev_password, "secret00");
        click(screen, R.id.bt_ok);
        waitForToast("密码错误");

        type(screen, R.id.lev_password, "secret88");
        click(screen, R.id.bt_ok);
        waitUntilFinished(screen);
        // The new number is kept in prefs and is the one that can log in, with the password sent
        // as MD5 and code 0 as success.
        assertEquals("13600000022", PrefUtils.getMobile());
        assertEquals(0, api("mobile.login", data("username", "13600000022", "password", Utils.stringToMD5("secret88"))).getCode());
    }

    @Test
    public void loginPasswordChangedFromTheProfileWithTheMobileLocked() throws Exception {
        registerAndLogin("13600000003", "secret88");
        UserInfoActivity profile = start(UserInfoActivity.class);
        click(profile, R.id.fi_change_password);
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class, startedActivity()).setup().get();
        // Opened from the profile, the screen uses the change-password title and shows the current
        // mobile in a disabled field.
        assertEquals(app.getString(R.string.title_change_password), screen.getTitle().toString());
        assertFalse(screen.findViewById(R.id.lev_mobile).findViewById(R.id.et_input).isEnabled());
        assertEquals("13600000003", text(screen, R.id.lev_mobile));

        sendCode(screen, "13600000003", 2);
        type(screen, R.id.lev_captcha, gateway.lastCode("13600000003", 2));
        type(screen, R.id.lev_password1, "better777");
        // Two differing new passwords are caught on the device with an immediate toast.
        type(screen, R.id.lev_password2, "better778");
        click(screen, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_password_different), lastToast());
        type(screen, R.id.lev_password2, "better777");
        click(screen, R.id.bt_ok);
        waitUntilFinished(screen);
        assertEquals(0, api("mobile.login", data("username", "13600000003", "password", Utils.stringToMD5("better777"))).getCode());
    }

    @Test
    public void controlPinIsSetFirstThenResetWithACode() throws Exception {
        registerAndLogin("13600000004", "secret88");
        ResetControlPasswordActivity first = start(ResetControlPasswordActivity.class);
        // On first setup no code is asked for, so the captcha row is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.ll_captch).getVisibility());
        // A three-digit PIN counts as not filled and gets the empty-PIN toast.
        typePin(first, R.id.gpv1, "123");
        click(first, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_control_password_empty), lastToast());
        typePin(first, R.id.gpv1, "1234");
        typePin(first, R.id.gpv2, "1243");
        click(first, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_password_different), lastToast());
        typePin(first, R.id.gpv2, "1234");
        click(first, R.id.bt_ok);
        waitUntilFinished(first);
        // After saving, the gateway reports the PIN status as 1.0.
        assertEquals(1.0, ((Map<?, ?>) api("mpi.ex50.qureyTelecontrolPassword", null).getData()).get("status"));

        // These two extras turn the same screen into reset mode, which shows the mobile and asks
        // for a code.
        Intent intent = new Intent().putExtra("EXTRA_CONTROL_PASSWORD_IS_RESET", true).putExtra("EXTRA_TITLE", R.string.title_change_control_password);
        ResetControlPasswordActivity reset = start(ResetControlPasswordActivity.class, intent);
        assertEquals("13600000004", text(reset, R.id.lev_mobile));
        sendCode(reset, "13600000004", 2);
        typePin(reset, R.id.gpv1, "5678");
        typePin(reset, R.id.gpv2, "5678");
        // Picks a code that is sure to be wrong: "111111" when the real one is "000000", otherwise
        // "000000".
        type(reset, R.id.lev_captcha, "000000".equals(gateway.lastCode("13600000004", 2)) ? "111111" : "000000");
        click(reset, R.id.bt_ok);
        waitForToast("验证码错误");
        type(reset, R.id.lev_captcha, gateway.lastCode("13600000004", 2));
        click(reset, R.id.bt_ok);
        waitUntilFinished(reset);
    }

    @Test
    public void identityFormIsFilledUploadedSavedAndThenLocked() throws Exception {
        registerAndLogin("13600000005", "secret88");
        final CollectionUserInfoActivity screen = start(CollectionUserInfoActivity.class);
        settle();
        type(screen, R.id.lev_user_name, "张三");
        type(screen, R.id.lev_user_id_card_no, "44030419900101123X");
        click(screen, R.id.bt_ok);
        // With name and ID number filled but no dates, saving toasts about the missing dates.
        assertEquals(app.getString(R.string.toast_id_user_date_null_err), lastToast());

        click(screen, R.id.lev_user_id_card_eff_date);
        setDate(2020, 0, 1);
        click(screen, R.id.lev_user_id_card_exp_date);
        // An expiry date before the start date is refused with a toast as soon as it is picked.
        setDate(2019, 0, 1);
        assertEquals(app.getString(R.string.toast_id_user_date_err), lastToast());
        click(screen, R.id.lev_user_id_card_exp_date);
        setDate(2040, 0, 1);
        assertEquals("2040-01-01", text(screen, R.id.lev_user_id_card_exp_date));
        click(screen, R.id.bt_ok);
        // Even with valid dates, saving still needs the card image.
        assertEquals(app.getString(R.string.toast_id_user_image_err), lastToast());

        click(screen, R.id.sdv_user_id_card_image);
        pickImages("DCIM/card.jpg");
        waitUploaded(screen);
        click(screen, R.id.bt_ok);
        waitUntilFinished(screen);

        CollectionUserInfoActivity again = start(CollectionUserInfoActivity.class);
        settle();
        // Reopened, the form shows the saved name and hides the save button, so a saved record
        // cannot be sent again.
        waitFor("saved record locked", () -> "张三".equals(text(again, R.id.lev_user_name))
                && again.findViewById(R.id.bt_ok).getVisibility() == View.GONE);
    }

    @Test
    public void settingAndNotificationSwitchesAreStoredAndShownAgain() {
        // Runs without logging in; the switches only touch local prefs.
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.fi_auto_login).findViewById(R.id.ib_switch).performClick();
        settings.findViewById(R.id.fi_track_record).findViewById(R.id.ib_switch).performClick();
        assertFalse(PrefUtils.isAutoLogin());
        assertFalse(PrefUtils.isTrackRecord());
        SettingActivity reopened = start(SettingActivity.class);
        // A fresh screen reads the prefs back, so the switch shows as off.
        assertFalse(reopened.findViewById(R.id.fi_auto_login).findViewById(R.id.ib_switch).isSelected());

        click(reopened, R.id.fi_notification);
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, startedActivity()).setup().get();
        notification.findViewById(R.id.fi_generalize).findViewById(R.id.ib_switch).performClick();
        assertFalse(PrefUtils.isGeneralize());
        // Only the generalize switch was turned off; on a fresh screen the maintenance switch is
        // still on.
        assertFalse(start(NotificationActivity.class).findViewById(R.id.fi_generalize).findViewById(R.id.ib_switch).isSelected());
        assertTrue(start(NotificationActivity.class).findViewById(R.id.fi_maintenance_repair).findViewById(R.id.ib_switch).isSelected());
    }

    @Test
    public void fieldAndSettingsRowBuiltInCodeTakeTextAndTheFieldsOwnInputTypes() {
        // The widgets are built in code with the app context, not inflated from a screen layout.
        LoginEditView field = new LoginEditView(app);
        field.setEditText("13700000001");
        assertEquals("13700000001", field.getEditText());
        field.setEtInputType(LoginEditView.INPUT_MY_TYPE_PASSWORD_INVISIBLE);
        // The invisible-password mode gives the inner EditText the text class with the password
        // variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) field.findViewById(R.id.et_input)).getInputType());
        FunctionItem row = new FunctionItem(app);
        row.setTitleString("自动登录");
        assertEquals("自动登录", ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheNewerRelease() throws Exception {
        registerAndLogin("13600000006", "secret88");
        org.robolectric.android.controller.ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = aboutScreen.get();
        click(about, R.id.fi_version_update);
        // While the gateway's version matches the app, the check only toasts.
        waitForToast(app.getString(R.string.last_version));

        // Once a newer version is set, the check shows the offer dialog.
        gateway.setVersion(2, "1.1.0", 0);
        click(about, R.id.fi_version_update);
        assertNotNull(dialogFragment(about, MessageDialogFragment.class));
        // left with the offer open, then the next screen offers it again; a forced one stays on back
        aboutScreen.pause().stop().destroy();
        // With the last argument changed from 0 to 1, back on the main screen does not dismiss the
        // offer.
        gateway.setVersion(2, "1.1.0", 1);

        MainActivity main = start(MainActivity.class);
        assertNotNull(dialogFragment(main, MessageDialogFragment.class));
        android.app.Dialog forced = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getSimpleName())).getDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        gateway.setVersion(1, "1.0.0", 0);
        MainActivity current = start(MainActivity.class);
        // Back on the current version nothing is offered. With no condition to wait for, the test
        // settles twice before checking that no dialog is present.
        settle();
        settle();
        assertNull(current.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.class.getSimpleName()));
    }
}
