/*
 * Runs by hand: builds a client whose data and sign-in base URLs are both the first argument, then
 * prints the target summary and the per-rank keyword counts for the target given as second
 * argument, or an empty target when there is none.
 */
package com.obdera.sps.rankedkeywords.client;

import com.obdera.sps.rankedkeywords.client.impl.RankedKeywordsClientImpl;
import com.obdera.sps.rankedkeywords.web.api.Feature;
import com.obdera.sps.rankedkeywords.web.api.Scope;

public class Example {

    public static void main(String[] args) throws Exception {
        // With no arguments at all this throws ArrayIndexOutOfBoundsException.
        String baseUrl = args[0];
        String target = args.length > 1 ? args[1] : "";
        RankedKeywordsClient client = new RankedKeywordsClientImpl.Builder()
                .setBaseUrl(baseUrl)
                .setAuthBaseUrl(baseUrl)
                .build("example-user");
        System.out.println(client.getTargetSummaryResponse(target, "google", "us", Scope.DOMAIN, Feature.ORGANIC, null));
        System.out.println(client.getTargetRankedKeywords(target, "google", "us", Scope.DOMAIN));
    }
}
