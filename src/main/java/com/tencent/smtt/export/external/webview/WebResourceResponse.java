/*
 * Describes a web resource response through getters for the MIME type, the encoding, the HTTP
 * status code and status text, the response headers as a name-to-value map, and the body as an
 * InputStream.
 */
package com.tencent.smtt.export.external.webview;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {

    public String getMimeType() {
        throw null;
    }

    public String getEncoding() {
        throw null;
    }

    public int getStatusCode() {
        throw null;
    }

    public String getStatusText() {
        throw null;
    }

    public Map<String, String> getResponseHeaders() {
        throw null;
    }

    public InputStream getData() {
        throw null;
    }

}
