/*
 * Keeps the app's small persistent values, such as login details, stored like, follow and music
 * strings, an installation key, a login type and a country name, in one SharedPreferences file
 * named "sv_sp". The constructor opens the file through BaseApp's application context and keeps
 * one Editor that every setter reuses. Each setter commits at once, so the value is on disk when
 * it returns. Clearing writes an empty string or 0 rather than removing the key, which getters
 * cannot tell apart from a never-set key since they default to the same values.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.shortvideo.base.BaseApp;

public class PreferenceStore {

    private static PreferenceStore instance;
    private String PREFS_NAME = "sv_sp";
    /**
     * One editor shared by all setters; each put is followed by its own commit, so no edit is left
     * pending between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PAWD = "user_pawd";
    private static final String KEY_USER_NICK = "user_nick";
    private static final String KEY_LOGIN_KEY = "login_key";
    private static final String KEY_INSTALLATION = "INSTALLATION";
    private static final String KEY_LIKE_VIDEO = "like_video";
    private static final String KEY_FOLLOW_USER = "follow_user";
    private static final String KEY_ADD_MUSIC = "add_music";
    private static final String KEY_LOCAL_COUNTRY_NAME = "local_country_name";
    public static String KEY_LOGIN_THIRD_TYPE = "login_third_type";

    /**
     * Created on first use with no locking; BaseApp must already be set up because the constructor
     * reads its context.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public PreferenceStore() {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        prefs = BaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        editor = prefs.edit();
    }

    public void setUserName(String name) {
        editor.putString(KEY_USER_NAME, name);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here and in every other setter.
        editor.commit();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public void clearUserName() {
        editor.putString(KEY_USER_NAME, "");
        editor.commit();
    }

    public void setUserPassword(String password) {
        // The value is stored only after passing through TextHelper.encrypt, and getUserPassword
        // hands what it reads to TextHelper.decrypt.
        editor.putString(KEY_USER_PAWD, TextHelper.encrypt(password));
        editor.commit();
    }

    public String getUserPassword() {
        // The empty default also goes through decrypt, as does the plain empty string that
        // clearUserPassword writes.
        return TextHelper.decrypt(prefs.getString(KEY_USER_PAWD, ""));
    }

    public void clearUserPassword() {
        editor.putString(KEY_USER_PAWD, "");
        editor.commit();
    }

    public void setUserNick(String nick) {
        editor.putString(KEY_USER_NICK, nick);
        editor.commit();
    }

    public String getUserNick() {
        return prefs.getString(KEY_USER_NICK, "");
    }

    public void clearUserNick() {
        editor.putString(KEY_USER_NICK, "");
        editor.commit();
    }

    public void setLoginKey(String key) {
        editor.putString(KEY_LOGIN_KEY, key);
        editor.commit();
    }

    public String getLoginKey() {
        return prefs.getString(KEY_LOGIN_KEY, "");
    }

    public void clearLoginKey() {
        editor.putString(KEY_LOGIN_KEY, "");
        editor.commit();
    }

    /**
     * Resets the four login keys with four separate commits; the login type, like, follow, music,
     * installation and country values stay stored.
     */
    public void clearLoginInfo() {
        clearLoginKey();
        clearUserNick();
        clearUserPassword();
        clearUserName();
    }

    public void setLikeVideo(String nick) {
        editor.putString(KEY_LIKE_VIDEO, nick);
        editor.commit();
    }

    public String getLikeVideo() {
        return prefs.getString(KEY_LIKE_VIDEO, "");
    }

    public void clearLikeVideo() {
        editor.putString(KEY_LIKE_VIDEO, "");
        editor.commit();
    }

    public void setFollowUser(String nick) {
        editor.putString(KEY_FOLLOW_USER, nick);
        editor.commit();
    }

    public String getFollowUser() {
        return prefs.getString(KEY_FOLLOW_USER, "");
    }

    public void clearFollowUser() {
        editor.putString(KEY_FOLLOW_USER, "");
        editor.commit();
    }

    public void setAddMusic(String nick) {
        editor.putString(KEY_ADD_MUSIC, nick);
        editor.commit();
    }

    public String getAddMusic() {
        return prefs.getString(KEY_ADD_MUSIC, "");
    }

    public void clearAddMusic() {
        editor.putString(KEY_ADD_MUSIC, "");
        editor.commit();
    }

    public void setInstallation(String key) {
        editor.putString(KEY_INSTALLATION, key);
        editor.commit();
    }

    public String getInstallation() {
        return prefs.getString(KEY_INSTALLATION, "");
    }

    /**
     * Stored as an int, where 0 serves both as the default for a missing key and as the cleared
     * value.
     */
    public void setLoginThirdType(int key) {
        editor.putInt(KEY_LOGIN_THIRD_TYPE, key);
        editor.commit();
    }

    public int getLoginThirdType() {
        return prefs.getInt(KEY_LOGIN_THIRD_TYPE, 0);
    }

    public void clearLoginThirdType() {
        editor.putInt(KEY_LOGIN_THIRD_TYPE, 0);
        editor.commit();
    }

    public void setLocalCountryName(String name) {
        editor.putString(KEY_LOCAL_COUNTRY_NAME, name);
        editor.commit();
    }

    public String getLocalCountryName() {
        return prefs.getString(KEY_LOCAL_COUNTRY_NAME, "");
    }
}
