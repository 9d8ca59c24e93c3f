package com.synotia.lemon.login

import java.security.KeyStore

/**
 * Android's keystore, loaded and ready for alias lookups.
 */
internal fun keyStoreInit(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
