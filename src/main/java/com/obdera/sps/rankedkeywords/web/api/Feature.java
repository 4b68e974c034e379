/*
 * Chosen per call, ORGANIC or PAID, alongside summary and intersection queries.
 */
package com.obdera.sps.rankedkeywords.web.api;

public enum Feature {
    ORGANIC, PAID
}
