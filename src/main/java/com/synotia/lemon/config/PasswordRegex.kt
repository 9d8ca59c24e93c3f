/*
 * A client's password policy is a PasswordRegex subclass: a minimum length plus a list of
 * PasswordRule, each pairing an optional whole-string regex with optional forbidden sequences. The
 * lookahead regexes only demand character classes: for example, KEVB's regex matches "a1b2c3d4"
 * but not "abcdefgh", which has no digit.
 */
package com.synotia.lemon.config

/**
 * One rule a new password must pass: the whole password matches regex (when set), and it holds no
 * five characters in a row out of any of notAllowedCharacterSequences.
 */
data class PasswordRule(
    val regex: Regex?,
    val notAllowedCharacterSequences: List<String>? = null
)

/**
 * The password rules of a client: a minimum length and rules that must all pass.
 */
abstract class PasswordRegex(val minCharacters: Int, val regex: List<PasswordRule>)

/**
 * The alphabet, the digits and a keyboard's letter rows, shared by the KEVB and complex rules.
 */
private val keyboardRows = listOf("abcdefghijklmnopqrstuvwxyz", "0123456789", "qwertzuiopasdfghjklyxcvbnm")

class DefaultPasswordRegex : PasswordRegex(6, emptyList())

class KEVBPasswordRegex : PasswordRegex(
    8, listOf(
        PasswordRule(Regex("(?=.*[A-Za-z])(?=.*[0-9]).*")),
        PasswordRule(null, keyboardRows)
    )
)

class DatevPasswordRegex : PasswordRegex(
    8, listOf(PasswordRule(Regex("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).*")))
)

class GilaPasswordRegex : PasswordRegex(
    10, listOf(PasswordRule(Regex("(?=.*[A-Za-z])(?=.*[0-9]).*")))
)

class ComplexPasswordRegex : PasswordRegex(
    8, listOf(
        PasswordRule(Regex("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).*")),
        PasswordRule(null, keyboardRows)
    )
)
