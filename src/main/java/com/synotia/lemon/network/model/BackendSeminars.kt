/*
 * Gson targets for one getSeminars answer: a flat set of lists joined by id. A seminar points to
 * its folder by seminarFolderId, a date (BackendSeminarVenue) to its seminar and venue, a trainer
 * link to a date and a trainer, a material to its seminar, and a booking to a date by
 * seminarVenueId. Every list in BackendSeminarData is nullable, so an absent list must be treated
 * like an empty one.
 */
package com.synotia.lemon.network.model

import java.util.Date

/** Everything getSeminars sends: folders, seminars, their venues (dates), places, trainers, materials and the user's bookings. */
data class BackendSeminarData(
    val seminarFolders: List<BackendSeminarFolder>?,
    val seminars: List<BackendSeminar>?,
    val seminarVenues: List<BackendSeminarVenue>?,
    val venues: List<BackendVenue>?,
    val trainers: List<BackendTrainer>?,
    val seminarVenueTrainers: List<BackendSeminarVenueTrainer>?,
    val seminarMaterials: List<BackendSeminarMaterial>?,
    val customerSeminars: List<BackendCustomerSeminar>?
)

/**
 * The top level of the tree; seminars refer to it by seminarFolderId.
 */
data class BackendSeminarFolder(
    val id: Int,
    val title1: String?,
    val title2: String?,
    val description: String?,
    val detailImageUrl: String?,
    val sort: Int
)

/** mandatory and isWebinar are 0/1. */
data class BackendSeminar(
    val id: Int,
    val seminarFolderId: Int?,
    val title1: String?,
    val title2: String?,
    val description: String?,
    val detailImageUrl: String?,
    val courseContents: String?,
    val requirements: String?,
    val duration: String?,
    val targetGroup: String?,
    val feedbackFormUrl: String?,
    val feedbackFormMaterialId: Int?,
    val mandatory: Int,
    val isWebinar: Int
)

/** One date of a seminar at a venue (venueId 0 = online); times are "HH:mm". */
data class BackendSeminarVenue(
    val id: Int,
    val seminarId: Int,
    val venueId: Int,
    val startDate: Date,
    val endDate: Date,
    val startTime: String?,
    val endTime: String?,
    val canceled: Int?,
    val webinarUrl: String?,
    val contentId: Int?
)

/**
 * Address parts of a venue, all nullable, found through BackendSeminarVenue.venueId.
 */
data class BackendVenue(
    val id: Int,
    val name: String?,
    val street: String?,
    val zip: String?,
    val city: String?
)

/**
 * Trainers link to dates, not to seminars, through BackendSeminarVenueTrainer.
 */
data class BackendTrainer(
    val id: Int,
    val title: String?,
    val firstName: String?,
    val lastName: String?,
    val description: String?,
    val detailImageUrl: String?,
    val email: String?,
    val phone: String?,
    val organizer: String?
)

/**
 * Join row: one trainer on one seminar date, so a date with several trainers has several rows.
 */
data class BackendSeminarVenueTrainer(
    val id: Int,
    val seminarVenueId: Int,
    val trainerId: Int
)

/**
 * contentType is the raw Int; ContentType.fromInt maps it, turning unknown codes into UNKNOWN.
 */
data class BackendSeminarMaterial(
    val id: Int,
    val seminarId: Int,
    val title1: String?,
    val title2: String?,
    val contentType: Int,
    val contentUrl: String?,
    val contentFilename: String?,
    val courseId: Int?,
    val contentId: Int?,
    val createdDate: Date,
    val modifiedDate: Date?,
    val fileSize: Int?,
    val fileDuration: String?,
    val visible: Int
)

/** state: 1 marked, 2 booked, 3 waiting list, 4 finished, 5 canceled, 6 declined. */
data class BackendCustomerSeminar(
    val id: Int,
    val customerId: Int,
    val seminarVenueId: Int,
    val state: Int,
    val approved: Int,
    val comment: String?,
    val waitingNr: Int?,
    val createdDate: Date,
    val modifiedDate: Date?
)
