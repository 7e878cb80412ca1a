/*
 * Two Retrofit calls to the same upload endpoint that differ only in sending one multipart part or
 * a list of parts, and so in the response data type.
 */
package com.sina.mail.model.dao.http;

import com.sina.mail.model.dvo.gson.ENTAttListUpload;
import com.sina.mail.model.dvo.gson.ENTAttSingleUpload;
import com.sina.mail.model.dvo.gson.ENTResponse;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 附件上传API
 */

public interface ENTMailUploadAttAPI {

    /**
     * The leading slash resolves the path from the host root of the base URL and drops any base
     * path.
     */
    @Multipart
    @POST("/1/upload?loginfrom=app")
    Call<ENTResponse<ENTAttSingleUpload>> uploadSingleAttFile(@Query("token") String token,
                                                                                 @Part MultipartBody.Part part);

    @Multipart
    @POST("/1/upload?loginfrom=app")
    Call<ENTResponse<ENTAttListUpload>> uploadListAttFile(@Query("token") String token,
                                                                             @Part List<MultipartBody.Part> parts);
}
