/*
 * Describes one request: its URL, the class the reply should be turned into, and its parameter
 * map. The URL's server can be overridden by a system property. Parameters default to the signed
 * set from SignUtils on first read.
 */
package com.seldevo.syej.http.entity;

import com.seldevo.syej.utils.SignUtils;

import java.util.Map;

/**
 * 请求参数：地址、返回数据要转换成的类、请求参数
 */
public class RequestParameter {
    private String requestUrl;
    private Class<?> cls;
    private Map<String, Object> parameters;

    public RequestParameter(String requestUrl) {
        // With this constructor the result class is null.
        this(requestUrl, null);
    }

    public RequestParameter(String requestUrl, Class<?> cls) {
        this.requestUrl = requestUrl;
        this.cls = cls;
    }

    /**
     * 系统属性syej.server设置时，用它替换地址中的服务器
     */
    public static String resolveServer(String url) {
        String server = System.getProperty("syej.server");
        // When the property is set, the scheme and host part (up to the first slash after it) is
        // replaced by the property value, and the path and query stay. Because replaceFirst reads
        // the value as a replacement string, '$' or '\' in it are treated specially.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public String getRequestUrl() {
        // Resolved on every call, so a property set later affects later reads.
        return resolveServer(requestUrl);
    }

    public Class<?> getCls() {
        return cls;
    }

    public Map<String, Object> getParameters() {
        // Filled lazily unless setParameters supplied a map; setParameters(null) makes the next
        // read fill it again.
        if (parameters == null) {
            parameters = SignUtils.getParameters();
        }
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
