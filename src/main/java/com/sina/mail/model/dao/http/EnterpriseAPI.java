/*
 * Retrofit declarations for the enterprise mail service: login, message ids, lists, flags,
 * deletion and moves, signatures, contacts, send and draft, account settings, push registration
 * and an upload check. Every method returns a Call of ENTResponse. Most pass the session token as
 * a token query or form field, but login sends email and psw, and send and draft take all their
 * fields from maps. Absolute URLs override the base URL, and leading-slash paths resolve from the
 * host root. Query keys follow the annotations, not the parameter names:
 * requestSegmentalFolderMids sends fromUidTo as fromUid and fromUid as toUid, and
 * requestMoveMailsTo sends text as tofid.
 */
package com.sina.mail.model.dao.http;

import com.sina.mail.model.dvo.gson.ENTAccountSetting;
import com.sina.mail.model.dvo.gson.ENTContactResponseBody;
import com.sina.mail.model.dvo.gson.ENTDepContactResponseBody;
import com.sina.mail.model.dvo.gson.ENTFolderList;
import com.sina.mail.model.dvo.gson.ENTMailDetail;
import com.sina.mail.model.dvo.gson.ENTMailUidList;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.ENTSegmentalMails;
import com.sina.mail.model.dvo.gson.ENTSignatureInfo;
import com.sina.mail.model.dvo.gson.ENTUserInfo;
import com.sina.mail.model.dvo.gson.EditPersonalContactResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * 企业邮箱
 */

public interface EnterpriseAPI {

    /*##########################################################################################
       1、登录
    ##########################################################################################*/

    /**
     * 登录检测，返回具体测试结果
     */
    @FormUrlEncoded
    @POST("https://mail.enterprise.example/login.php?loginfrom=app&output=json")
    Call<ENTResponse<ENTUserInfo>> requestUserInfo(@Field("email") String email,
                                                                          @Field("psw") String psw);

    /*##########################################################################################
       2、邮件
    ##########################################################################################*/
    /**
     * 或者邮件列表中所有邮件的id
     */
    @POST("1/listmessageids?loginfrom=app")
    Call<ENTResponse<ENTMailUidList>> requestFolderMids(@Query("token") String token,
                                                                   @Query("fid") Integer fid,
                                                                   @Query("imap") boolean isImap);

    /**
     * 分段获取mid
     */
    @POST("1/listmessageids?loginfrom=app")
    Call<ENTResponse<ENTMailUidList>> requestSegmentalFolderMids(@Query("token") String token,
                                                                            @Query("fid") Integer fid,
                                                                            @Query("imap") boolean isImap,
                                                                            @Query("fromUid") Integer fromUidTo,
                                                                            @Query("toUid") Integer fromUid,
                                                                            @Query("length") Integer uidLength);

    /**
     * 获取邮件列表
     */
    @POST("1/getmessagesbyids?type=1&loginfrom=app")
    Call<ENTResponse<ENTSegmentalMails>> requestMessagesByMid(@Query("token") String token,
                                                                             @Query("fid") Integer fid,
                                                                             @Query("mids[]") List<Long> text,
                                                                             @Query("imap") boolean isImap);

    /**
     * This uses the same endpoint and arguments as requestMessagesByMid, but with type=2 in place
     * of type=1. Retrofit expands the List into one mids[] parameter per element, so ids 5 and 9
     * go out as two mids[] values, and an empty list sends none.
     */
    @POST("1/getmessagesbyids?type=2&loginfrom=app")
    Call<ENTResponse<ENTSegmentalMails>> requestFlagsByMid(@Query("token") String token,
                                                                          @Query("fid") Integer fid,
                                                                          @Query("mids[]") List<Long> text,
                                                                          @Query("imap") boolean isImap);

    /**
     * 获取邮件详情
     * @param mid 当前邮件的mid
     */
    @POST("1/getmessage?loginfrom=app")
    Call<ENTResponse<ENTMailDetail>> requestMessageDetail(@Query("token") String token,
                                                                         @Query("fid") Integer fid,
                                                                         @Query("mid") String mid);

