/*
 * Supplies the AES key for CredentialSafe on older devices by wrapping a random AES key with an
 * RSA key pair held in the Android Keystore, and storing the wrapped bytes in preferences under
 * "d". getAESKey drives the flow: when pieces are missing it creates the RSA pair and then the AES
 * key, and on every call it RSA-decrypts the stored bytes back into a key. The lazily loaded
 * keystore is shared by all the RSA steps.
 */
package com.synotia.lemon.login

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

@SuppressLint("ApplySharedPref")
@Suppress("DEPRECATION")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
internal class CredentialSafePreM(private val context: Context) : CredentialSafe(context.getSharedPreferences("ef", Context.MODE_PRIVATE)) {

    private val keyStore by lazy { keyStoreInit() }

    private val RSA_MODE = "RSA/ECB/PKCS1Padding"

    @Throws(Exception::class)
    private fun genRSAKey() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // The self-signed certificate is valid from now until 30 years later.
        end.add(Calendar.YEAR, 30)
        val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias("key1")
                .setSubject(X500Principal("CN=key1"))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()
        val keyPairGenerator = KeyPairGenerator.getInstance("RSA","AndroidKeyStore")
        keyPairGenerator.initialize(spec)
        keyPairGenerator.generateKeyPair()
    }

    @Throws(Exception::class)
    private fun rsaEncrypt(secret: ByteArray) : ByteArray{
        // Wrapping needs only the public key from the entry's certificate, and the cast throws if
        // key1 is not a key pair.
        val privateKeyEntry = keyStore.getEntry("key1", null) as KeyStore.PrivateKeyEntry
        // Encrypt the secret
        val inputCipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL")
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.certificate.publicKey)

        var outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(
                outputStream, inputCipher)
        cipherOutputStream.write(secret)
        // Closing the stream runs doFinal, so outputStream only holds the RSA block after this
        // call.
        cipherOutputStream.close()

        return outputStream.toByteArray()
    }

    @Throws(Exception::class)
    private fun rsaDecrypt(encrypted: ByteArray) : ByteArray {
        val privateKeyEntry = keyStore.getEntry("key1", null) as KeyStore.PrivateKeyEntry

        val output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL")
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)
        val cipherInputStream = CipherInputStream(
                ByteArrayInputStream(encrypted), output)
        // Bytes are read one at a time until -1 marks the end, then copied from Int values into a
        // byte array.
        val values = ArrayList<Int>()
        var nextByte = cipherInputStream.read()
        while (nextByte != -1) {
            values.add(nextByte)
            nextByte = cipherInputStream.read()
        }

        val bytes = ByteArray(values.size)
        for (i in bytes.indices) {
            bytes[i] = values[i].toByte()
        }
        return bytes
    }

    @Throws(Exception::class)
    private fun genAESKey() {
        // Sixteen random bytes give a 128-bit AES key.
        val k =  ByteArray(16)
        val secureRandom = SecureRandom()
        secureRandom.nextBytes(k)
        val data = rsaEncrypt(k)
        sharedPreferences.edit().putString("d", toBase64(data)).apply()
    }

    override fun getAESKey(): Key? {
        var k = sharedPreferences.getString("d", null)
        // If key1 already exists, only the AES key is made; otherwise the RSA pair must come first
        // because rsaEncrypt reads it.
        if(k == null) {
            if (keyStore.containsAlias("key1")) {
                genAESKey()
            } else {
                genRSAKey()
                genAESKey()
            }
            // apply updates the in-memory preferences at once, so the value just written can be
            // read back here.
            k = sharedPreferences.getString("d", null) ?: return null
        }
        val kraw = fromBase64(k)
        val kRsa = rsaDecrypt(kraw)
        val secretKey = SecretKeySpec(kRsa, "AES")
        return secretKey
    }

}
