// Part of the stand-in for Android's keystore (see AndroidKeyStoreProvider): makes an AES key for the
// alias of a KeyGenParameterSpec and keeps it in the key store.
package lemonkeystore;

import android.security.keystore.KeyGenParameterSpec;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesKeyGeneratorSpi extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private int keySize;
    private SecureRandom random;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed");
        }
        KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
        int size = spec.getKeySize() == -1 ? 128 : spec.getKeySize();
        if (size != 128 && size != 192 && size != 256) {
            throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
        }
        this.spec = spec;
        this.keySize = size;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (spec == null) throw new IllegalStateException("Not initialised");
        byte[] material = new byte[keySize / 8];
        random.nextBytes(material);
        // The key carries its raw bytes and none of the spec's purpose, block mode or padding
        // limits. Android's keystore keeps key material inside and restricts keys to what the spec
        // allows.
        SecretKey key = new SecretKeySpec(material, "AES");
        AndroidKeyStoreSpi.put(spec.getKeystoreAlias(), new KeyStore.SecretKeyEntry(key));
        return key;
    }
}
