// Stand-in for the maker's HTTP client library, which no registry serves.
package com.obdera.sps.httpclient.impl;

public record JsonPostData(String json) {
}
