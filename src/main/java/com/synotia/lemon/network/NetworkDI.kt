/*
 * Builds the network graph as Koin singles, so each piece exists once. One Gson feeds both
 * Retrofit's converter and NetworkManager, one OkHttp client with the cookie jar and the body
 * interceptor is shared by Retrofit and Apollo, and the cookie-less API is a copy of the same
 * Retrofit over a jar-less copy of that client. Koin resolves each get() by type when first
 * needed, so the order of declarations does not matter.
 */
package com.synotia.lemon.network

import android.content.Context
import android.net.ConnectivityManager
import com.apollographql.apollo.ApolloClient
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.json.ContentTypeDeserializer
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.network.offline.OfflineManager
import com.synotia.lemon.util.LanguageProvider
import okhttp3.OkHttpClient
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Dates in the server's JSON, e.g. "2024-05-31 14:00:00" (date-only values parse too). */
const val SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

/**
 * The way to the server: one OkHttp client with the session cookie jar and the body logger, one
 * Retrofit on BackendConfig.baseUrl, the APIs, NetworkManager and the offline queue.
 */
val networkDI = module(override = false) {
    single { BackendConfig(get()) }
    single { LanguageProvider(get()) }
    single { HttpBodyPersistencePrefsUtil(get()) }
    single { get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    single { NetworkState(get()) }

    // Every Date field of the server models parses with SERVER_DATE_FORMAT, and content types go
    // through ContentTypeDeserializer into the enum.
    single<Gson> {
        GsonBuilder()
            .setDateFormat(SERVER_DATE_FORMAT)
            .registerTypeAdapter(ContentType::class.java, ContentTypeDeserializer)
            .create()
    }

    // The session cookie the login sets lives in this cache (ClientConfig reads it) and in
    // SharedPreferences, so it survives a restart.
    single<CookieCache> { SetCookieCache() }
    // The jar is given the one CookieCache above, so anything reading that cache sees the cookies
    // this client stores.
    single { PersistentCookieJar(get(), SharedPrefsCookiePersistor(get<Context>())) }

    // The interceptor is built here once, so every call through this client, and through the
    // Retrofit and Apollo clients built on it, passes through it.
    single {
        OkHttpClient.Builder()
            .cookieJar(get<PersistentCookieJar>())
            .addInterceptor(HttpBodyPersistenceInterceptor(get()))
            .build()
    }

    // Retrofit requires a base URL ending in a slash for relative endpoint paths; the GraphQL URL
    // below also relies on that slash.
    single {
        Retrofit.Builder()
            .baseUrl(get<BackendConfig>().baseUrl)
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single<LemonApi> { get<Retrofit>().create(LemonApi::class.java) }

    // Same server, but a client without the cookie jar: the caller sends its own cookie.
    single<LemonNoCookieApi> {
        // Retrofit.newBuilder keeps the base URL and converter, and OkHttpClient.newBuilder keeps
        // the interceptor and shares the connection pool; only the cookie jar differs.
        get<Retrofit>().newBuilder()
            .client(get<OkHttpClient>().newBuilder().cookieJar(okhttp3.CookieJar.NO_COOKIES).build())
            .build()
            .create(LemonNoCookieApi::class.java)
    }

    single {
        // The GraphQL endpoint is the base URL with "graphql" appended; Apollo uses the same
        // OkHttp client, hence the same cookies and body interceptor.
        ApolloClient.builder()
            .serverUrl(get<BackendConfig>().baseUrl + "graphql")
            .okHttpClient(get())
            .build()
    }

    single { OfflineManager(get(), get()) }

    // Named arguments keep the eleven dependencies in order; login manager, default login and
    // preferences come from other modules.
    single {
        NetworkManager(
            lemonApi = get(),
            config = get(),
            userDataProvider = get(),
            gson = get(),
            networkState = get(),
            languageProvider = get(),
            offlineManager = get(),
            loginManager = get(),
            defaultLogin = get(),
            sharedPreferences = get(),
            httpBodyPersistencePrefsUtil = get()
        )
    }

    // A factory, not a single: every lookup of OfflineCallSender runs OfflineCallSenderFactory
    // again, so senders are not shared.
    factory<OfflineCallSender>(definition = OfflineCallSenderFactory(this))
}
