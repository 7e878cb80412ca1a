/*
 * Plain holder, with public fields, of an email provider's domain, display name and IMAP and SMTP
 * host, port and SSL settings.
 */
package com.sina.mail.model.dvo;

public class EmailServiceOperator {
    public String domain;
    public String displayName;

    public String imapHost;
    public int imapPort;
    public boolean imapUseSSL;
    public int imapSslPort;

    public String smtpHost;
    public int smtpPort;
    public boolean smtpUseSSL;
    public int smtpSslPort;
}
