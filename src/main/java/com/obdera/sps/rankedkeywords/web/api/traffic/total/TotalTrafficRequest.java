/*
 * Targets in one market whose traffic is summed into one figure.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic.total;

import com.obdera.sps.rankedkeywords.web.api.Scope;

import java.util.List;

public record TotalTrafficRequest(List<String> targets, String searchEngine, String region, Scope scope) {
}
