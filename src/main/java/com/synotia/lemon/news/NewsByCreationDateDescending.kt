package com.synotia.lemon.news

import com.synotia.lemon.persistence.News
import java.util.Comparator

class NewsByCreationDateDescending<T: Any> : Comparator<T> {

    /**
     * Arguments are swapped so the newest comes first and null dates go last.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as News).creationDate, (o1 as News).creationDate)
    }
}
