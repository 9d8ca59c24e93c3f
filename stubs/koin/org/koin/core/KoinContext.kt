// Replaces Koin 1.x `org.koin.core.KoinContext` (not served by any registry).
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

class KoinContext {
    val instanceRegistry = InstanceRegistry()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(
        clazz: KClass<T>,
        name: String = "",
        parameters: ParameterDefinition = emptyParameterDefinition(),
        scope: Scope? = null
    ): T = instanceRegistry.resolve(InstanceRequest(name, clazz, scope, parameters)) as T

    /**
     * This stub's reified get takes no scope and always resolves with a null one; Koin 1.x's
     * reified get also accepts a scope.
     */
    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = get(T::class, name, parameters)
}
