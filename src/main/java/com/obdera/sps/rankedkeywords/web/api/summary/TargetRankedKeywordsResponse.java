/*
 * Keyword count for each Rank cut-off of one target.
 */
package com.obdera.sps.rankedkeywords.web.api.summary;

import com.obdera.sps.rankedkeywords.web.api.Rank;

import java.util.Map;

public record TargetRankedKeywordsResponse(Map<Rank, Integer> keywords) {
}
