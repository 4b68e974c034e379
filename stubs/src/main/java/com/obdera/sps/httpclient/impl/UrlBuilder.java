// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient.impl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public class UrlBuilder {

    private final StringBuilder url;
    private String separator = "?";

    private UrlBuilder(String baseUrl) {
        this.url = new StringBuilder(baseUrl);
    }

    public static UrlBuilder url(String baseUrl) {
        return new UrlBuilder(baseUrl);
    }

    public UrlBuilder append(String segment) {
        url.append('/').append(segment);
        return this;
    }

    public UrlBuilder queryParam(String name, @Nullable String value) {
        if (value != null) {
            url.append(separator).append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            separator = "&";
        }
        return this;
    }

    public String build() {
        return url.toString();
    }
}
