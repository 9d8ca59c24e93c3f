/*
 * Starts the app's web view intent for the URL DefaultLogin supplies, from the given activity;
 * nothing is awaited or returned.
 */
package com.synotia.lemon.login

import android.app.Activity
import com.synotia.lemon.web.createWebViewActivityIntent

/**
 * Opens the client's registration page (R.string.registerUrl) in the app's web view.
 */
class RegisterForm(private val defaultLogin: DefaultLogin) {

    fun openRegistrationPage(activity: Activity) {
        activity.startActivity(createWebViewActivityIntent(activity, defaultLogin.registerUrl))
    }
}
