// Replaces Koin 1.x `org.koin.dsl.context.ModuleDefinition` (not served by any registry).
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

/**
 * Receiver of `module { }`: declares definitions into the context the module is loaded into, and
 * resolves `get()` from that context when a definition runs.
 */
class ModuleDefinition(val override: Boolean, val koinContext: KoinContext) {

    /**
     * There is no createOnStart argument here, so a single is always made on its first request,
     * while Koin can make it when it starts.
     */
    inline fun <reified T : Any> single(
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = declare(name, Kind.SINGLE, override, definition)

    inline fun <reified T : Any> factory(
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = declare(name, Kind.FACTORY, override, definition)

    inline fun <reified T : Any> declare(
        name: String,
        kind: Kind,
        override: Boolean,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        val bean = BeanDefinition(name, T::class, kind, override || this.override, definition)
        koinContext.instanceRegistry.declare(bean)
        return bean
    }

    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.get(T::class, name, parameters)
}
