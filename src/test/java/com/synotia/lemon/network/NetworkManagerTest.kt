/*
 * Starts Koin with the app's app-level, network and persistence modules plus the login bindings
 * declared here. It then signs in against the backend on the port the app's base URL names and
 * checks NetworkManager's calls, the offline queue, and signing in again after an invalid session.
 * Every test body runs through io, and the database, Koin container and backend are torn down
 * after each test so that the next setUp starts fresh.
 */
package com.synotia.lemon.network

import com.synotia.lemon.AppTest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.synotia.lemon.di.appLevelModule
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.CredentialSafe
import com.synotia.lemon.login.CredentialSafeM
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.AppDatabase
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import com.synotia.lemon.persistence.persistenceDI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lemonbackend.LemonBackend
import lemonkeystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * NetworkManager and the offline queue through the app's own DI modules, against the backend
 * replacement on the port the app's base URL names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkManagerTest {

    private lateinit var backend: LemonBackend
    /**
     * Robolectric uses the plain Application named in Config, so none of the app's own start-up
     * runs, and Koin is started by setUp instead.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    private inline fun <reified T : Any> get(): T = StandAloneContext.koinContext.get()

    /** The app makes these calls off the main thread (Room refuses the main thread). */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun setUp() {
        // Installed before Koin and the login run, so key store access during setUp finds a
        // provider.
        AndroidKeyStoreProvider.install()
        // The backend listens on the port the app's base URL names, so NetworkManager reaches it
        // unchanged.
        backend = AppTest.startBackendOnItsPort()
        StandAloneContext.startKoin(
            listOf(appLevelModule, networkDI, persistenceDI)
        ) { module ->
            module.single<Context> { app }
            module.single { app }
            module.single<CredentialSafe> { CredentialSafeM(module.get()) }
            module.single { DefaultLogin(module.get(), module.get(), module.get(), module.get()) }
            module.single { LoginManager(module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) }
        }
        // Login must succeed here, because every test depends on the session cookie it leaves.
        assertTrue(io { get<LoginManager>().doLogin("anna@example.com", "anna1234", "1.0") }.isSuccessful())
    }

    @After
    fun tearDown() {
        // The database is closed while Koin can still supply it; stopKoin then lets the next setUp
        // start a new container.
        get<AppDatabase>().close()
        StandAloneContext.stopKoin()
        backend.stop()
    }

    private fun favoriteIds() =
        get<NetworkManager>().getCoursesAndContents()!!.data!!.customerFavorites!!.map { it.contentId }

    @Test
    fun readAndWriteCallsReachTheServer() = io {
        val networkManager = get<NetworkManager>()
        val catalogue = networkManager.getCoursesAndContents()
        assertTrue(catalogue.isSuccessful())
        assertTrue(catalogue!!.data!!.contents!!.any { it.id == 1 })

        assertTrue(networkManager.addContentAsFavorite(1).isSuccessful())
        assertTrue(1 in favoriteIds())
    }

    @Test
    fun writeMadeOfflineIsStoredAndSentWhenOnline() = io {
        val networkManager = get<NetworkManager>()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // Removing the active network info makes the device look offline to NetworkManager.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        // While offline, the write is stored instead of sent, and the answer's status says so.
        assertEquals("SAVED_TO_OFFLINE_STORE", networkManager.addContentAsFavorite(2)?.status)
        val dao = get<OfflineNetworkCallDao>()
        assertEquals(listOf("method_fav_add"), dao.getAll().map { it.method })

        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Sends every queued call now that the network is back; afterwards the queue must be empty
        // and the favourite must be on the server.
        get<OfflineCallSender>().sendAll()
        assertTrue(dao.getAll().isEmpty())
        assertTrue(2 in favoriteIds())
    }

    @Test
    fun invalidCookieLogsInAgain() = io {
        val networkManager = get<NetworkManager>()
        // Clearing the cookies drops the session, so the server rejects the next call.
        get<PersistentCookieJar>().clear()

        // The server answers "Cookie ERROR - cookie is not valid": the call fails, but the app
        // logs in again, so the next call has a session.
        assertNull(networkManager.getCertificates())
        // This second call can only return data if the session was restored after the rejected
        // one.
        assertNotNull(networkManager.getCertificates()?.data)
    }
}
