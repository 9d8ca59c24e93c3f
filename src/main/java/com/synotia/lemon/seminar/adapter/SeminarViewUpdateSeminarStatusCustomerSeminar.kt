/*
 * Loads every customer seminar and returns the first whose seminarVenueId equals the venue's id,
 * or null. It calls the DAO directly, so callers run it on IO.
 */
package com.synotia.lemon.seminar.adapter

import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao

internal fun findCustomerSeminar(
    customerSeminarsDao: CustomerSeminarsDao,
    seminarVenue: SeminarVenue
): CustomerSeminar? {
    return customerSeminarsDao.getAll().firstOrNull { it.seminarVenueId == seminarVenue.id }
}
