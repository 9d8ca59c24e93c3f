package com.synotia.lemon.news.detail.internal

import android.net.ConnectivityManager
import com.apollographql.apollo.ApolloClient
import com.synotia.lemon.persistence.News

/**
 * Returns the part from [startIndex] up to and including the first [endCharacter],
 * or the whole rest of the string when [endCharacter] does not occur.
 */
fun String.substring(startIndex: Int, endCharacter: Char): String {
    // Example: "ab=12&x".substring(2, '&') finds '&' at index 3 of "=12&x", so it returns "=12&".
    val substring = this.substring(startIndex)
    substring.forEachIndexed { index, character ->
        if (character == endCharacter) {
            return this.substring(
                startIndex = startIndex,
                endIndex = index + startIndex + 1
            )
        }
    }

    return this.substring(startIndex)
}

/**
 * What a news tile shows beside its text: the mark of an entry not yet read.
 */
class NewsManager(
    private val apolloClient: ApolloClient,
    private val connectivityManager: ConnectivityManager
) {
    fun isUnread(news: News): Boolean = !news.seen
}
