/*
 * Asks a target's top keywords, cut to at most limit entries.
 */
package com.obdera.sps.rankedkeywords.web.api.topkeywords;

import com.obdera.sps.rankedkeywords.web.api.Scope;

public record TopRankedKeywordsRequest(String target, String searchEngine, String region, Scope scope, int limit) {
}
