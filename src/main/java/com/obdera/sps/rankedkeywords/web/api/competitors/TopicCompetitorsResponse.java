/*
 * Competitors ranking for the given topic keywords, as one list.
 */
package com.obdera.sps.rankedkeywords.web.api.competitors;

import java.util.List;

public record TopicCompetitorsResponse(List<Competitor> competitors) {
}
