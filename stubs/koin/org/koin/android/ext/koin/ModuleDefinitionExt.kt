// Replaces Koin 1.x `org.koin.android.ext.koin.androidContext` (not served by any registry).
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.context.ModuleDefinition

/** The Context given to startKoin. */
fun ModuleDefinition.androidContext(): Context = get()
