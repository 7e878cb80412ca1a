/*
 * Retrofit declarations for the public mail service: client update check, device registration and
 * sign-out, feedback with or without attachments, push registration and a plain streaming
 * download. Every call except download returns FreeMailResponse, and only uploadUserInfo passes a
 * token, as access_token.
 */
package com.sina.mail.model.dao.http;

import com.sina.mail.model.dvo.gson.FreeMailResponse;
import com.sina.mail.model.dvo.gson.SinaMailAPPVersion;
import com.sina.mail.model.dvo.gson.SinaMailDeviceID;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * 公有云API
 */

public interface SinaMailAPI {


    @GET("/1/check_client_version")
    Call<FreeMailResponse<SinaMailAPPVersion>> requestCheckUpdate(
            @Query("client_id")String clientId,
            @Query("test")boolean test);

    /**
     * This shares the 1/active_client path with uploadGlobalNotifySettings, which adds device_id
     * to the same client_data, client_id and hash parameters.
     */
    @POST("1/active_client")
    Call<FreeMailResponse<SinaMailDeviceID>> requestRegisterDevice(
            @Query("client_data")String params,
            @Query("client_id")String clientId,
            @Query("hash")String md5
    );

    /**
     * This call identifies the device by udid. The next method posts to the same path with
     * device_id instead, and both add ts and hash.
     */
    @POST("1/close_client")
    Call<FreeMailResponse<Object>> requestSignOutDeviceByUdid(
            @Query("client_id")String clientId,
            @Query("udid")String udid,
            @Query("ts")long ts,
            @Query("hash")String md5
            );

    @POST("1/close_client")
    Call<FreeMailResponse<Object>> requestSignOutDeviceByDeviceId(
            @Query("client_id")String clientId,
            @Query("device_id")String deviceId,
            @Query("ts")long ts,
            @Query("hash")String md5
            );

    /**
     * This is the query-only form: every field rides in the URL query, so long content lengthens
     * the URL.
     */
    @POST("1/feedback")
    Call<FreeMailResponse<Object>> feedback(@Query("client_id")String client_id,
                                                                     @Query("subject")String subject,
                                                                     @Query("content")String content,
                                                                     @Query("hash")String Hash,
                                                                     @Query("email")String email);

    /**
     * This overload of feedback sends the attachment list as multipart parts, while the text
     * fields stay in the query.
     */
    @Multipart
    @POST("1/feedback")
    Call<FreeMailResponse<Object>> feedback(@Query("client_id")String client_id,
                                                   @Query("subject")String subject,
                                                   @Query("content")String content,
                                                   @Query("hash")String Hash,
                                                   @Query("email")String email,
                                                   @Part List<MultipartBody.Part> att);

    /*##########################################################################################
    4、移动推送
   ##########################################################################################*/

    @POST("1/active_user")
    Call<FreeMailResponse<Object>> uploadUserInfo(
            @Query("access_token") String access_token,
            @Query("device_id") String device_id,
            @Query("user_data") String user_data,
            @Query("client_id") String clientId);


    @POST("1/active_client")
    Call<FreeMailResponse<Object>> uploadGlobalNotifySettings(
            @Query("device_id") String device_id,
            @Query("client_data") String client_data,
            @Query("client_id") String clientId,
            @Query("hash") String md5);

    /**
     * Fetches any full URL as a streamed, unbuffered body and, unlike
     * ENTDownloadUploadAPI.download, sends no token; the caller must read and close the body.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);


}
