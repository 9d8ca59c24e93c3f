/*
 * Encrypts and decrypts strings with AES-GCM under a key that subclasses supply, and keeps the
 * cipher's IV in the shared preferences passed in. Each encrypt call overwrites the one stored IV,
 * so decrypt only works on the most recent ciphertext.
 */
package com.synotia.lemon.login

import android.content.SharedPreferences
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

abstract class CredentialSafe(protected val sharedPreferences: SharedPreferences) {

    /**
     * Returning null here makes both encrypt and decrypt return null.
     */
    protected abstract fun getAESKey(): Key?

    fun encrypt(dataToEncrypt: String): ByteArray? {
        val key = getAESKey() ?: return null

        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, key)
        val iv = c.iv
        val sIv = toBase64(iv)
        sharedPreferences.edit().putString("iv", sIv).apply()
        return c.doFinal(dataToEncrypt.toByteArray())
    }

    fun decrypt(encryptedData: ByteArray): String? {
        // With no IV stored, an empty string comes back rather than null.
        val sIv = sharedPreferences.getString("iv", null) ?: return ""
        val iv = fromBase64(sIv)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, iv)
        val key = getAESKey() ?: return null
        c.init(Cipher.DECRYPT_MODE, key, spec)
        return String(c.doFinal(encryptedData), Charset.forName("UTF-8"))
    }
}
