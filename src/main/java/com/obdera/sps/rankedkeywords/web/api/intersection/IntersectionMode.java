/*
 * Which overlap of target and competitor keywords is asked for.
 */
package com.obdera.sps.rankedkeywords.web.api.intersection;

public enum IntersectionMode {
    ALL, ANY, MISSING
}
