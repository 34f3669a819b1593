/*
 * Wraps one private SharedPreferences file in static getters and setters, each typed and keyed by
 * a string, so callers never handle an editor. Every call gets the file through the application
 * singleton, so no call may run before that instance exists.
 */
package com.pribedor.lrcq.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file, read and written by key. Keys used by the code:
 * KEY_KICK_OFF, KEY_UNDONE_GAME_ROOM_ID, key_current_version, key_game_login_origin,
 * key_user_game_level, key_user_charm_value, key_photo_pic_id, key_gaming_exit_room_time,
 * key_user_click_system_wolf, key_game_permission_is_allow, key_game_video_download_is_finish,
 * key_game_voice_token, key_game_ability_exp.
 */
public class AppPreference {
    private static final String PREFERENCE_NAME = "app_preference";

    private static SharedPreferences getPreferences() {
        return AppApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value, but no write error is reported back.
     */
    public static void setBooleanValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * A key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public static int getIntValue(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void setLongValue(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getStringValue(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static void setStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
