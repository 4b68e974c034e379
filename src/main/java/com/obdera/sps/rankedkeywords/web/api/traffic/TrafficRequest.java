/*
 * Asks traffic for several targets in one search engine and region.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic;

import com.obdera.sps.rankedkeywords.web.api.Scope;

import java.util.List;

public record TrafficRequest(List<String> targets, String searchEngine, String region, Scope scope) {
}
