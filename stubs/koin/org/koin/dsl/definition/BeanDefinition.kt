// Replaces Koin 1.x `org.koin.dsl.definition.BeanDefinition` / `Definition` (not served by any registry).
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = (ParameterList) -> T

enum class Kind { SINGLE, FACTORY }

/**
 * One definition: a single keeps the first instance it makes, a factory makes one per request.
 */
class BeanDefinition<T : Any>(
    val name: String,
    val clazz: KClass<T>,
    val kind: Kind,
    val override: Boolean,
    private val definition: Definition<T>
) {
    private var mmInstance: T? = null

    fun instance(parameters: ParameterList): T =
        if (kind == Kind.FACTORY) definition(parameters)
        else synchronized(this) { mmInstance ?: definition(parameters).also { mmInstance = it } }

    override fun toString() = "[type=${clazz.java.name}, name='$name', kind=$kind]"
}
