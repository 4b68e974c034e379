/*
 * The keyword list answering a top-ranked-keywords request.
 */
package com.obdera.sps.rankedkeywords.web.api.topkeywords;

import com.obdera.sps.rankedkeywords.web.api.RankedKeyword;

import java.util.List;

public record TopRankedKeywordsResponse(List<RankedKeyword> keywords) {
}
