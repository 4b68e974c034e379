/*
 * Three position cut-offs, passed as an optional, nullable filter.
 */
package com.obdera.sps.rankedkeywords.web.api;

public enum Rank {
    TOP_3, TOP_10, TOP_100
}
