/*
 * Keyword count and total traffic of one target; traffic is long.
 */
package com.obdera.sps.rankedkeywords.web.api.summary;

public record TargetSummaryResponse(int keywords, long traffic) {
}
