/*
 * Defines the app's single checked exception type, which carries an integer error code next to its
 * message. Code outside this class can build instances only through the static generateException
 * factories. These look the code up in getLocalizedMessage, which maps known codes to string
 * resources read from the MailApp application context or to fixed Chinese text. The caller's
 * message may then replace that text. The public int constants at the end are the codes, and
 * isNeedSecondaryAuth and isAuthException let handlers classify a caught error by its code alone.
 */
package com.sina.mail.model.dvo;

import android.app.Application;

import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;

public class SMException extends Exception
{
    /**
     * Error code fixed at construction; it is the only value isNeedSecondaryAuth and
     * isAuthException inspect, and it is 0 (ERROR_NONE) when the message-only constructor is used.
     */
    private final int code;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_TRIGGER = 1;


    //==============================================================================================
    //
    //      Static Factory Methods
    //
    //==============================================================================================

    public static SMException generateException(int c)
    {
        // Codes with no case in getLocalizedMessage yield an empty message here, e.g.
        // generateException(SAPI_TOKEN_ERROR).getMessage() is "".
        String msg = getLocalizedMessage(c);
        return new SMException(c, msg);
    }

    public static SMException generateException(int c, String s, boolean useDefaultMessage)
    {
        String msg = getLocalizedMessage(c);
        // The caller's text s replaces the looked-up message when useDefaultMessage is true or the
        // lookup gave nothing; a null s always keeps the lookup. E.g. FILE_IS_NOT_EXIST with
        // useDefaultMessage false keeps the fixed text, and with true it becomes s;
        // SAPI_TOKEN_ERROR becomes s either way because its lookup is empty.
        if (s != null && (useDefaultMessage || msg.length() == 0))
        {
            msg = s;
        }
        return new SMException(c, msg);
    }


    //==============================================================================================
    //
    //      Private Init Methods
    //
    //==============================================================================================

    private SMException(String s)
    {
        super(s);
        code = 0;
    }

    /**
     * Private, so codes enter only through the factories; the message goes to Exception and is
     * read back with getMessage().
     */
    private SMException(int c, String s)
    {
        super(s);
        code = c;
    }


    //==============================================================================================
    //
    //      Getter
    //
    //==============================================================================================


    public int getCode()
    {
        // Returns the code given to the factory, so handlers can switch on it as isAuthException
        // does.
        return code;
    }


    //==============================================================================================
    //
    //      Internal Methods
    //
    //==============================================================================================



