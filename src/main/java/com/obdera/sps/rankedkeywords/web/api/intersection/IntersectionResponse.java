/*
 * Keywords picked by an intersection query, wrapped in one list.
 */
package com.obdera.sps.rankedkeywords.web.api.intersection;

import com.obdera.sps.rankedkeywords.web.api.RankedKeyword;

import java.util.List;

public record IntersectionResponse(List<RankedKeyword> keywords) {
}
