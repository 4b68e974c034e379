/*
 * How a target string is matched: domain, host or URL.
 */
package com.obdera.sps.rankedkeywords.web.api;

public enum Scope {
    DOMAIN, HOST, URL
}
