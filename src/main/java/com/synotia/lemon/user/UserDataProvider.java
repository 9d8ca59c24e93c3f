/*
 * Every value lives in the "user_data" preferences file under the key constants below. Getters
 * read it with a default, and setters write with apply, so the change is seen at once in memory
 * and reaches disk later. Only the password goes through the credential safe: it is encrypted,
 * Base64-encoded and stored, then decoded and decrypted on each read, with every failure turned
 * into an empty string. isEmpty builds on those reads, and clear wipes the whole file but leaves
 * the "device" and "mandant" files alone.
 */
package com.synotia.lemon.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.synotia.lemon.login.CredentialSafe;
import com.synotia.lemon.persistence.User;

import java.util.List;

import timber.log.Timber;

/**
 * The signed-in user as the login answer gave it, kept in SharedPreferences: e-mail, password
 * (only ever stored encrypted by CredentialSafe), device id sent with every call, account id,
 * names, avatar, points and the server's settings for this user. Java, so callers can use getX()
 * and the property form.
 */
public class UserDataProvider {

    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_AVATAR_URL = "avatarUrl";
    private static final String KEY_POINTS = "points";
    private static final String KEY_POINTS_FOR_RATING = "pointsForRating";
    private static final String KEY_SUPPORT_EMAIL = "supportEmail";
    private static final String KEY_COUNTY_CODE = "countyCode";

    private final SharedPreferences mmPrefs;
    private final CredentialSafe mmCredentialSafe;

    public UserDataProvider(Context context, CredentialSafe credentialSafe) {
        mmPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        mmCredentialSafe = credentialSafe;
    }

    /** True while no e-mail and password are stored, so no login can be made with them. */
    public boolean isEmpty() {
        // Goes through getPassword, so a stored password that can no longer be decrypted makes the
        // user count as empty too.
        return getEMail().isEmpty() || getPassword().isEmpty();
    }

    /**
     * Never null: gives "" when no e-mail is stored, which isEmpty relies on.
     */
    public String getEMail() { return mmPrefs.getString(KEY_EMAIL, ""); }

    public void setEMail(String eMail) { mmPrefs.edit().putString(KEY_EMAIL, eMail).apply(); }

    /** "" when none is stored or the stored one cannot be decrypted any more. */
    public String getPassword() {
        // Holds the Base64 text of the encrypted bytes as setPassword wrote it; null means nothing
        // was ever stored, or it was removed or cleared.
        String stored = mmPrefs.getString(KEY_PASSWORD, null);
        if (stored == null) return "";
        try {
            // A bad Base64 string or a failing decrypt throws and lands in the catch; the stored
            // entry is left as it is.
            String password = mmCredentialSafe.decrypt(Base64.decode(stored, Base64.NO_WRAP));
            return password == null ? "" : password;
        } catch (Exception e) {
            Timber.e(e, "----- stored password cannot be read");
            return "";
        }
    }

    public void setPassword(String password) {
        // A null result removes any earlier password instead of keeping a stale one. NO_WRAP keeps
        // the text on one line and matches the flag getPassword decodes with.
        byte[] encrypted = mmCredentialSafe.encrypt(password);
        if (encrypted == null) {
            mmPrefs.edit().remove(KEY_PASSWORD).apply();
        } else {
            mmPrefs.edit().putString(KEY_PASSWORD, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply();
        }
    }

    /**
     * Gives null, not "", when nothing is stored, unlike the name getters.
     */
    public String getUuid() { return mmPrefs.getString(KEY_UUID, null); }

    public void setUuid(String uuid) { mmPrefs.edit().putString(KEY_UUID, uuid).apply(); }

    /**
     * Gives 0 when no account id was stored.
     */
    public int getAccountId() { return mmPrefs.getInt(KEY_ACCOUNT_ID, 0); }

    public void setAccountId(int accountId) { mmPrefs.edit().putInt(KEY_ACCOUNT_ID, accountId).apply(); }

    public String getFirstName() { return mmPrefs.getString(KEY_FIRST_NAME, ""); }

    public void setFirstName(String firstName) { mmPrefs.edit().putString(KEY_FIRST_NAME, firstName).apply(); }

    public String getLastName() { return mmPrefs.getString(KEY_LAST_NAME, ""); }

    public void setLastName(String lastName) { mmPrefs.edit().putString(KEY_LAST_NAME, lastName).apply(); }

    /** First and last name with one space between, or just the one that is set. */
    public String getFullName() { return (getFirstName() + " " + getLastName()).trim(); }

    public String getAvatarUrl() { return mmPrefs.getString(KEY_AVATAR_URL, null); }

    public void setAvatarUrl(String avatarUrl) { mmPrefs.edit().putString(KEY_AVATAR_URL, avatarUrl).apply(); }

    /**
     * Gives 0 when nothing is stored, the same default as pointsForRating.
     */
    public int getPoints() { return mmPrefs.getInt(KEY_POINTS, 0); }

    public void setPoints(int points) { mmPrefs.edit().putInt(KEY_POINTS, points).apply(); }

    public int getPointsForRating() { return mmPrefs.getInt(KEY_POINTS_FOR_RATING, 0); }

    public void setPointsForRating(int points) { mmPrefs.edit().putInt(KEY_POINTS_FOR_RATING, points).apply(); }

    public String getSupportEmail() { return mmPrefs.getString(KEY_SUPPORT_EMAIL, null); }

    public void setSupportEmail(String supportEmail) { mmPrefs.edit().putString(KEY_SUPPORT_EMAIL, supportEmail).apply(); }

    /**
     * Key and methods keep the name countyCode; a null result means none is stored.
     */
    public String getCountyCode() { return mmPrefs.getString(KEY_COUNTY_CODE, null); }

    public void setCountyCode(String countyCode) { mmPrefs.edit().putString(KEY_COUNTY_CODE, countyCode).apply(); }

    /** Forgets the user, as after a logout; the next start has no one to sign in with. */
    public void clear() { mmPrefs.edit().clear().apply(); }

    /** Logs what a user search of this account found. */
    public void searchForUserReport(List<User> users) {
        // Logs 0 as the account when none is stored; only the list size is logged, not the users.
        Timber.d("----- account %d searched users, found %d", getAccountId(), users.size());
    }

    /** Logs which users were fetched by id for this account. */
    public void getUsersForIdsReport(List<User> users) {
        Timber.d("----- account %d fetched %d users by id", getAccountId(), users.size());
    }
}
