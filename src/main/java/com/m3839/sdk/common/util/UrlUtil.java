package com.m3839.sdk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {
    /**
     * "k1=v1&k2=v2", keys and values URL-encoded as UTF-8; "" for a null or empty map.
     */
    public static String buildQuery(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        try {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // URLEncoder turns a space into "+", so "a b" becomes "a+b". A null value becomes
                // empty: {a=null} gives "a=".
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch does not run.
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /**
     * The url with the params added to its query string.
     */
    public static String appendParams(String url, Map<?, ?> params) {
        String query = buildQuery(params);
        // A null or empty map leaves the url unchanged, with no trailing "?".
        if (query.isEmpty()) return url;
        // "&" is used when the url already has a query, so "p?x=1" plus {y=2} gives "p?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
