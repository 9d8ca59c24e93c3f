// Replaces Koin 1.x `org.koin.android.ext.android` (startKoin, getKoin, inject, get; not served by any registry).
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/** Loads the modules, with the application given as `Context` and `Application` definitions. */
fun Application.startKoin(application: Application, modules: List<Module>): KoinContext =
    StandAloneContext.startKoin(modules) {
        // This startKoin takes only the application and the modules, while Koin's own also takes
        // extra properties, a switch for reading a property file and a logger.
        it.single<Context> { application }
        it.single { application }
    }

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> ComponentCallbacks.get(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = getKoin().get(T::class, name, parameters, scope)

/** Resolved on first read, so fields of activities and fragments can use it before onCreate. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { get<T>(name, scope, parameters) }
