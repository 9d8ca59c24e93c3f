/*
 * Wraps one private SharedPreferences file with a getter and a setter per server setting. Every
 * setter writes its one key with its own apply(), so getters see the value at once and it reaches
 * disk in the background. Flags read false and strings read null until a value has been stored, so
 * on a fresh install or after clear() every feature is off. The two id lists are stored as
 * comma-joined strings by putIntList and parsed back by getIntList, which keeps a stored empty
 * list apart from an absent one.
 */
package com.synotia.lemon.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own settings from the server's login answer: which tabs and point features
 * are on, the greeting to show once, and a custom points page. Kept in SharedPreferences, so they
 * hold on a start without network. Java, so callers can use getX() and the property form.
 */
public class AdditionalUserConfig {

    /**
     * These names are the keys inside the preferences file; if one is renamed, the old value is no
     * longer read and its getter falls back to the default.
     */
    private static final String KEY_NEWS = "newsEnabled";
    private static final String KEY_CERTIFICATES = "certificatesEnabled";
    private static final String KEY_CHAT = "chatEnabled";
    private static final String KEY_FORUM = "forumEnabled";
    private static final String KEY_SEMINARS = "seminarsEnabled";
    private static final String KEY_COLLECT_POINTS = "collectPointsEnabled";
    private static final String KEY_REDEEM_POINTS = "redeemPointsEnabled";
    private static final String KEY_REDEEM_POINTS_CUSTOM_URL = "redeemPointsCustomUrl";
    private static final String KEY_USER_GREETING = "userGreeting";
    private static final String KEY_USER_GREETING_IDS = "userGreetingIds";
    private static final String KEY_USER_GREETING_BUTTON_IDS = "userGreetingButtonIds";

    /**
     * getSharedPreferences returns the same object for the same name within a process, so all
     * instances of this class see one set of values.
     */
    private final SharedPreferences mmPrefs;

    public AdditionalUserConfig(Context context) {
        mmPrefs = context.getSharedPreferences("additional_user_config", Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads false, so a feature stays off until a login answer has turned it on.
     */
    public boolean getNewsEnabled() { return mmPrefs.getBoolean(KEY_NEWS, false); }

    public void setNewsEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_NEWS, value).apply(); }

    public boolean getCertificatesEnabled() { return mmPrefs.getBoolean(KEY_CERTIFICATES, false); }

    public void setCertificatesEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_CERTIFICATES, value).apply(); }

    public boolean getChatEnabled() { return mmPrefs.getBoolean(KEY_CHAT, false); }

    public void setChatEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_CHAT, value).apply(); }

    public boolean getForumEnabled() { return mmPrefs.getBoolean(KEY_FORUM, false); }

    public void setForumEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_FORUM, value).apply(); }

    public boolean getSeminarsEnabled() { return mmPrefs.getBoolean(KEY_SEMINARS, false); }

    public void setSeminarsEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_SEMINARS, value).apply(); }

    public boolean getCollectPointsEnabled() { return mmPrefs.getBoolean(KEY_COLLECT_POINTS, false); }

    public void setCollectPointsEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_COLLECT_POINTS, value).apply(); }

    public boolean getRedeemPointsEnabled() { return mmPrefs.getBoolean(KEY_REDEEM_POINTS, false); }

    public void setRedeemPointsEnabled(boolean value) { mmPrefs.edit().putBoolean(KEY_REDEEM_POINTS, value).apply(); }

    public String getRedeemPointsCustomUrl() { return mmPrefs.getString(KEY_REDEEM_POINTS_CUSTOM_URL, null); }

    /**
     * Storing null removes the key, as SharedPreferences.Editor.putString defines, so the getter
     * returns null again.
     */
    public void setRedeemPointsCustomUrl(String value) { mmPrefs.edit().putString(KEY_REDEEM_POINTS_CUSTOM_URL, value).apply(); }

    public String getUserGreeting() { return mmPrefs.getString(KEY_USER_GREETING, null); }

    public void setUserGreeting(String value) { mmPrefs.edit().putString(KEY_USER_GREETING, value).apply(); }

    public List<Integer> getUserGreetingIds() { return getIntList(KEY_USER_GREETING_IDS); }

    public void setUserGreetingIds(List<Integer> value) { putIntList(KEY_USER_GREETING_IDS, value); }

    public List<Integer> getUserGreetingButtonIds() { return getIntList(KEY_USER_GREETING_BUTTON_IDS); }

    public void setUserGreetingButtonIds(List<Integer> value) { putIntList(KEY_USER_GREETING_BUTTON_IDS, value); }

    /** Forgets everything, as after a logout. */
    public void clear() { mmPrefs.edit().clear().apply(); }

    /** null when nothing is stored; "" is an empty list; else the numbers joined by ",". */
    private List<Integer> getIntList(String key) {
        // Example: "3,7" gives [3, 7]. "" splits into one empty part, which is skipped, giving [].
        // A part that is not a whole number makes Integer.valueOf throw NumberFormatException.
        String joined = mmPrefs.getString(key, null);
        if (joined == null) return null;
        List<Integer> result = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.isEmpty()) result.add(Integer.valueOf(part));
        }
        return result;
    }

    private void putIntList(String key, List<Integer> value) {
        // Removing the key, rather than storing "", keeps null apart from an empty list when the
        // value is read back.
        if (value == null) {
            mmPrefs.edit().remove(key).apply();
            return;
        }
        StringBuilder joined = new StringBuilder();
        for (Integer i : value) {
            // Commas go only between numbers: [3, 7] is stored as "3,7" and [] as "".
            if (joined.length() > 0) joined.append(',');
            joined.append(i);
        }
        mmPrefs.edit().putString(key, joined.toString()).apply();
    }
}
