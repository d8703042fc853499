package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: name/value pairs in the order they were put. OkHttp sends them as a form body (post)
 * or as the query (get).
 */
public class OkHttpParams {
    /**
     * Package-private so OkHttp reads it directly. Putting a key again replaces its value but
     * keeps its first position.
     */
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
