/*
 * Traffic of one target in one search engine and region.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic;

public record Traffic(String target, String searchEngine, String region, long traffic) {
}
