// Replaces Koin 1.x `org.koin.standalone.StandAloneContext` (not served by any registry).
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.Module

/**
 * The process-wide context. startKoin builds a new one from the modules and drops the one before
 * (Robolectric makes a new Application, and so calls startKoin again, for every test).
 */
object StandAloneContext {
    @Volatile
    private var mmContext: KoinContext? = null

    val koinContext: KoinContext
        get() = mmContext ?: throw IllegalStateException("Koin is not started: call startKoin first")

    fun startKoin(modules: List<Module>, before: (ModuleDefinition) -> Unit = {}): KoinContext {
        stopKoin()
        val context = KoinContext()
        before(ModuleDefinition(false, context))
        modules.forEach { it.definition(ModuleDefinition(it.override, context)) }
        mmContext = context
        return context
    }

    fun stopKoin() {
        mmContext?.instanceRegistry?.close()
        mmContext = null
    }
}
