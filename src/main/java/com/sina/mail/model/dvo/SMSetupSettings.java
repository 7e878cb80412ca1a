/*
 * Holds push-notification preferences and device push tokens, and serializes them with Gson into
 * JSON request bodies tagged "type":"minfo". Each encode method picks its own set of keys from the
 * fields.
 */
package com.sina.mail.model.dvo;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SMSetupSettings
{
    public String email;
    public boolean noticeEnabled;   /**   消息推送    */
    public boolean noticeMode;  /**    提醒方式       */
    public boolean inboxOnly;   /**    收件箱提醒     */

    /**
     * Tokens default to "" so an unset token is sent as an empty string.
     */
    public String spnsToken = "";
    public String hw_token  = "";
    public String mi_token  = "";
    public String oppo_token = "";
    public String vivo_token = "";


    public String encodeGlobalSetting()
    {
        Map<String, Object> dic = new HashMap<>();
        dic.put("type", "minfo");
        // Booleans are sent as 1 or 0 here, while "sinapush" is sent as JSON true.
        dic.put("notice_enable", noticeEnabled ? 1 : 0);
        dic.put("sinapush", true);
        dic.put("spns_token", spnsToken);
        dic.put("hw_token",hw_token);
        dic.put("mi_token",mi_token);
        dic.put("oppo_token",oppo_token);
        dic.put("vivo_token",vivo_token);


        return new Gson().toJson(dic);
    }

    public String encodeAccountSetting()
    {
        Map<String, Object> dic = new HashMap<>();
        dic.put("type", "minfo");
        // The email field is sent under the key "userid"; key order in the JSON follows HashMap,
        // not insertion order.
        dic.put("userid", email);
        dic.put("notice_enable", noticeEnabled ? 1 : 0);
        dic.put("notice_mode",   noticeMode    ? 1 : 0);
        dic.put("inbox_only",    inboxOnly     ? 1 : 0);

        return new Gson().toJson(dic);
    }

    public String encodeRegistDevice(String udid)
    {
        Map<String, Object> dic = new HashMap<>();
        dic.put("type", "minfo");
        dic.put("udid", udid);

        return new Gson().toJson(dic);
    }
}
