/*
 * Builds signed request parameters. getSign sorts the entries by name through a TreeMap, joins
 * every pair except "sign" as key=value&, appends the fixed key pair and returns the MD5 as
 * lowercase hex. createEncryptionParam writes a timestamp and that signature into the caller's
 * map, then renders every entry as a query string.
 */
package com.seldevo.syej.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：按参数名排序的 key=value 串加上应用密钥，取MD5
 */
public class SignUtils {
    /**
     * Appended as the last key=... pair, so it is part of every signature.
     */
    private static final String APP_SECRET = "seldevo_syej_app";

    /**
     * Returns a new mutable map, which createEncryptionParam needs because it writes into the map
     * it is given.
     */
    public static Map<String, Object> getParameters() {
        return new HashMap<String, Object>();
    }

    /**
     * 计算签名，不含参数中已有的sign
     */
    public static String getSign(Map<String, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap fixes name order whatever the input order is, so {b=2, a=1, sign=x} yields
        // "a=1&b=2&key=...". Under natural ordering a null key would throw here, and a null value
        // is appended as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(parameters).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(APP_SECRET);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads leading zeros so the result is
            // always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this only wraps the checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加上时间戳和签名，拼成地址后面的参数串：?k=v&...&timestamp=...&sign=...
     */
    public static String createEncryptionParam(Map<String, Object> parameters) {
        // Put before signing so the timestamp is covered by the signature; it replaces any
        // existing timestamp entry.
        parameters.put("timestamp", System.currentTimeMillis());
        // getSign skips any existing "sign" entry, so signing an already signed map covers only
        // the other entries.
        parameters.put("sign", getSign(parameters));
        StringBuilder sb = new StringBuilder();
        // Entries are written in the map's own iteration order, not the sorted order used for
        // signing, and values are appended as they are. The first entry gets '?' and each later
        // one '&'.
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
