/*
 * Sends the device's push token to the backend as a Retrofit form POST. PushManager builds the
 * PushApi proxy once. updatePushToken then reads the account id and device id from
 * UserDataProvider, makes a synchronous call and reduces the answer to a Boolean.
 */
package com.synotia.lemon.push

import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.StatusAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.UserDataProvider
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import timber.log.Timber

/**
 * The server call that registers this device's push token for the signed-in account.
 */
interface PushApi {
    @FormUrlEncoded
    @POST("updatePushToken.php")
    fun updatePushToken(
        @Field("accountId") accountId: Int,
        @Field("systemuserName") systemUserName: String,
        @Field("UDID") udid: String,
        @Field("pushToken") pushToken: String,
        @Field("platform") platform: String
    ): Call<StatusAnswer>
}

/**
 * Tells the server the push token Firebase gives this device, so pushes for the account reach the
 * device. Without a signed-in user the token is not sent.
 */
class PushManager(
    retrofit: Retrofit,
    private val backendConfig: BackendConfig,
    private val userDataProvider: UserDataProvider
) {
    private val mmPushApi = retrofit.create(PushApi::class.java)

    /**
     * Blocking. True when the server has taken the token.
     */
    fun updatePushToken(token: String): Boolean {
        val udid = userDataProvider.getUuid()
        // With no account data or no device id, nothing is sent and the result is false.
        if (userDataProvider.isEmpty() || udid == null) return false
        return try {
            // execute() blocks the calling thread until the server answers.
            mmPushApi.updatePushToken(userDataProvider.getAccountId(), backendConfig.systemUserName, udid, token, "android")
                .execute().body().isSuccessful()
        } catch (e: Exception) {
            // Network and parsing failures are logged and reported as false rather than thrown.
            Timber.e(e, "----- push token not sent")
            false
        }
    }
}
