// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient;

import java.io.IOException;

public interface HttpClient {
    HttpResponse execute(HttpRequest request) throws IOException, InterruptedException;
}
