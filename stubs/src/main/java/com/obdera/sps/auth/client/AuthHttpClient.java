// Stand-in for the maker's sign-in client library, which no registry serves.
package com.obdera.sps.auth.client;

import com.obdera.sps.httpclient.HttpClient;
import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.HttpResponse;
import com.obdera.sps.httpclient.impl.HttpPostRequest;
import com.obdera.sps.httpclient.impl.JsonPostData;
import com.obdera.sps.httpclient.impl.UrlBuilder;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class AuthHttpClient implements HttpClient {

    private final HttpClient httpClient;
    private final TokenHolder tokenHolder;
    private final String authBaseUrl;
    private final Map<String, String> credentials;

    public AuthHttpClient(HttpClient httpClient, TokenHolder tokenHolder, String authBaseUrl, String regName, String regKey) {
        this(httpClient, tokenHolder, authBaseUrl, Map.of("regName", regName, "regKey", regKey));
    }

    public AuthHttpClient(HttpClient httpClient, TokenHolder tokenHolder, String authBaseUrl, String personalId) {
        this(httpClient, tokenHolder, authBaseUrl, Map.of("personalId", personalId));
    }

    private AuthHttpClient(HttpClient httpClient, TokenHolder tokenHolder, String authBaseUrl, Map<String, String> credentials) {
        this.httpClient = httpClient;
        this.tokenHolder = tokenHolder;
        this.authBaseUrl = authBaseUrl;
        this.credentials = credentials;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException, InterruptedException {
        String token = tokenHolder.getToken();
        if (token == null) {
            String tokenUrl = UrlBuilder.url(authBaseUrl).append("auth").append("v1").append("token").build();
            String json = new ObjectMapper().writeValueAsString(credentials);
            HttpResponse response = httpClient.execute(new HttpPostRequest(tokenUrl, new JsonPostData(json)));
            if (response.statusCode() != 200) {
                return response;
            }
            token = response.body();
            tokenHolder.setToken(token);
        }
        String bearer = "Bearer " + token;
        return httpClient.execute(() -> request.builder().header("Authorization", bearer));
    }
}
