package com.sina.mail.ixnovik.rest.fm

import app.mail.network.RequestTag
import com.sina.mail.ixnovik.rest.fm.pojo.FMBaseResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * The FM interface (user activation, client logout), on the API base of ENTApiManager.apiRetrofit.
 */
interface FMApi {

    /**
     * params is a JSON object, e.g. {"type":"minfo","userid":email,"enable_imap":"1"}.
     */
    @FormUrlEncoded
    @POST("fm/call")
    suspend fun call(
        @Query("token") token: String,
        @Tag refreshTokenOkTag: RequestTag,
        @Field("deviceid") deviceId: String,
        @Field("params") params: String
    ): FMBaseResp<Any>

    /**
     * sign is the hex HMAC-SHA1 of appKey + email + ts.
     */
    @FormUrlEncoded
    @POST("fm/logout")
    suspend fun logout(
        @Field("email") email: String,
        @Field("ts") ts: Long,
        @Field("appkey") appKey: String,
        @Field("sign") sign: String
    ): FMBaseResp<Any>
}
