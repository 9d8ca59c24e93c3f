/*
 * Koin hands one shared OrientationLock and one shared DateProvider to every injection.
 */
package com.synotia.lemon.util

import org.koin.dsl.module.module

val utilModule = module {
    single { OrientationLock() }
    single { DateProvider() }
}
