/*
 * Declares the Retrofit calls for login, messages, folders, contacts, signatures, settings and
 * sending, each wrapping its reply in ENTBaseResp. Every call after the login calls attaches a
 * RequestTag with @Tag, which TokenRetryInterceptor reads to decide whether to resend the request.
 * Suspend methods return the parsed reply directly. Methods returning Call send nothing until the
 * caller executes or enqueues them. Nullable @Query and @Field arguments are left out of the
 * request when null.
 */
package app.mail.network

import com.sina.mail.ixnovik.rest.pojo.ENTBaseResp
import ixnovik.pojo.Mail
import ixnovik.pojo.ContactPage
import ixnovik.pojo.DirectoryResult
import ixnovik.pojo.EnvelopeListResult
import ixnovik.pojo.FlagListResult
import ixnovik.pojo.FolderList
import ixnovik.pojo.MailQuery
import ixnovik.pojo.Profile
import ixnovik.pojo.SuggestionGroups
import ixnovik.pojo.UserIds
import ixnovik.pojo.UserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

interface MailApi {
    /**
     * Same request as login but returned as a Call the caller must run. Like every login call it
     * has no RequestTag, so the token interceptor returns its reply unchanged.
     */
    @FormUrlEncoded
    @POST("https://mail.example/login.php?loginfrom=app&output=json&client_id=YOUR_CLIENT_ID")
    fun loginCall(
            @Field("email") email: String,
            @Field("psw") password: String
    ): Call<ENTBaseResp<UserInfo>>

    /**
     * The absolute URL overrides the Retrofit base URL, and email and password travel as form
     * fields.
     */
    @FormUrlEncoded
    @POST("https://mail.example/login.php?loginfrom=app&output=json&client_id=YOUR_CLIENT_ID")
    suspend fun login(
            @Field("email") email: String,
            @Field("psw") password: String
    ): ENTBaseResp<UserInfo>

    /**
     * Same login form plus the verification fields. phone is omitted from the form when null, and
     * the other fields are always sent.
     */
    @FormUrlEncoded
    @POST("https://mail.example/login.php?loginfrom=app&output=json&client_id=YOUR_CLIENT_ID")
    suspend fun loginWithVerification(
            @Field("email") email: String,
            @Field("psw") psw: String,
            @Field("tel_token") tel_token: String,
            @Field("chk_tel_params") chk_tel_params: String,
            @Field("tel_code") tel_code: String,
            @Field("phone") phone: String?
    ): ENTBaseResp<UserInfo>

    /**
     * Every argument is a query on a POST with no body. fromUid is left out when null, and
     * sortType and imap default to desc and true.
     */
    @POST("2/messageids?loginfrom=app")
    suspend fun listMessageIds(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Query("fid") fid: Int,
            @Query("fromUid") from: Long?,
            @Query("length") limit: Int,
            @Query("sortType") sortType: String = "desc",
            @Query("imap") imap: Boolean = true,
    ): ENTBaseResp<MailQuery>

    /**
     * Each id becomes its own mids[] form field, so ids [5, 9] send two mids[] fields. type=1 is
     * fixed in the path and the reply is parsed as EnvelopeListResult.
     */
    @FormUrlEncoded
    @POST("2/messages?type=1&loginfrom=app")
    suspend fun listMessages(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("fid") fid: Int,
            @Field("mids[]") ids: List<Long>,
            @Field("imap") imap: Boolean,
    ): ENTBaseResp<EnvelopeListResult>

    /**
     * Same form as listMessages, but with type=2 in the path and the reply parsed as
     * FlagListResult. withLeft is sent under the imap field name.
     */
    @FormUrlEncoded
    @POST("2/messages?type=2&loginfrom=app")
    suspend fun listMessagesOfType(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("fid") fid: Int,
            @Field("mids[]") ids: List<Long>,
            @Field("imap") withLeft: Boolean,
    ): ENTBaseResp<FlagListResult>

    /**
     * Message ids are strings here, unlike the Long ids of listMessages, and each one becomes its
     * own mids[] field.
     */
    @FormUrlEncoded
    @POST("1/deletemessages?loginfrom=app")
    suspend fun deleteMessages(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("fid") fid: Int,
            @Field("mids[]") midList: List<String>,
    ): ENTBaseResp<Any>

    /**
     * fid and mid go as query parameters on a bodiless POST, and fixed_att=true is fixed in the
     * path.
     */
    @POST("1/getmessage?loginfrom=app&fixed_att=true")
    suspend fun getMessage(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Query("fid") fid: Int,
            @Query("mid") mid: String
    ): ENTBaseResp<Mail>

    @POST("1/listfolders?loginfrom=app")
    suspend fun listFolders(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Query("imap") requestFolderPath: Int
    ): ENTBaseResp<FolderList>

    /**
     * Returns a Call, so nothing is sent until the caller runs it. Only the token and the tag are
     * passed.
     */
    @POST("1/listcontact?loginfrom=app")
    fun listContacts(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag
    ): Call<ENTBaseResp<ContactPage>>

    /**
     * The only GET in this interface. The token travels in the query and the reply is parsed as
     * Profile.
     */
    @GET("1/getsetting?loginfrom=app")
    suspend fun getSetting(
        @Query("token") accessToken: String,
        @Tag refreshTokenOkTag: RequestTag
    ): ENTBaseResp<Profile>

    /**
     * The leading slash resolves this path against the host root, not the base URL's path, unlike
     * the 1/ and 2/ paths. createSignature and saveSignature share this endpoint, and
     * saveSignature adds an id field and parses its reply as Any rather than String.
     */
    @FormUrlEncoded
    @POST("/1/savesignature?loginfrom=app")
    fun createSignature(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("title") title: String,
            @Field("content") content: String
    ): Call<ENTBaseResp<String>>

