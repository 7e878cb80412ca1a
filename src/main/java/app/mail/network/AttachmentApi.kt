/*
 * Declares two Retrofit multipart uploads to one endpoint, with the token as a URL query. One
 * returns a FileRef and the other a FileList.
 */
package app.mail.network

import com.sina.mail.ixnovik.rest.pojo.ENTBaseResp
import ixnovik.pojo.FileList
import ixnovik.pojo.FileRef
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AttachmentApi {
    @Multipart
    @POST("2/upload?loginfrom=app")
    suspend fun uploadAttachment(
            @Query("token") token: String,
            @Part part: MultipartBody.Part
    ): ENTBaseResp<FileRef>

    /**
     * Each list element goes out as its own part. JvmSuppressWildcards keeps Kotlin's List from
     * compiling to a wildcard type, which Retrofit rejects.
     */
    @Multipart
    @POST("2/upload?loginfrom=app")
    suspend fun uploadAttachments(
        @Query("token") access_token: String,
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>,
    ): ENTBaseResp<FileList>
}
