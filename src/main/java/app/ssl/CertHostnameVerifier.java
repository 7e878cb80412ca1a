/*
 * Accepts a TLS host only if the peer's first certificate passes CertChecker.check for that host,
 * then runs SessionCleaner.clean and returns true; any SSLException in those steps is logged and
 * yields false.
 */
package app.ssl;

import app.push.log.AppLogger;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.session.SessionCleaner;

public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * 检查证书/域名是否正确
     * @param host  指目标URL中的主机名
     * @param session  指当前会话信息
     * @return  true or false
     */
    @Override
    public final boolean verify(String host, SSLSession session) {
        try {
            // Index 0 is the peer's own certificate; the rest of the chain is not examined here.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            AppLogger.info("","verify: certificate is : "+cert.getSubjectDN().getName());

            CertChecker.check(host, cert);
            SessionCleaner.clean();
            return true;

        } catch (SSLException e) {
            AppLogger.error("","SSLException : "+e.getMessage());
            return false;
        }
    }

}
