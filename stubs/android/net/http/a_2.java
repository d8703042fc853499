// Stand-in for the SSL certificate type under the short name the X5 web view SDK (Tencent TBS) ships it as
// (android.net.http.SslCertificate in the platform).
package android.net.http;

/**
 * Certificate of a page's SSL connection. The code names the type only.
 */
public class a_2 {
}
