/*
 * Maps the login answer's button numbers to constants: fromValue(1) is REDEEM_POINTS, fromValue(2)
 * is REGISTER and fromValue(3) is null.
 */
package com.synotia.lemon.config

/**
 * The extra buttons the server may ask for on the user greeting, by their number in the login
 * answer.
 */
enum class UserGreetingButtonId(val value: Int) {
    REDEEM_POINTS(1),
    REGISTER(2);

    companion object {
        /** null for a number no button has. */
        fun fromValue(value: Int): UserGreetingButtonId? = values().firstOrNull { it.value == value }
    }
}
