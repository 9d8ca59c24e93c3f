// Replaces Koin 1.x `org.koin.error.*` exceptions (not served by any registry).
package org.koin.error

class BeanOverrideException(msg: String) : RuntimeException(msg)

class NoBeanDefFoundException(msg: String) : RuntimeException(msg)
