/*
 * One ranking keyword with its URL, position, volume and traffic.
 */
package com.obdera.sps.rankedkeywords.web.api;

public record RankedKeyword(String keyword, String url, int position, long volume, long traffic) {
}
