/*
 * Declares one multipart POST that sends the feedback text fields as parts, followed by any number
 * of file parts, and returns an unexecuted Retrofit Call.
 */
package api

import com.sina.mail.ixnovik.rest.fm.pojo.FMBaseResp
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Feedback with images and log files, on ENTApiManager.uploadApiRetrofit.
 */
interface AppFMUploadApi {

    @Multipart
    @POST("fm/feedbackupload")
    fun upload(
        @Part("item") item: RequestBody,
        @Part("content") content: RequestBody,
        @Part("sign") sign: RequestBody,
        @Part("email") email: RequestBody,
        @Part files: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Call<FMBaseResp<Any>>
}
