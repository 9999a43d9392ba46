// Stand-in for the maker's base library class com.snailbilling.net.http.HttpSession.
package com.snailbilling.net.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One request: address and form parameters; after the exchange, status, body and headers. */
public abstract class HttpSession {
    private String address;
    private final List<HttpPair> params = new ArrayList<HttpPair>();
    private Object responseData;
    private int responseCode;
    private InputStream errorInputStream;
    private Map<String, List<String>> responseHeaders;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void addParam(String name, String value) {
        params.add(new HttpPair(name, value));
    }

    public List<HttpPair> getParamList() {
        return params;
    }

    /** The body of the reply, the error body on an HTTP error (a String). */
    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The server's error stream on an HTTP error (already read into the response data), else null. */
    public InputStream getErrorInputStream() {
        return errorInputStream;
    }

    public void setErrorInputStream(InputStream errorInputStream) {
        this.errorInputStream = errorInputStream;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /** The value of a cookie the server set with Set-Cookie, or null. */
    public String getResponseCookie(String name) {
        if (responseHeaders == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
            if (e.getKey() == null || !e.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String cookie : e.getValue()) {
                String first = cookie.split(";")[0].trim();
                if (first.startsWith(name + "=")) {
                    return first.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
