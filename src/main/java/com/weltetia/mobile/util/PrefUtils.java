/*
 * Reads and writes app settings as keys in the default SharedPreferences for App.Ct(). Most keys
 * come as a get, save and remove trio, and every accessor looks up the preferences again on each
 * call. Writes use apply(), which updates the in-memory values at once and persists them later, so
 * a read right after a save sees the new value. Defaults differ by key, and several flags read as
 * true until something stores false.
 */
package com.weltetia.mobile.util;

import android.preference.PreferenceManager;

import com.weltetia.mobile.App;

public class PrefUtils {

    /**
     * These strings are the stored keys, so changing one orphans values already saved under the
     * old string.
     */
    private static final String IS_AUTO_LOGIN = "is_auto_login";
    private static final String IS_LOGOUT = "is_login_out";
    private static final String IS_SHOW_WELCOME = "is_show_welcome";
    private static final String MOBILE = "mobile";
    private static final String TRACK_RECORD = "track_record";
    private static final String MAINTENANCE_REPAIR = "maintenance_repair";
    private static final String AGAINST_REGULATIONS = "against_regulations";
    private static final String GENERALIZE = "generalize";
    private static final String VIN = "vin";

    /**
     * Defaults to true, so a fresh install reads auto-login as on, and removeAutoLogin restores
     * "on" rather than turning it off.
     */
    public static boolean isAutoLogin() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(IS_AUTO_LOGIN, true);
    }

    public static void saveAutoLogin(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(IS_AUTO_LOGIN, b).apply();
    }

    public static void removeAutoLogin() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(IS_AUTO_LOGIN).apply();
    }

    public static boolean isLogout() {
        // Defaults to false, and there is no remove method for this key.
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(IS_LOGOUT, false);
    }

    public static void saveLogout(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(IS_LOGOUT, b).apply();
    }

    /**
     * saveShowWelcome can only store true, so removeShowWelcome is the only way back to false.
     */
    public static boolean isShowWelcome() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(IS_SHOW_WELCOME, false);
    }

    public static void saveShowWelcome() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(IS_SHOW_WELCOME, true).apply();
    }

    public static void removeShowWelcome() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(IS_SHOW_WELCOME).apply();
    }

    public static void saveMobile(String mobile) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putString(MOBILE, mobile).apply();
    }

    public static String getMobile() {
        // Returns null when no number was saved or after removeMobile, so callers must handle
        // null.
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getString(MOBILE, null);
    }

    public static void removeMobile() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(MOBILE).apply();
    }


    /**
     * The track, maintenance, regulations and generalize flags all default to true, so each remove
     * method switches its flag back on.
     */
    public static boolean isTrackRecord() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(TRACK_RECORD, true);
    }

    public static void saveTrackRecord(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(TRACK_RECORD, b).apply();
    }

    public static void removeTrackRecord() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(TRACK_RECORD).apply();
    }

    public static boolean isMaintenanceRepair() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(MAINTENANCE_REPAIR, true);
    }

    public static void saveMaintenanceRepair(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(MAINTENANCE_REPAIR, b).apply();
    }

    public static void removeMaintenanceRepair() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(MAINTENANCE_REPAIR).apply();
    }


    public static boolean isAgainstRegulations() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(AGAINST_REGULATIONS, true);
    }

    public static void saveAgainstRegulations(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(AGAINST_REGULATIONS, b).apply();
    }

    public static void removeAgainstRegulations() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(AGAINST_REGULATIONS).apply();
    }


    public static boolean isGeneralize() {
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getBoolean(GENERALIZE, true);
    }

    public static void saveGeneralize(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putBoolean(GENERALIZE, b).apply();
    }

    public static void removeGeneralize() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(GENERALIZE).apply();
    }


    public static void saveVin(String vin) {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().putString(VIN, vin).apply();
    }

    public static String getVin() {
        // Returns null when unset, as getMobile does.
        return PreferenceManager.getDefaultSharedPreferences(App.Ct()).getString(VIN, null);
    }

    public static void removeVin() {
        PreferenceManager.getDefaultSharedPreferences(App.Ct()).edit().remove(VIN).apply();
    }

    /**
     * Clears only the auto-login flag and the VIN. Mobile, logout, welcome and the four feature
     * flags survive, and auto-login then reads as true again.
     */
    public static void removeAll() {
        removeAutoLogin();
        removeVin();
    }

}
