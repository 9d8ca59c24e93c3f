/*
 * A shared callback that does nothing, for callers that require one.
 */
package com.synotia.lemon.course

object OnResumeNoOp : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