    /** 读取国际化记录 */
    private static String getLocalizedMessage(int code)
    {
        // Starts empty so any code without a case returns "" through the default branch, which
        // generateException(int, String, boolean) treats as no message. This static int overload
        // does not override Throwable.getLocalizedMessage(), which on an instance still returns
        // the stored message.
        String string = "";
        // The application context is fetched up front but only the resource-backed cases use it;
        // fixed-text cases such as SAPI_IP_FORBIDDEN never call getString.
        Application context = MailApp.getInstance();

        // Case labels must be compile-time constants, which is why every code is static final; a
        // case whose constant equals another case's value will not compile, so new codes need
        // distinct numbers.
        switch (code) {
            case ERROR_NONE:

                string = "没有错误。";
                break;


            //------------ SAPI Error Code ------------//

            case SAPI_SECONDARY_AUTH_KEY_ERROR:
            // Stacked labels share one message: both codes here show the retry tip.
            case SAPI_ACTIVE_USER_FAIL:
                string = context.getString(R.string.retry_tips);
                break;
            case SAPI_MISS_DEVICEID:
                string = context.getString(R.string.SAPI_MISS_DEVICEID);
                break;
            case SAPI_EMAIL_NOT_SUPPORT:
            case SAPI_ACCOUNT_NOT_SUPPORTED:
                // Email not supported
                string = context.getString(R.string.SAPI_ACCOUNT_NOT_SUPPORTED);
                break;
            case SAPI_IP_FORBIDDEN:
                // 需要二次认证
                string = "请进行二次认证";
                break;
            case SAPI_WRONG_PASSWORD:
                // wrong password with count
                string = context.getString(R.string.SAPI_WRONG_PASSWORD);
                break;
            case SAPI_WRONG_PWD_TOO_MANY:
                string = "密码错误次数过多，账号被锁定一段时间，请稍后再试。";
                break;
            case SAPI_ACCESS_TOKEN_EXPIRED:
                string = context.getString(R.string.SAPI_ACCESS_TOKEN_EXPIRED);
                break;
            case SAPI_VIP_EXPIRED:
                // vip到期 邮箱被锁定
                string = context.getString(R.string.SAPI_VIP_EXPIRED);
                break;
            case SAPI_ACCOUNT_FORBIDEN:
                // 账号被锁定
                string = "账户已被锁定，请稍后再试。";
                break;
            case SAPI_EMAIL_IS_NOT_EXIST:
                // email not exist
                string = context.getString(R.string.SAPI_EMAIL_IS_NOT_EXIST);

                break;
            case SAPI_EMPTY_DATA:
                // no data return
                string = context.getString(R.string.SAPI_EMPTY_DATA);
                break;


            //------------ UI Error Code ------------//

            case UI_MAIL_HAS_NO_SENDER:
                string = context.getString(R.string.UI_MAIL_HAS_NO_SENDER);
                break;
            case UI_MAIL_HAS_NO_RECIPIENT:
                string = context.getString(R.string.UI_MAIL_HAS_NO_RECIPIENT);
                break;
            case UI_MAIL_HAS_NO_SUBJECT:
                string = context.getString(R.string.UI_MAIL_HAS_NO_SUBJECT);
                break;


            //------------ Entity Error Code ------------//

            case ENT_AUTH_FAULT:
            // An empty password and a general auth fault show the same resource text, and both
            // also count as auth errors in isAuthException.
            case ENT_AUTH_EMPTY_PWD:
                string = context.getString(R.string.ENT_AUTH_FAULT);
                break;

            case ENT_TOKEN_INVALID:
                string = context.getString(R.string.ENT_TOKEN_INVALID);
                break;

            case ENT_TOKEN_EXPIRED:
                string = context.getString(R.string.ENT_TOKEN_EXPIRED);
                break;


            //------------ Entity DAO Error Code ------------//

            case DAO_ENTITY_IS_DELETED:
                string = "这条NSManagedObject记录已被删除。";
                break;
            case DAO_ACCOUNT_ALREADY_BINDED:
                string = "账户存在。";
                break;


            //------------ Entity Service Error Code ------------//

            case AT_OPERATION_CANCELED:
                string = "操作被主动取消。";
                break;
            case AT_ACCOUNT_IS_NULL:
                string = "账户不存在。";
                break;
            case AT_CANNOT_FIND_IMAPCONFIG:
                string = "找不到对应账户的IMAP配置文件。";
                break;
            case AT_ISNOT_RUNNABLE:
                string = "AsyncTransaction不是可以运行的状态。";
                break;


            case AT_ATTACHMENT_DOWNLOAD_FAULT:
                string = "附件下载失败。";
                break;
            case AT_SENDMAIL_FAULT:
                string = "邮件发送失败。";
                break;
            case AT_GENERATE_MAIL_NO_MAILBODY:
                string = "构建邮件内容时，没有找到邮件正文缓存。";
                break;
            case AT_OVER_LIMIT_MAIL_SIZE:
                string = "超过了邮件大小限制。";
                break;
            case AT_IMAGE_COMPRESS_ERROR:
                string = "图像附件压缩失败。";
                break;
            case AT_UPLOAD_MAIL_FAULT:
                string = "邮件上传失败。";
                break;


            //------------ File Error Code ------------//

            case FILE_ASSET_COPY_FAULT:
                string = "从原始地址拷贝图片失败。";
                break;
            case FILE_CREATE_FALUT:
                string = "文件保存失败。";
                break;
            case FILE_IS_NOT_EXIST:
                string = "文件不存在。";
                break;

            default:
                break;
        }

        return string;
    }


    //==============================================================================================
    //
    //      Static Methods
    //
    //==============================================================================================

