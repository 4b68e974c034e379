/*
 * One traffic figure summing the requested targets.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic.total;

public record TotalTrafficResponse(long traffic) {
}
