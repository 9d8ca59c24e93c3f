/*
 * Common read view of contents and courses, so tiles, banners and overview rows can hold both in
 * one List<Content>.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * What a tile, a banner or a list shows of an Asset or a Course alike.
 */
interface Content {
    val id: Int
    val contentTitle: String?
    val contentInfo: String?
    val bannerUrl: String?
    val thumbnailUrl: String?
    val contentType: ContentType?
    val contentUrl: String?
    val contentFileName: String?
    val sort: Int
    val bannerSort: Int?
    val lastModifiedDate: Date?
    val hasBanner: Boolean
    /**
     * Tells which kind an id belongs to, since ids of both kinds appear in the same lists.
     */
    val isCourse: Boolean
    val isMandatory: Boolean
    val approvalRequired: Boolean
    val testTriesCount: Int
    val testTriesInterval: Int
    val testTime: Int
    var contentStatus: ContentStatus?
    var disabled: Boolean
}
