/*
 * Request form of the topic-competitors call; rank is annotated @Nullable and may be left out.
 */
package com.obdera.sps.rankedkeywords.web.api.competitors;

import com.obdera.sps.rankedkeywords.web.api.Rank;
import com.obdera.sps.rankedkeywords.web.api.Scope;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public record TopicCompetitorsRequest(List<String> keywords, String searchEngine, String region, Scope scope, @Nullable Rank rank) {
}
