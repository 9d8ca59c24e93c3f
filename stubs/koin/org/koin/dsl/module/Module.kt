// Replaces Koin 1.x `org.koin.dsl.module.Module` and `module { }` (not served by any registry).
package org.koin.dsl.module

import org.koin.dsl.context.ModuleDefinition

/**
 * A module is the block of definitions; startKoin runs it once against the context it loads it
 * into. override = true lets its definitions replace earlier ones of the same type and name.
 */
class Module(val override: Boolean, val definition: ModuleDefinition.() -> Unit)

fun module(override: Boolean = false, definition: ModuleDefinition.() -> Unit): Module =
    Module(override, definition)
