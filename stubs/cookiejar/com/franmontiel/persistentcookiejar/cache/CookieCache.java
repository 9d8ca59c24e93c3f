// Stand-in for PersistentCookieJar's CookieCache, written for this project because no registry serves
// the library. The cookies a PersistentCookieJar holds in memory; iterating walks them.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies; each replaces a held cookie of the same name, domain, path and kind. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