    /**
     * 设置邮件表情
     * @param fid 未读邮件的文件夹id
     * @param read 表场标记已度、将未读变为已读是true，其他都为false
     * @param star 表情标记将星标变为无星标是true，其他都为false
     * @param mids 需要标记的邮件id
     */
    @POST("1/batch_flagmessages?loginfrom=app")
    Call<ENTResponse<List>> requestSetFlags(@Query("token") String token,
                                                         @Query("fid") Integer fid,
                                                         @Query("read") boolean read,
                                                         @Query("star") boolean star,
                                                         @Query("mids[]") List<String> mids);

    /**
     * 标记已读接口
     * @param fid 未读邮件的文件夹id
     * @param readFlag 标记已度、将未读变为已读是true
     * @param mids 需要标记的邮件id
     */
    @POST("1/batch_flagmessages?loginfrom=app")
    Call<ENTResponse<List>> requestSetReadFlag(@Query("token") String token,
                                                              @Query("fid") Integer fid,
                                                              @Query("read") boolean readFlag,
                                                              @Query("mids[]") List<String> mids);

    /**
     * 标记星标接口
     * @param fid 未读邮件的文件夹id
     * @param starFlag 标记将星标变为无星标是true，其他都为false
     * @param mids 需要标记的邮件id
     */
    @POST("1/batch_flagmessages?loginfrom=app")
    Call<ENTResponse<List>> requestSetStarFlag(@Query("token") String token,
                                                              @Query("fid") Integer fid,
                                                              @Query("star") boolean starFlag,
                                                              @Query("mids[]") List<String> mids);

    /**
     * 删除邮件
     * @param fid 邮件的文件夹id
     * @param text 需要删除的邮件id
     */
    @POST("1/deletemessages?loginfrom=app")
    Call<ENTResponse<List>> requestDeleteMails(@Query("token") String token,
                                                              @Query("fid") Integer fid,
                                                              @Query("mids[]") List<String> text);

    /**
     * 移动邮件到文件夹
     * @param fid 邮件的文件夹id
     * @param text 目标文件夹id
     */
    @POST("1/movemessages?loginfrom=app")
    Call<ENTResponse<List>> requestMoveMailsTo(@Query("token") String token,
                                                              @Query("fid") Integer fid,
                                                              @Query("tofid") Integer text,
                                                              @Query("mids[]") List<String> mids);

    /**
     * 获取文件夹列表
     */
    @POST("1/listfolders?loginfrom=app")
    Call<ENTResponse<ENTFolderList>> requestFolderList(@Query("token") String token,
                                                                     @Query("imap") int hasCount);

    /*##########################################################################################
      3、签名
   ##########################################################################################*/

    /**
     * 获取用户签名列表
     */
    @GET("/1/getsignature?loginfrom=app")
    Call<ENTResponse<ENTSignatureInfo>> getSignatureList(@Query("token") String token);

    /**
     * 添加或是编辑签名
     * @param id 如是编辑则id与签名id，否者为null
     */
    @FormUrlEncoded
    @POST("/1/savesignature?loginfrom=app")
    Call<ENTResponse> saveSignature(@Field("token") String token,
                                                 @Field("title") String title,
                                                 @Field("content") String signature,
                                                 @Field("id") String id);

    /**
     * 删除签名
     */
    @FormUrlEncoded
    @POST("/1/delsignature?loginfrom=app")
    Call<ENTResponse> deleteSignature(@Field("token") String token,
                                                    @Field("id") String id);

    /**
     * 添加删除默认签名
     * @param id 需要设置为默认签名的id
     * @param defSign 设置为true
     */
    @FormUrlEncoded
    @POST("/1/defsignature?loginfrom=app")
    Call<ENTResponse> setDefaultSignature(@Field("token") String token,
                                                       @Field("id") String id,
                                                       @Field("defSign") boolean defSign);

    /*##########################################################################################
      4、联系人
    ##########################################################################################*/

