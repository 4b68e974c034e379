/*
 * Ranked keyword list; tests expect it in position order.
 */
package com.obdera.sps.rankedkeywords.web.api.summary;

import com.obdera.sps.rankedkeywords.web.api.RankedKeyword;

import java.util.List;

public record RankedKeywordsResponse(List<RankedKeyword> keywords) {
}
