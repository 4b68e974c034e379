/*
 * A competing domain with shared keyword count and traffic; value-equal.
 */
package com.obdera.sps.rankedkeywords.web.api.competitors;

public record Competitor(String domain, int commonKeywords, long traffic) {
}
