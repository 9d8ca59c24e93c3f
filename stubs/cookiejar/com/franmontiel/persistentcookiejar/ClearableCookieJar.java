// Stand-in for PersistentCookieJar's ClearableCookieJar, written for this project because no registry
// serves the library. An okhttp3 CookieJar whose cookies can be dropped.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops the cookies that live only for this session (those without an expiry). */
    void clearSession();

    /** Drops every cookie, the stored ones too. */
    void clear();
}