    /**
     * 联系人列表
     */
    @POST("1/listcontact?loginfrom=app")
    Call<ENTResponse<ENTContactResponseBody>> requestContacts(@Query("token") String token);

    /**
     * 组织架构列表
     */
    @POST("1/listentcontact?loginfrom=app")
    Call<ENTResponse<ENTDepContactResponseBody>> requestEnterpriseContacts(@Query("token") String token);

    /**
     * 添加联系人
     */
    @FormUrlEncoded
    @POST("1/addcontact?loginfrom=app")
    Call<ENTResponse<EditPersonalContactResp>> requestAddContact(@Field("token") String token,
                                                                                    @Field("name") String name,
                                                                                    @Field("email") String email,
                                                                                    @Field("altEmail") String altEmail,
                                                                                    @Field("mobile") String mobile,
                                                                                    @Field("memo") String memo);


    /**
     * 更新联系人
     */
    @FormUrlEncoded
    @POST("1/updatecontact?loginfrom=app")
    Call<ENTResponse<EditPersonalContactResp>> requestUpdateContact(@Field("token") String token,
                                                                                       @Field("name") String name,
                                                                                       @Field("email") String email,
                                                                                       @Field("altEmail") String altEmail,
                                                                                       @Field("mobile") String mobile,
                                                                                       @Field("memo") String memo,
                                                                                       @Field("cid") String cid);

    /**
     * 删除联系人
     * @param uid 联系人id
     */
    @FormUrlEncoded
    @POST("1/deletecontact?loginfrom=app")
    Call<ENTResponse> requestDeleteContact(@Field("token") String token,
                                                        @Field("uid") Long uid);


    /*##########################################################################################
       5、发送/存草稿
   ##########################################################################################*/

    /**
     * 发送邮件
     * @param jsonMap 几个基本String参数
     * @param att 附件json字符串
     */
    @FormUrlEncoded
    @POST("1/sendmessage?loginfrom=app")
    Call<ENTResponse> sendMessage(@FieldMap() Map<String,String> jsonMap,
                                                   @FieldMap() Map<String,Boolean> booleanMap,
                                                   @Field("att") String att);

    /**
     * 保存草稿
     * @param jsonMap 几个基本String参数
     * @param att 附件json字符串
     */
    @FormUrlEncoded
    @POST("/1/savemessage?loginfrom=app")
    Call<ENTResponse> saveMessage(@FieldMap() Map<String,String> jsonMap,
                                                   @FieldMap() Map<String,Boolean> booleanMap,
                                                   @Field("att") String att);

    /*##########################################################################################
       6、账号设置
   ##########################################################################################*/

    /**
     * 请求账号设置信息
     */
    @GET("1/getsetting?loginfrom=app")
    Call<ENTResponse<ENTAccountSetting>> requestAccountSetting(@Query("token") String token);

    /*##########################################################################################
      7、移动推送
    ##########################################################################################*/

    @POST("https://api.mail.example/1/active_user")
    Call<ENTResponse<Object>> uploadUserInfo(
            @Query("access_token") String access_token,
            @Query("device_id") String device_id,
            @Query("user_data") String user_data,
            @Query("client_id") String clientId);


    /**
     * The absolute URL means the configured base URL is ignored here. No token is sent, only the
     * device id, client data, client id and hash. SinaMailAPI declares a call with the same path
     * and parameters that returns FreeMailResponse; when ENTResponseConverter decodes this one, an
     * r/d body is first reshaped into ENTResponse.
     */
    @POST("https://api.mail.example/1/active_client")
    Call<ENTResponse<Object>> uploadGlobalNotifySettings(
            @Query("device_id") String device_id,
            @Query("client_data") String client_data,
            @Query("client_id") String clientId,
            @Query("hash") String md5);

    /*##########################################################################################
      8、检查文件上传结果
    ##########################################################################################*/

    @FormUrlEncoded
    @POST("/1/download?loginfrom=app")
    Call<ENTResponse> checkUploadResult(@Field("token") String token,
                                                                    @Field("id") String att,
                                                                    @Field("exist") Boolean tag);

}
