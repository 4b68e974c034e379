// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient;

public interface HttpRequest {
    java.net.http.HttpRequest.Builder builder();
}
