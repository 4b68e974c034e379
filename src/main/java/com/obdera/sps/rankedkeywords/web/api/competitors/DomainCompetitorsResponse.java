/*
 * Competitor list for one domain; tests expect most common first.
 */
package com.obdera.sps.rankedkeywords.web.api.competitors;

import java.util.List;

public record DomainCompetitorsResponse(List<Competitor> competitors) {
}
