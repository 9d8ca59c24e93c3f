/*
 * One streaming GET to any URL, with the Cookie header supplied by the caller.
 */
package com.synotia.lemon.network.apis

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Same server as LemonApi, but on a client without the cookie jar: the caller passes the cookie
 * header itself (e.g. the cookie a content needs).
 */
interface LemonNoCookieApi {

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String, @Header("Cookie") cookie: String): Call<ResponseBody>
}
