// Replaces Koin 1.x `org.koin.core.parameter.ParameterList` / `ParameterDefinition` (not served by any registry).
package org.koin.core.parameter

/** The values passed with a request, read in a definition as `{ (a: A, b: B) -> ... }`. */
class ParameterList(vararg val values: Any?) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(i: Int): T = values[i] as T
    /**
     * Only three components here, where Koin's own list destructures up to five.
     */
    operator fun <T> component1(): T = get(0)
    operator fun <T> component2(): T = get(1)
    operator fun <T> component3(): T = get(2)
}

typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }

fun parametersOf(vararg values: Any?): ParameterList = ParameterList(*values)
