// Part of the stand-in for Android's keystore (see AndroidKeyStoreProvider): the key store itself,
// holding the generated keys by alias in memory for the process. It needs no file and no password.
package lemonkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreSpi extends KeyStoreSpi {
    /**
     * Entries sit in static maps that every instance shares, and they last only as long as the
     * process, unlike Android's keystore, which keeps keys on the device across restarts.
     */
    private static final Map<String, KeyStore.Entry> ENTRIES = new LinkedHashMap<>();
    private static final Map<String, Date> CREATED = new LinkedHashMap<>();

    static void put(String alias, KeyStore.Entry entry) {
        synchronized (ENTRIES) {
            ENTRIES.put(alias, entry);
            CREATED.put(alias, new Date());
        }
    }

    private static KeyStore.Entry entry(String alias) {
        synchronized (ENTRIES) {
            return ENTRIES.get(alias);
        }
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
        return entry(alias);
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        KeyStore.Entry entry = entry(alias);
        if (entry instanceof KeyStore.SecretKeyEntry) return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        if (entry instanceof KeyStore.PrivateKeyEntry) return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyStore.Entry entry = entry(alias);
        return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getCertificateChain() : null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyStore.Entry entry = entry(alias);
        if (entry instanceof KeyStore.PrivateKeyEntry) return ((KeyStore.PrivateKeyEntry) entry).getCertificate();
        if (entry instanceof KeyStore.TrustedCertificateEntry) return ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate();
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        synchronized (ENTRIES) {
            return CREATED.get(alias);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        if (key instanceof SecretKey) {
            // A secret key is kept as given, so getEncoded still returns its material, unlike a
            // key read back from Android's keystore, whose getEncoded returns null.
            put(alias, new KeyStore.SecretKeyEntry((SecretKey) key));
        } else if (key instanceof PrivateKey && chain != null && chain.length > 0) {
            put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
        } else {
            throw new KeyStoreException("Unsupported key entry for " + alias);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Encoded key entries are not supported");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        put(alias, new KeyStore.TrustedCertificateEntry(cert));
    }

    @Override
    public void engineDeleteEntry(String alias) {
        synchronized (ENTRIES) {
            ENTRIES.remove(alias);
            CREATED.remove(alias);
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        synchronized (ENTRIES) {
            return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return entry(alias) != null;
    }

    @Override
    public int engineSize() {
        synchronized (ENTRIES) {
            return ENTRIES.size();
        }
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        KeyStore.Entry entry = entry(alias);
        return entry instanceof KeyStore.SecretKeyEntry || entry instanceof KeyStore.PrivateKeyEntry;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return entry(alias) instanceof KeyStore.TrustedCertificateEntry;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        synchronized (ENTRIES) {
            for (String alias : ENTRIES.keySet()) {
                if (cert.equals(engineGetCertificate(alias))) return alias;
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("The Android keystore cannot be written to a stream");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) {
            throw new IllegalArgumentException("The Android keystore is loaded with null");
        }
    }
}
