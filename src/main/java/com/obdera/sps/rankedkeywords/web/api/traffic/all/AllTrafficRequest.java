/*
 * Targets and scope only, with no search engine or region.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic.all;

import com.obdera.sps.rankedkeywords.web.api.Scope;

import java.util.List;

public record AllTrafficRequest(List<String> targets, Scope scope) {
}
