/*
 * Orders news items newest first by comparing the second item's creation date against the first's.
 */
package com.synotia.lemon.news

import com.synotia.lemon.persistence.News
import java.util.Comparator

class NewsByCreationDateDescending : Comparator<News> {

    override fun compare(o1: News, o2: News): Int {
        return compareValues(o2.creationDate, o1.creationDate)
    }
}