    public static boolean isNeedSecondaryAuth(Object error) {
        // Accepts any Object so a raw callback error can be passed in; null or any non-SMException
        // gives false, and only code SAPI_IP_FORBIDDEN gives true.
        if (error != null && error instanceof SMException && ((SMException) error).code == SAPI_IP_FORBIDDEN) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true only for an SMException whose code is one of the labels below; null, other
     * Exception types and all other codes, including SAPI_ACCESS_TOKEN_EXPIRED and
     * ENT_TOKEN_EXPIRED, return false.
     */
    public static boolean isAuthException(Exception error) {
        if (error instanceof SMException) {
            SMException e = (SMException) error;

            // Every listed label falls through to the single return true, so adding a code to the
            // set needs only another case label.
            switch (e.getCode()) {
                case SAPI_ACCOUNT_NOT_SUPPORTED:
                case SAPI_TOKEN_ERROR:
                case SAPI_ACCOUNT_FORBIDEN:
                case SAPI_EMAIL_IS_NOT_EXIST:
                case SAPI_EMAIL_NOT_SUPPORT:
                case SAPI_WRONG_PWD_TOO_MANY:
                case SAPI_WRONG_PASSWORD:
                case SAPI_VIP_EXPIRED:

                case ENT_AUTH_EMPTY_PWD:
                case ENT_AUTH_FAULT:

                case ENT_TOKEN_INVALID:

                    return true;
            }
        }
        return false;
    }


    //==============================================================================================
    //
    //      Error Code
    //
    //==============================================================================================


    // Sapi
    public final static int SAPI_EMPTY_DATA = 900100;

    /**
     * SAPI_TOKEN_ERROR has no case in getLocalizedMessage, so its exceptions carry only what the
     * caller passes to generateException(int, String, boolean).
     */
    public final static int SAPI_TOKEN_ERROR = 10520;
    // token error

    public final static int SAPI_ACCOUNT_FORBIDEN = 11507;
    // 账号被锁定

    public final static int SAPI_IP_FORBIDDEN = 10525;    // 需要二次认证

    public final static int SAPI_ACCESS_TOKEN_EXPIRED = 10505;

    public final static int SAPI_ACCOUNT_NOT_SUPPORTED = 11503;

    public final static int SAPI_VIP_EXPIRED = 11506;
    // vip到期 邮箱被锁定

    public final static int SAPI_EMAIL_IS_NOT_EXIST = 10522;
    // email not exist

    public final static int SAPI_EMAIL_NOT_SUPPORT = 10523;
    // Email not supported

    public final static int SAPI_WRONG_PASSWORD = 10521;
    // wrong password with count

    public final static int SAPI_WRONG_PWD_TOO_MANY = 10524;
    //密码错误次数过多，账号被锁定一段时间，请稍后再试。

    public final static int SAPI_SECONDARY_AUTH_KEY_ERROR = 10526;
    /**
     * This code likewise has no lookup text; of the two secondary-auth codes only
     * SAPI_SECONDARY_AUTH_KEY_ERROR maps to the retry tip.
     */
    public final static int SAPI_SECONDARY_AUTH_ALREADY_SUCCEEDED = 10527;


    public static final int SAPI_MISS_DEVICEID = 11591;        //缺少 deviceId 参数
    public static final int SAPI_ACTIVE_USER_FAIL = 11592;    //激活用户失败


    // UI
    public final static int UI_MAIL_HAS_NO_SENDER = 903001;
    public final static int UI_MAIL_HAS_NO_RECIPIENT = 903002;
    public final static int UI_MAIL_HAS_NO_SUBJECT = 903003;


    //Entity
    public final static int ENT_AUTH_FAULT = 10001002;
    public static final int ENT_AUTH_EMPTY_PWD = 10001001;

    //token失效
    public final static int ENT_TOKEN_INVALID = 10011505;        // token无效
    public final static int ENT_TOKEN_EXPIRED = 10011506;        // token过期

    //附件发送相关
    public static final int ENT_UPLOAD_ATT_SIZE_ERROR  = 1001001;    //上传附件大小超限
    /**
     * The ENT_UPLOAD_ATT_* codes have no lookup text and are not auth errors for isAuthException,
     * so a caller-supplied message is their only text.
     */
    public static final int ENT_UPLOAD_ATT_CHECK_ERROR = 1001002;    //上传附件检查有误
    public static final int ENT_UPLOAD_ATT_OVER_SIZE   = 1001003;    //上传附件尺寸过大
    public static final int ENT_UPLOAD_ATT_GENERATE_ERROR = 1001004; //生成上传附件出错


    // EntityDAO： NSManagedObject DAO
    public final static int DAO_ENTITY_IS_DELETED = 902001;

    public final static int DAO_ACCOUNT_ALREADY_BINDED = 902003;

    // EntityService
    public final static int AT_OPERATION_CANCELED = 900101;

    public final static int AT_ACCOUNT_IS_NULL = 900102;

    public final static int AT_CANNOT_FIND_IMAPCONFIG = 900103;

    public final static int AT_ISNOT_RUNNABLE = 900104;

    public final static int AT_ATTACHMENT_DOWNLOAD_FAULT = 900201;

    public final static int AT_SENDMAIL_FAULT = 900202;

    /** 构建邮件内容时，没有找到邮件正文缓存*/
    public final static int AT_GENERATE_MAIL_NO_MAILBODY = 900203;

    /** 超过了邮件大小限制*/
    public final static int AT_OVER_LIMIT_MAIL_SIZE = 900204;


    /** 生成邮件附件时，某一个附件没有Name*/
    public final static int AT_GENERATE_ATTACHMENT_NO_NAME = 900205;

    /** 将要发送的图片附件，压缩失败*/
    public final static int AT_IMAGE_COMPRESS_ERROR = 900206;


    /** 邮件上传失败*/
    public final static int AT_UPLOAD_MAIL_FAULT = 900207;

    public final static int AT_CANNOT_LOAD_MORE = 900208;

    // store 不存在
    public final static int STORE_ISNOT_EXIST = 900301;

    // 文件资源
    /**
     * 从原始地址拷贝图片失败
     */
    public final static int FILE_ASSET_COPY_FAULT = 901001;

    public final static int FILE_CREATE_FALUT = 901002;

    public final static int FILE_IS_NOT_EXIST = 901003;


    public final static int FILE_IS_EXIST = 901004;

    public final static int IMAGE_IS_COMPRESSED = 901005;

    /**
     * Like STORE_ISNOT_EXIST, FILE_IS_EXIST and IMAGE_IS_COMPRESSED, this code has no case in
     * getLocalizedMessage and produces an empty default message.
     */
    public final static int REGISTRATION_ID_NULL = 904001;


}
