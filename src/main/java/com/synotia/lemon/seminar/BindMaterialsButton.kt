/*
 * Loads a seminar's materials off the main thread and enables the button only when at least one
 * exists. A click opens the material dialog with that list, captured once at bind time.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindMaterialsButton(button: Button, fragment: SeminarDetailFragment, seminarId: Int) {
    val materials = withContext(Dispatchers.IO) {
        fragment.seminarMaterialsDao.getAll().filter { it.seminarId == seminarId }
    }
    button.isEnabled = materials.isNotEmpty()
    button.setOnClickListener {
        button.isEnabled = false
        fragment.openMaterialDialog(materials)
        button.isEnabled = true
    }
}