    @POST("/1/getsignature?loginfrom=app")
    fun getSignature(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
    ): Call<ENTBaseResp<SuggestionGroups>>

    /**
     * defSign is form-encoded from the Boolean as true or false.
     */
    @FormUrlEncoded
    @POST("/1/defsignature?loginfrom=app")
    fun setDefaultSignature(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("id") id: String,
            @Field("defSign") defSign: Boolean
    ): Call<ENTBaseResp<Any>>

    @FormUrlEncoded
    @POST("/1/savesignature?loginfrom=app")
    fun saveSignature(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("title") title: String,
            @Field("content") content: String,
            @Field("id") id: String
    ): Call<ENTBaseResp<Any>>

    @FormUrlEncoded
    @POST("/1/delsignature?loginfrom=app")
    fun deleteSignature(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("id") id: String
    ): Call<ENTBaseResp<Any>>

    /**
     * Here the token goes in the form body, not the query, and the URL adds exist=true. The
     * interceptor's UrlTag retry rewrites only URL query parameters.
     */
    @FormUrlEncoded
    @POST("/1/download?loginfrom=app&exist=true")
    suspend fun downloadAttachment(
            @Field("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("id") ids: String
    ): ENTBaseResp<Any>

    /**
     * Each id becomes a repeated uid field with no [] suffix, unlike the mids[] lists.
     */
    @FormUrlEncoded
    @POST("1/deletecontact?loginfrom=app")
    fun deleteContacts(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("uid") cid: List<String>
    ): Call<ENTBaseResp<Any>>
    @POST("1/listentcontact?loginfrom=app")
    fun listEntContacts(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
    ): Call<ENTBaseResp<DirectoryResult>>

    /**
     * Nullable fields are dropped when null, so a call without draftMid omits mid and one without
     * timedSend omits sendtime. separately is always sent.
     */
    @FormUrlEncoded
    @POST("2/savemessage?loginfrom=app")
    suspend fun saveMessage(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("from") from: String?,
            @Field("to") to: String?,
            @Field("cc") cc: String?,
            @Field("bcc") bcc: String?,
            @Field("separately") separately: Boolean,
            @Field("subject") subject: String?,
            @Field("body") body: String?,
            @Field("att") attIds: String?,
            @Field("mid") draftMid: String?,
            @Field("sendtime") timedSend: Long?
    ): ENTBaseResp<Any>

    /**
     * Shares saveMessage's fields except sendtime. It adds savesent, which is always sent, and
     * replyMid and forwardMid, which are omitted when null.
     */
    @FormUrlEncoded
    @POST("2/sendmessage?loginfrom=app")
    suspend fun sendMessage(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("from") from: String?,
            @Field("to") to: String?,
            @Field("cc") cc: String?,
            @Field("bcc") bcc: String?,
            @Field("separately") separately: Boolean,
            @Field("subject") subject: String?,
            @Field("body") body: String?,
            @Field("att") attIds: String?,
            @Field("mid") draftMid: String?,
            @Field("savesent") saveToSentFolder: Boolean,
            @Field("replyMid") replayMid: String?,
            @Field("forwardMid") forwardMid: String?
    ): ENTBaseResp<Any>

    /**
     * cid, name and email are always sent, while altEmail, mobile and memo are dropped when null.
     * description travels as memo.
     */
    @FormUrlEncoded
    @POST("1/updatecontact?loginfrom=app")
    fun updateContact(
            @Query("token") token: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("cid") cid: String,
            @Field("name") name: String,
            @Field("email") email: String,
            @Field("altEmail") altEmail: String?,
            @Field("mobile") mobile: String?,
            @Field("memo") description: String?
    ): Call<ENTBaseResp<UserIds>>

    /**
     * Only name and email are required, and the three nullable arguments are omitted when null.
     */
    @FormUrlEncoded
    @POST("1/addcontact?loginfrom=app")
    fun addContact(
            @Query("token") token: String,
            @Tag tag: RequestTag,
            @Field("name") name: String,
            @Field("email") address: String,
            @Field("altEmail") mobile: String?,
            @Field("mobile") department: String?,
            @Field("memo") organizationName: String?
    ): Call<ENTBaseResp<UserIds>>

    /**
     * targetId is sent as tofid next to fid, and each mid becomes its own mids[] field.
     */
    @FormUrlEncoded
    @POST("1/movemessages?loginfrom=app")
    suspend fun moveMessages(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("fid") fid: Int,
            @Field("tofid") targetId: Int,
            @Field("mids[]") midList: List<String>
    ): ENTBaseResp<Any>

    /**
     * read and star default to null and are then omitted. So a call with read = true and mids
     * ["a"] sends fid, read=true and mids[]=a, with no star field. pin travels as star.
     */
    @FormUrlEncoded
    @POST("1/batch_flagmessages?loginfrom=app")
    suspend fun flagMessages(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("fid") fid: Int,
            @Field("read") read: Boolean? = null,
            @Field("star") pin: Boolean? = null,
            @Field("mids[]") mids: List<String>
    ): ENTBaseResp<Any>

    /**
     * Sends a single nickname form field and parses the reply as ENTBaseResp<Any>.
     */
    @FormUrlEncoded
    @POST("1/updatesetting?loginfrom=app")
    suspend fun updateSetting(
            @Query("token") accessToken: String,
            @Tag refreshTokenOkTag: RequestTag,
            @Field("nickname") nickname: String
    ): ENTBaseResp<Any>
}
