package api

import com.sina.mail.ixnovik.rest.pojo.ENTBaseResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * ENT calls of the app outside MailApi, on ENTApiManager.apiRetrofit.
 */
interface AppEntApi {

    /**
     * Sends the SMS code for the phone check of a login answered with 1019/1020.
     */
    @FormUrlEncoded
    @POST("1/sendverifycode?loginfrom=app")
    suspend fun requestVerifyCode(
        @Field("tel_token") telToken: String?,
        @Field("chk_tel_params") chkTelParams: String?,
        @Field("mobile") mobile: String?
    ): ENTBaseResp<Any>
}
