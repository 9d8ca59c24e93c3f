/*
 * Two LiveData channels between the form and the support screen. clear must run before observing,
 * because LiveData hands a new observer its last value.
 */
package com.synotia.lemon.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the support screen and its form (activity scope): the form posts every text change as
 * (field id, text) and the form type once all mandatory fields are filled.
 */
class SupportViewModel : ViewModel() {
    val textChanged = MutableLiveData<Pair<Int, String>>()
    val submitted = MutableLiveData<Int>()

    /** Forgets the last form's values, so a new support screen does not act on them. */
    fun clear() {
        textChanged.value = null
        submitted.value = null
    }
}
