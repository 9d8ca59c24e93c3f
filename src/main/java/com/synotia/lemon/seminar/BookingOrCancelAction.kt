/*
 * Adapts a callback into a function object that forwards each call.
 */
package com.synotia.lemon.seminar

internal class BookingOrCancelAction constructor(
    private val onActionClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onActionClick()
    }
}
