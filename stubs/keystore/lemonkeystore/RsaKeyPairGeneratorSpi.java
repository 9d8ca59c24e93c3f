// Part of the stand-in for Android's keystore (see AndroidKeyStoreProvider): makes an RSA key pair for
// the alias of a KeyPairGeneratorSpec, with a self-signed certificate of the spec's subject, serial
// number and dates, and keeps both in the key store.
package lemonkeystore;

import android.security.KeyPairGeneratorSpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class RsaKeyPairGeneratorSpi extends KeyPairGeneratorSpi {
    /** sha256WithRSAEncryption, with NULL parameters. */
    private static final byte[] SHA256_WITH_RSA = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00};

    private KeyPairGeneratorSpec spec;
    private SecureRandom random;

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyPairGeneratorSpec)) {
            throw new InvalidAlgorithmParameterException("A KeyPairGeneratorSpec is needed");
        }
        this.spec = (KeyPairGeneratorSpec) params;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("Initialise with a KeyPairGeneratorSpec");
    }

    @Override
    public KeyPair generateKeyPair() {
        if (spec == null) throw new IllegalStateException("Not initialised");
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(spec.getKeySize() == -1 ? 2048 : spec.getKeySize(), random);
            KeyPair pair = generator.generateKeyPair();
            Certificate certificate = selfSigned(pair);
            // The stored private key is the JVM's own, so its getEncoded returns the key material,
            // unlike a private key from Android's keystore, whose getEncoded returns null.
            AndroidKeyStoreSpi.put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}));
            return pair;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not make the key pair", e);
        }
    }

    /** An X.509 v3 certificate of the key pair, signed by its own private key. */
    private Certificate selfSigned(KeyPair pair) throws GeneralSecurityException {
        byte[] subject = spec.getSubjectDN().getEncoded();
        byte[] tbs = der(0x30,
                der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, spec.getSerialNumber().toByteArray()),
                SHA256_WITH_RSA,
                subject,
                der(0x30, time(spec.getStartDate()), time(spec.getEndDate())),
                subject,
                pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] encoded = der(0x30, tbs, SHA256_WITH_RSA, der(0x03, bits));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** UTCTime up to 2049, GeneralizedTime after, as X.509 asks. */
    private static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        boolean utc = calendar.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes());
    }

    /** A DER element: tag, length, then the parts one after another. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.write(part, 0, part.length);
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] bytes = BigInteger.valueOf(length).toByteArray();
            int start = bytes[0] == 0 ? 1 : 0;
            out.write(0x80 | (bytes.length - start));
            out.write(bytes, start, bytes.length - start);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
