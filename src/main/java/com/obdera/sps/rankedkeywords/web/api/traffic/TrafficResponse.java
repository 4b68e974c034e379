/*
 * One Traffic entry per requested target, in request order.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic;

import java.util.List;

public record TrafficResponse(List<Traffic> traffic) {
}
