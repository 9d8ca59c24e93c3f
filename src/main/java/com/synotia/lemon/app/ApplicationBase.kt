/*
 * Prepares the process at start-up. It stores the application Resources in the companion so static
 * code can read them through res, builds the Koin module list (adding the forum module only when
 * forum is a navigation element), and starts Koin. It then loads the default SharedPreferences
 * into prefs, runs the feature check, and initialises the ThreeTen date library. SendBird is
 * initialised only when chat is a navigation element. Finally it logs the display size and
 * registers the notification channel.
 */
package com.synotia.lemon.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.SharedPreferences
import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.WindowManager

import com.jakewharton.threetenabp.AndroidThreeTen
import com.synotia.lemon.R
import com.synotia.lemon.certificate.certificateDI
import com.synotia.lemon.chat.chatDI
import com.synotia.lemon.content.contentDI
import com.synotia.lemon.di.appLevelModule
import com.synotia.lemon.forum.forumDI
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.home.di.homeDI
import com.synotia.lemon.login.credentialsDI
import com.synotia.lemon.login.defaultLoginDI
import com.synotia.lemon.login.loginDI
import com.synotia.lemon.navigation.navigationDI
import com.synotia.lemon.network.networkDI
import com.synotia.lemon.news.di.newsDI
import com.synotia.lemon.pdf.di.pdfDI
import com.synotia.lemon.persistence.persistenceDI
import com.synotia.lemon.training.di.trainingDI
import com.synotia.lemon.util.utilModule
import com.synotia.lemon.wbt.di.wbtDI
import com.sendbird.android.SendBird

import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.Module

import timber.log.Timber

class ApplicationBase : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is assigned first so that res, which unwraps mmResources with !!, works for
        // everything that runs later; reading res before this line throws a NullPointerException.
        mmResources = resources

        val modules: MutableList<Module> = mutableListOf(
            appLevelModule,
            homeDI,
            wbtDI,
            newsDI,
            trainingDI,
            pdfDI,
            utilModule,
            chatDI,
            defaultLoginDI,
            contentDI,
            credentialsDI,
            loginDI,
            navigationDI,
            networkDI,
            certificateDI,
            persistenceDI
        )
        // The forum definitions join the Koin graph only when R.id.forum appears in the
        // navigationElements array, so they cannot be resolved otherwise.
        if (isFeatureEnabled(R.id.forum)) {
            modules.add(forumDI)
        }
        startKoin(this, modules)
        // prefs is lateinit; any read before this assignment throws
        // UninitializedPropertyAccessException.
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        Simple.checkFeatures(this)
        AndroidThreeTen.init(this)
        if (isFeatureEnabled(R.id.chat)) {
            SendBird.init(getString(R.string.sendBirdAppId), this)
        }

        val dm = DisplayMetrics()
        val wm: WindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // These metrics feed only the debug log line below.
        wm.defaultDisplay.getMetrics(dm)

        createNotificationChannel()
        Timber.d("----- w/h: ${dm.widthPixels}/${dm.heightPixels}, ${dm.ydpi}/${dm.xdpi}")
        Timber.d("----- app init done.")
    }

    /**
     * Walks R.array.navigationElements comparing each entry's resource id with id, and recycles
     * the TypedArray on both the early-return path and the not-found path. Entries that are not
     * resource references read as 0.
     */
    private fun isFeatureEnabled(id: Int): Boolean {
        val ta: TypedArray = resources.obtainTypedArray(R.array.navigationElements)
        val count = ta.length()
        val ids = IntArray(count)

        // getResourceId returns the id of the resource at index i
        for (i in ids.indices) {
            ids[i] = ta.getResourceId(i, 0)
            if (ids[i] == id) {
                ta.recycle()
                return true
            }
        }
        ta.recycle()
        return false
    }

    companion object {
        lateinit var prefs: SharedPreferences
        /**
         * The no-argument Handler binds to the looper of whichever thread first initialises the
         * companion.
         */
        val handler = Handler()
        private var mmResources: Resources? = null
        val res: Resources
            get() = mmResources!!
    }

    /**
     * The channel id and its user-visible name are the same literal, and the channel uses default
     * importance.
     */
    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("notifications", name, importance)
            // Register the channel with the system.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

}
