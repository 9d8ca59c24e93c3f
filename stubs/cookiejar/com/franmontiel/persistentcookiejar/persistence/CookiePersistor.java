// Stand-in for PersistentCookieJar's CookiePersistor, written for this project because no registry
// serves the library. Where a PersistentCookieJar keeps the cookies that have an expiry.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;
import okhttp3.Cookie;

public interface CookiePersistor {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
