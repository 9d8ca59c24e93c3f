/*
 * A named coroutine block that, when run through withContext, calls the stored completion with the
 * stored seminar id and ignores the scope.
 */
package com.synotia.lemon.seminar

import kotlinx.coroutines.CoroutineScope

/**
 * Hands a seminar id to its completion; the block of a withContext switch to the main thread.
 */
internal class DeliverSeminarId(
    private val completion: (Int) -> Unit,
    private val seminarId: Int
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        completion(seminarId)
    }
}
