// Replaces Koin 1.x `org.koin.core.instance.InstanceRegistry` (with its BeanRegistry; not served by any registry).
package org.koin.core.instance

import org.koin.dsl.definition.BeanDefinition
import org.koin.error.BeanOverrideException
import org.koin.error.NoBeanDefFoundException
import kotlin.reflect.KClass

/**
 * Holds the definitions by type and name and makes the instances they give.
 */
class InstanceRegistry {
    private val mmDefinitions = LinkedHashMap<Pair<KClass<*>, String>, BeanDefinition<*>>()

    /** Defining a type and name twice throws unless the new definition or its module allows override. */
    @Synchronized
    fun declare(bean: BeanDefinition<*>) {
        val key = bean.clazz to bean.name
        val old = mmDefinitions[key]
        if (old != null && !bean.override) {
            throw BeanOverrideException("Try to override definition $old with $bean, but override is not allowed")
        }
        mmDefinitions[key] = bean
    }

    @Synchronized
    fun findDefinition(clazz: KClass<*>, name: String): BeanDefinition<*> {
        // A definition matches only on its declared type and name, and the request's scope is
        // never read, unlike Koin 1.x, where bind lets a definition answer for further types.
        mmDefinitions[clazz to name]?.let { return it }
        // An unnamed request takes the only definition of its type, whatever its name.
        if (name.isEmpty()) {
            val ofType = mmDefinitions.values.filter { it.clazz == clazz }
            if (ofType.size == 1) return ofType[0]
            if (ofType.size > 1) throw NoBeanDefFoundException("Multiple definitions found for ${clazz.java.name}: $ofType")
        }
        throw NoBeanDefFoundException("No definition found for ${clazz.java.name} named '$name'")
    }

    /** Resolves the request; the instance is made outside the lock, so a definition may resolve others. */
    fun resolve(request: InstanceRequest): Any =
        findDefinition(request.clazz, request.name).instance(request.parameters())

    @Synchronized
    fun close() = mmDefinitions.clear()
}
