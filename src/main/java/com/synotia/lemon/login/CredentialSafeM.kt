/*
 * Supplies the AES key for CredentialSafe from the Android Keystore on API 23 and later, with the
 * IV kept in the preferences file "ec". The key is created on first use under alias key1 for GCM
 * with no padding, which matches the cipher that CredentialSafe uses.
 */
package com.synotia.lemon.login

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProperties.KEY_ALGORITHM_AES
import androidx.annotation.RequiresApi
import java.security.Key
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import javax.crypto.KeyGenerator

@RequiresApi(Build.VERSION_CODES.M)
internal class CredentialSafeM(context: Context) : CredentialSafe(context.getSharedPreferences("ec", MODE_PRIVATE)) {

    override fun getAESKey(): Key? {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // Generating inside the keystore both creates and returns the key, so the first call needs
        // no lookup afterwards.
        if (!keyStore.containsAlias("key1")) {
            val keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM_AES, "AndroidKeyStore")

            val defaultSpec =
                KeyGenParameterSpec.Builder("key1", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            keyGenerator.init(defaultSpec)
            return keyGenerator.generateKey()
        }

        var secretKey: Key? = null
        try {
            val secretKeyEntry = keyStore.getEntry("key1", null) as KeyStore.SecretKeyEntry
            secretKey = secretKeyEntry.secretKey
        } catch (e: UnrecoverableKeyException) {
            secretKey = null
        }

        return secretKey
    }
}
