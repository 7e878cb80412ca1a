/*
 * Retrofit endpoints for enterprise file transfer. upload posts one multipart part with the
 * session token and decodes an ENTResponse around ENTAttachmentFileWrapper, while both downloads
 * return the raw body.
 */
package com.sina.mail.model.dao.http;

import com.sina.mail.model.dvo.gson.ENTAttachmentFileWrapper;
import com.sina.mail.model.dvo.gson.ENTResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * 下载、上传
 */

public interface ENTDownloadUploadAPI {

    @Multipart
    @POST("1/upload?loginfrom=app")
    Call<ENTResponse<ENTAttachmentFileWrapper>> upload(@Query("token") String token,
                                                       @Part MultipartBody.Part part);

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url,
                       @Query("token") String token);

    @GET("1/businesscard?loginfrom=app")
    @Streaming
    Call<ResponseBody> downloadBusinessCard(@Query("token") String token);
}
