/*
 * One URL with its keyword count and the traffic it gathers.
 */
package com.obdera.sps.rankedkeywords.web.api.toppages;

public record Page(String url, int keywords, long traffic) {
}
