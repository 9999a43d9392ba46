// Stand-in for the maker's base library class com.snailbilling.net.http.HttpPair (not available here).
package com.snailbilling.net.http;

/** One request parameter: name and value. */
public class HttpPair {
    private final String name;
    private final String value;

    public HttpPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
