/*
 * Holds one account's SMTP settings: email, host, port, SSL flag and a password kept in its stored
 * form. getPlainPassword decodes that stored form once through PasswordUtil.decrypt and keeps the
 * result in plainPassword for later calls. The getsm_ accessors mirror the ordinary getters, and
 * toString prints a summary.
 */
package com.sina.mail.model.dao;

import com.sina.mail.util.PasswordUtil;

public class SmtpConfig {
    private Long pkey;
    private String email;

    private String host;
    private int port;
    private boolean useSSL;

    private String password;

    // Decoded form of the stored password, computed on first access
    private String plainPassword;

    /**
     * The password comes last here, unlike in HttpConfig, where it comes before host. Pass it in
     * stored form, since getPlainPassword decrypts it.
     */
    public SmtpConfig(Long pkey, String email, String host, int port, boolean useSSL, String password) {
        this.pkey = pkey;
        this.email = email;
        this.host = host;
        this.port = port;
        this.useSSL = useSSL;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getHost() {
        return host;
    }

    public String getPassword() {
        return password;
    }

    public Long getPkey() {
        return pkey;
    }

    /**
     * Caches on the first non-null result. A null password yields null and is retried on the next
     * call. setPassword leaves any cached plainPassword in place.
     */
    public String getPlainPassword() {
        if (plainPassword == null) {
            String password = getPassword();
            if (password != null) {
                plainPassword = PasswordUtil.decrypt(password);
            }
        }
        return plainPassword;
    }

    public int getPort() {
        return port;
    }

    public boolean getUseSSL() {
        return this.useSSL;
    }

    /**
     * Same value as getEmail; each getsm_ method below likewise returns the field read by its
     * ordinary getter.
     */
    public String getsm_email() {
        return email;
    }

    public String getsm_host() {
        return host;
    }

    public String getsm_password() {
        return password;
    }

    public int getsm_port() {
        return port;
    }

    public boolean getsm_useSSL() {
        return this.useSSL;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    /**
     * Prints pkey, email, host and port only. password, plainPassword and useSSL are left out of
     * the text, so logging the object does not print the password.
     */
    @Override
    public String toString() {
        return "SmtpConfig{" +
                "pkey=" + pkey +
                ", email='" + email + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                '}';
    }

    public SmtpConfig() {
    }
}
