/*
 * Calls the app's Retrofit API interface directly against a backend server started for each test,
 * with an in-memory cookie jar that holds the session. Each test signs in where it needs a
 * session. It then checks that values written through one call come back in the sync and points
 * answers, so the interface's paths, fields and answer types must match what the server sends.
 */
package com.synotia.lemon.network

import com.google.gson.GsonBuilder
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.isSuccessful
import lemonbackend.LemonBackend
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's LemonApi (its paths, fields and answer types) against the backend replacement. */
class LemonApiBackendTest {
    private lateinit var backend: LemonBackend
    private lateinit var api: LemonApi

    @Before
    fun start() {
        backend = LemonBackend.start(0)
        val jar = object : CookieJar {
            val cookies = mutableListOf<Cookie>()
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // A new cookie replaces the older one of the same name, and cookies whose expiry
                // has passed are dropped, so an expired cookie from the server ends the session.
                this.cookies.removeAll { old -> cookies.any { it.name == old.name } }
                this.cookies.addAll(cookies.filter { it.expiresAt > System.currentTimeMillis() })
            }
            // Every stored cookie goes with every request, whatever the URL.
            override fun loadForRequest(url: HttpUrl) = cookies
        }
        api = Retrofit.Builder().baseUrl(backend.baseUrl())
            .client(OkHttpClient.Builder().cookieJar(jar).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
            .build().create(LemonApi::class.java)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Retrofit's body() is null for a failed HTTP status, and isSuccessful is then called on that
     * nullable result.
     */
    private fun login(password: String) = api.login("lemon", "udid", "anna@example.com", password, "1.0", 1).execute().body()

    @Test
    fun loginChecksPasswordAndSetsTheSession() {
        assertFalse(login("wrong").isSuccessful())
        // Without a session cookie, the server puts this message in the body instead of a balance.
        assertEquals("Cookie ERROR - cookie is not valid", api.getPointsBalance("lemon", 1, "udid").execute().body()?.message)
        val answer = login("anna1234")
        assertTrue(answer.isSuccessful())
        assertEquals(1, answer?.accountId)
        // The points in the login answer must match the balance asked for with that session.
        assertEquals(answer?.points, api.getPointsBalance("lemon", 1, "udid").execute().body()?.points)
    }

    @Test
    fun writesShowInTheNextSync() {
        login("anna1234")
        // Saves progress 0.5 and the state page=2 for content 4.
        assertTrue(api.contentSeen(1, "lemon", "udid", 4, 0.5, "page=2").execute().body().isSuccessful())
        val finished = api.contentFinished(1, "lemon", "udid", 1).execute().body()
        val data = api.getCoursesAndContents("udid", "lemon", "en", 1).execute().body()?.data
        val progress = data?.customerContents?.single { it.contentId == 4 }
        assertEquals(0.5, progress?.progress)
        assertEquals("page=2", progress?.contentCookie)
        assertEquals(listOf(1), data?.finishedContent?.map { it.contentId })
        // The balance after finishing must equal the new sum that the finish call returned.
        assertEquals(finished?.newPointsSum, api.getPointsBalance("lemon", 1, "udid").execute().body()?.points)
    }
}
