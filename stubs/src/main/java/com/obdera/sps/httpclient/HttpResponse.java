// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient;

public record HttpResponse(int statusCode, String body) {
}
