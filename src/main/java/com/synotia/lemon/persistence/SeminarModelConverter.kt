/*
 * Maps each network model of the seminar sync onto its Room entity, one field to the same-named
 * field, with no lookups, defaults or checks on the way. SeminarPersister.persist runs these
 * extensions over every list of a sync answer and hands the results to the matching DAO's
 * insertAll, so each function must build exactly the entity that DAO takes. The server's ids
 * become the primary keys, and the foreign ids (seminarFolderId, seminarId, venueId,
 * seminarVenueId, trainerId) link rows locally the same way they link them on the server. A field
 * added to an entity needs its source named here too.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.model.BackendCustomerSeminar
import com.synotia.lemon.network.model.BackendSeminar
import com.synotia.lemon.network.model.BackendSeminarFolder
import com.synotia.lemon.network.model.BackendSeminarMaterial
import com.synotia.lemon.network.model.BackendSeminarVenue
import com.synotia.lemon.network.model.BackendSeminarVenueTrainer
import com.synotia.lemon.network.model.BackendTrainer
import com.synotia.lemon.network.model.BackendVenue

/*
 * The seminar sync's server objects as rows; the fields carry over one to one.
 */

fun BackendSeminarFolder.toSeminarFolder() = SeminarFolder(
    id = id,
    title1 = title1,
    title2 = title2,
    description = description,
    detailImageUrl = detailImageUrl,
    sort = sort
)

/**
 * mandatory and isWebinar stay the server's 0/1 ints; nothing here turns them into Booleans.
 */
fun BackendSeminar.toSeminar() = Seminar(
    id = id,
    seminarFolderId = seminarFolderId,
    title1 = title1,
    title2 = title2,
    description = description,
    detailImageUrl = detailImageUrl,
    courseContents = courseContents,
    requirements = requirements,
    duration = duration,
    targetGroup = targetGroup,
    feedbackFormUrl = feedbackFormUrl,
    feedbackFormMaterialId = feedbackFormMaterialId,
    mandatory = mandatory,
    isWebinar = isWebinar
)

/**
 * venueId and canceled pass through untouched, so an online date keeps whatever venue id the
 * server sends.
 */
fun BackendSeminarVenue.toSeminarVenue() = SeminarVenue(
    id = id,
    seminarId = seminarId,
    venueId = venueId,
    startDate = startDate,
    endDate = endDate,
    startTime = startTime,
    endTime = endTime,
    canceled = canceled,
    webinarUrl = webinarUrl,
    contentId = contentId
)

fun BackendVenue.toVenue() = Venue(
    id = id,
    name = name,
    city = city
)

fun BackendTrainer.toTrainer() = Trainer(
    id = id,
    title = title,
    firstName = firstName,
    lastName = lastName,
    description = description,
    detailImageUrl = detailImageUrl,
    email = email,
    phone = phone,
    organizer = organizer
)

fun BackendSeminarVenueTrainer.toSeminarVenueTrainer() = SeminarVenueTrainer(
    id = id,
    seminarVenueId = seminarVenueId,
    trainerId = trainerId
)

/**
 * contentType and visible are copied as codes; SeminarMaterialsDao.getAll does not filter on
 * visible, so readers must.
 */
fun BackendSeminarMaterial.toSeminarMaterial() = SeminarMaterial(
    id = id,
    seminarId = seminarId,
    title1 = title1,
    title2 = title2,
    contentType = contentType,
    contentUrl = contentUrl,
    contentFilename = contentFilename,
    courseId = courseId,
    contentId = contentId,
    createdDate = createdDate,
    modifiedDate = modifiedDate,
    fileSize = fileSize,
    fileDuration = fileDuration,
    visible = visible
)

/**
 * state keeps the server's number, so the state filters in CustomerSeminarsDao work on the same
 * codes the server uses.
 */
fun BackendCustomerSeminar.toCustomerSeminar() = CustomerSeminar(
    id = id,
    customerId = customerId,
    seminarVenueId = seminarVenueId,
    state = state,
    approved = approved,
    comment = comment,
    waitingNr = waitingNr,
    createdDate = createdDate,
    modifiedDate = modifiedDate
)
