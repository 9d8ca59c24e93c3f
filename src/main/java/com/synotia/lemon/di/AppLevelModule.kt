package com.synotia.lemon.di

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.synotia.lemon.config.AdditionalUserConfig
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import org.koin.dsl.module.module

/**
 * What the whole app shares: default preferences, the client's and the user's settings, the
 * stored user and device, and push.
 */
@Suppress("DEPRECATION")
val appLevelModule = module {
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(get()) }
    single { AdditionalUserConfig(get()) }
    single { ClientConfig(get(), get(), get(), get()) }
    single { UserDataProvider(get(), get()) }
    single { MandantDataProvider(get()) }
    single { DeviceUUIDManager(get()) }
    single { PushManager(get(), get(), get()) }
}
