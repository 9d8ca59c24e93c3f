/*
 * All three callbacks are empty, so a subclass that overrides only afterTextChanged, for example,
 * compiles and ignores the other two events.
 */
package com.synotia.lemon.util

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher to override only the callbacks needed; the others do nothing. */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
