package com.synotia.lemon.network

import com.google.gson.JsonSyntaxException
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.deviceRatioString
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonStatus
import com.synotia.lemon.network.apis.StatusAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.loggedBodyPrefKey
import java.io.EOFException
import java.net.URL
import retrofit2.Call
import timber.log.Timber

const val EXCEPTION_RESULT_NULL = "Call result was null!"
const val EXCEPTION_RESULT_NOT_SUCCESSFUL = "Call result was not null but not successful!"

fun sendMobileError(
    e: Exception,
    userDataProvider: UserDataProvider,
    lemonApi: LemonApi,
    systemUserName: String,
    call: String,
    isRetry :Boolean = false,
    httpBodyPersistencePrefsUtil: HttBodyPersistencePrefsUtil,
    url : URL?   //if this is not null, the json logged for this url is sent along
                            ) {

    // This is null when no url is given, so nothing is read or cleared.
    val loggedBodyPrefKey : String? = url?.loggedBodyPrefKey()

    // Only EOF and JSON parse errors are reported, and never on a retry.
    if((e is EOFException || e is JsonSyntaxException)&& !isRetry) {
        val logged = if(loggedBodyPrefKey!=null){httpBodyPersistencePrefsUtil.getString(loggedBodyPrefKey, null)}else{null}
        val errorMessage =
            "accountId: " + userDataProvider.accountId +
                    ", call: " + call +
                    ", exception: " + e + ", throwable: " + e.cause +
                    " json: " + logged

        Timber.d("----- sendMobileError: sending error message: $errorMessage")
        val errorCall: Call<StatusAnswer> = lemonApi.sendServerErrorFromMobile(
            systemUserName,
           errorMessage
        )
        // A failed report is only logged, never thrown, so the original error handling continues.
        try {
            errorCall.execute()
        } catch (iex: Exception) {
            Timber.d("----- Error sending mobile error for message: $errorMessage with exception: $iex")
        }
    }

    // The stored body is cleared for every exception type, so a later report never carries a stale
    // body.
    if(loggedBodyPrefKey!=null){
        httpBodyPersistencePrefsUtil.clearValue(loggedBodyPrefKey)
    }
}

fun LemonStatus?.checkCall(loginManager: LoginManager, userDataProvider: UserDataProvider, call:String) {

    when {
        // A null status throws, with the call name kept as the cause message.
        this == null -> {
            val cookieNotValidException = Throwable(call)
            throw(Exception(EXCEPTION_RESULT_NULL, cookieNotValidException))
        }
        !this.isSuccessful() -> {
            // On an invalid cookie the user logs in again, but the call still throws, so the
            // caller has to repeat it.
            if(this.message ==  "Cookie ERROR - cookie is not valid"){
                 loginManager.doLogin(userDataProvider.eMail,userDataProvider.password, deviceRatioString)
            }
            throw(Exception(EXCEPTION_RESULT_NOT_SUCCESSFUL))
        }
    }
}

fun Boolean.toIntFlag():Int{
    return if(this){1} else{0}
}
