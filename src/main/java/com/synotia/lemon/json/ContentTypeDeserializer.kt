/*
 * Gson adapter that writes a ContentType as a fixed integer code and reads that code back into the
 * same enum value. The serialize and deserialize tables mirror each other, so each value
 * round-trips, and a null source is written as JSON null.
 */
package com.synotia.lemon.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.synotia.lemon.network.model.ContentType

import java.lang.reflect.Type

object ContentTypeDeserializer : JsonDeserializer<ContentType>, JsonSerializer<ContentType> {

    override fun serialize(src: ContentType?, typeOfSrc: Type?, context: JsonSerializationContext?) = when (src) {
        ContentType.UNKNOWN -> JsonPrimitive(0)
        ContentType.PDF -> JsonPrimitive(1)
        ContentType.VIDEO -> JsonPrimitive(2)
        ContentType.AUDIO -> JsonPrimitive(3)
        ContentType.WBT -> JsonPrimitive(4)
        ContentType.TEXT -> JsonPrimitive(5)
        ContentType.LINK -> JsonPrimitive(6)
        ContentType.MODEL_3D -> JsonPrimitive(7)
        ContentType.TEST -> JsonPrimitive(8)
        ContentType.FEEDBACK -> JsonPrimitive(9)
        ContentType.DOWNLOAD -> JsonPrimitive(10)
        ContentType.SEMINAR_REFERENCE -> JsonPrimitive(11)
        // NO_CONTENT uses 99, outside the 0 to 11 run, and deserialize must keep the same code.
        ContentType.NO_CONTENT -> JsonPrimitive(99)
        null -> JsonNull.INSTANCE
    }

    /**
     * asInt throws for elements that are not numbers, and any number not in the table, e.g. 12,
     * raises IllegalStateException through error, so an unlisted type fails the parse instead of
     * becoming UNKNOWN.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?) =
        when (json.asInt) {
            0 -> ContentType.UNKNOWN
            1 -> ContentType.PDF
            2 -> ContentType.VIDEO
            3 -> ContentType.AUDIO
            4 -> ContentType.WBT
            5 -> ContentType.TEXT
            6 -> ContentType.LINK
            7 -> ContentType.MODEL_3D
            8 -> ContentType.TEST
            9 -> ContentType.FEEDBACK
            10 -> ContentType.DOWNLOAD
            11 -> ContentType.SEMINAR_REFERENCE
            99 -> ContentType.NO_CONTENT
            else -> error("Unknown content type!")
        }
}
