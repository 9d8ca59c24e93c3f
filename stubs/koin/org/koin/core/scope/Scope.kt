// Replaces Koin 1.x `org.koin.core.scope.Scope` (not served by any registry).
package org.koin.core.scope

/** A named scope. The app declares no scoped definitions; every request passes a null scope. */
class Scope(val id: String)
