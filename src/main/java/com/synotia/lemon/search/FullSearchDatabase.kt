/*
 * Turns a user query into a LIKE pattern and runs the search query of SearchDao on the IO
 * dispatcher, returning the pending cursor.
 */
package com.synotia.lemon.search

import android.database.Cursor
import com.synotia.lemon.persistence.dao.SearchDao
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Finds contents and courses whose title, info line, header or description contains the query
 * (case does not matter for ASCII letters). The cursor's columns are: id, title, content,
 * courseName and type (0 content, 1 course).
 */
class FullSearchDatabase(private val searchDao: SearchDao) {

    /**
     * Null for a blank query. LIKE's own wildcards (% and _) are dropped from the query.
     */
    fun findAsync(query: String): Deferred<Cursor>? {
        val text = query.trim()
        if (text.isEmpty()) return null
        // For example, " 50%_off " is trimmed to "50%_off", loses % and _, and becomes the pattern
        // "%50off%".
        val pattern = "%" + text.replace("%", "").replace("_", "") + "%"
        // Launched in GlobalScope, so the query is not tied to any screen, and the caller must
        // close the returned cursor.
        return GlobalScope.async(Dispatchers.IO) { searchDao.search(pattern) }
    }
}
