// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpRequest;

import java.net.URI;
import java.net.http.HttpRequest.BodyPublishers;

public record HttpPostRequest(String url, JsonPostData postData) implements HttpRequest {

    @Override
    public java.net.http.HttpRequest.Builder builder() {
        return java.net.http.HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(BodyPublishers.ofString(postData.json()));
    }
}
