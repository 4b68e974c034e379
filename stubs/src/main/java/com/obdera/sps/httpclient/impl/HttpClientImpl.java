// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient.impl;

import com.obdera.sps.httpclient.HttpClient;
import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.HttpResponse;

import java.io.IOException;
import java.net.http.HttpResponse.BodyHandlers;

public class HttpClientImpl implements HttpClient {

    private final java.net.http.HttpClient client = java.net.http.HttpClient.newHttpClient();

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException, InterruptedException {
        java.net.http.HttpResponse<String> response = client.send(request.builder().build(), BodyHandlers.ofString());
        return new HttpResponse(response.statusCode(), response.body());
    }
}
