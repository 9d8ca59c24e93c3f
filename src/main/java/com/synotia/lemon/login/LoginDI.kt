package com.synotia.lemon.login

import android.os.Build
import org.koin.dsl.module.module

val loginDI = module {
    single { LoginManager(get(), get(), get(), get(), get(), get()) }
    factory { LoginPresenter(get(), get(), get(), get(), get()) }
    single { LogoutHandler(get(), get(), get(), get()) }
    single { RegisterForm(get()) }
}

val defaultLoginDI = module {
    single { DefaultLogin(get(), get(), get(), get()) }
    single { DefaultLoginInfoDialog(get(), get()) }
}

/**
 * The key for the stored password lives in Android's keystore: an AES key from M on, an
 * RSA-wrapped one before.
 */
val credentialsDI = module {
    single<CredentialSafe> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CredentialSafeM(get()) else CredentialSafePreM(get())
    }
}
