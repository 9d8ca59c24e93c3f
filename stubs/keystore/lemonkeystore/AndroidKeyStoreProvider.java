// Stand-in for Android's keystore (the "AndroidKeyStore" security provider of the device), which the
// Robolectric JVM lacks; written for this project. It offers what login/CredentialSafe* use: a
// KeyStore, an AES KeyGenerator taking a KeyGenParameterSpec and an RSA KeyPairGenerator taking a
// KeyPairGeneratorSpec. Keys are made by the JVM's own crypto and kept in memory for the process
// (on a device they never leave secure hardware). install() puts it, and the "AndroidOpenSSL" cipher
// provider the device also has, into java.security.Security; the launcher and the test setup call it.
package lemonkeystore;

import java.security.Provider;
import java.security.Security;
import java.util.function.Supplier;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        // Only these three services exist. Android's provider also offers EC key pairs and HMAC
        // keys, among others, which are not found here.
        putService(new Service(this, "KeyStore", NAME, AndroidKeyStoreSpi.class.getName(), AndroidKeyStoreSpi::new));
        putService(new Service(this, "KeyGenerator", "AES", AesKeyGeneratorSpi.class.getName(), AesKeyGeneratorSpi::new));
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaKeyPairGeneratorSpi.class.getName(), RsaKeyPairGeneratorSpi::new));
    }

    /** Installs both providers once; a copy left by another class loader (Robolectric) is replaced. */
    public static synchronized void install() {
        replace(NAME, new AndroidKeyStoreProvider());
        replace(OpenSslCipherProvider.NAME, new OpenSslCipherProvider());
    }

    private static void replace(String name, Provider provider) {
        Provider installed = Security.getProvider(name);
        if (installed != null && installed.getClass() == provider.getClass()) return;
        if (installed != null) Security.removeProvider(name);
        Security.addProvider(provider);
    }

    /** A service that makes its implementation directly instead of by reflection. */
    static final class Service extends Provider.Service {
        private final Supplier<Object> factory;

        Service(Provider provider, String type, String algorithm, String className, Supplier<Object> factory) {
            super(provider, type, algorithm, className, null, null);
            this.factory = factory;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return factory.get();
        }
    }
}
