/*
 * Declares the form-encoded POST endpoints for push settings and text feedback. Each returns an
 * unexecuted Retrofit Call wrapping FMBaseResp, so nothing is sent until the caller executes or
 * enqueues it.
 */
package api

import com.sina.mail.ixnovik.rest.fm.pojo.FMBaseResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * FM calls of the app (push settings, feedback), run through ENTApiManager.executeFmCall/fmRequest.
 */
interface AppFMApi {

    /**
     * The account-level setting sends token in the URL query, while deviceid and params go in the
     * form body.
     */
    @FormUrlEncoded
    @POST("fm/call")
    fun setAccountPushSetting(
        @Query("token") token: String,
        @Field("deviceid") deviceId: String,
        @Field("params") params: String
    ): Call<FMBaseResp<Any>>

    /**
     * The global setting carries no token and sends a sign form field instead.
     */
    @FormUrlEncoded
    @POST("fm/globalcall")
    fun setGlobalPushSetting(
        @Field("deviceid") deviceId: String,
        @Field("params") params: String,
        @Field("sign") sign: String
    ): Call<FMBaseResp<Any>>

    @FormUrlEncoded
    @POST("fm/feedback")
    fun submitFeedback(
        @Field("item") item: String,
        @Field("content") content: String,
        @Field("sign") sign: String,
        @Field("email") email: String
    ): Call<FMBaseResp<Any>>
}
