/*
 * Declares the calls a caller makes to a ranked-keywords service, each returning one typed
 * response object. The methods come in two shapes: some take the target, search engine, region and
 * enum filters as separate arguments, and the rest take a single request object. In the
 * implementation in this document, the first shape becomes a GET with query parameters and the
 * second becomes a POST with a JSON body. Every method declares IOException and
 * InterruptedException, so callers must handle both checked exceptions.
 */
package com.obdera.sps.rankedkeywords.client;

import com.obdera.sps.rankedkeywords.web.api.Feature;
import com.obdera.sps.rankedkeywords.web.api.Rank;
import com.obdera.sps.rankedkeywords.web.api.Scope;
import com.obdera.sps.rankedkeywords.web.api.competitors.DomainCompetitorsResponse;
import com.obdera.sps.rankedkeywords.web.api.competitors.TopicCompetitorsRequest;
import com.obdera.sps.rankedkeywords.web.api.competitors.TopicCompetitorsResponse;
import com.obdera.sps.rankedkeywords.web.api.intersection.IntersectionMode;
import com.obdera.sps.rankedkeywords.web.api.intersection.IntersectionResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.RankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.TargetRankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.TargetSummaryResponse;
import com.obdera.sps.rankedkeywords.web.api.topkeywords.TopRankedKeywordsRequest;
import com.obdera.sps.rankedkeywords.web.api.topkeywords.TopRankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.toppages.TargetTopPagesResponse;
import com.obdera.sps.rankedkeywords.web.api.toppages.TopPagesResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.TrafficRequest;
import com.obdera.sps.rankedkeywords.web.api.traffic.TrafficResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.all.AllTrafficRequest;
import com.obdera.sps.rankedkeywords.web.api.traffic.all.AllTrafficResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.total.TotalTrafficRequest;
import com.obdera.sps.rankedkeywords.web.api.traffic.total.TotalTrafficResponse;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface RankedKeywordsClient {
    /**
     * Rank is the only nullable filter. The implementation passes null to the URL builder instead
     * of a rank name, while scope and feature are dereferenced with name() and so must not be
     * null.
     */
    RankedKeywordsResponse getRankedKeywordsSummary(String target, String searchEngine, String region, Scope scope, Feature feature, @Nullable Rank rank) throws IOException, InterruptedException;

    TargetSummaryResponse getTargetSummaryResponse(String target, String searchEngine, String region, Scope scope, Feature feature, @Nullable Rank rank) throws IOException, InterruptedException;

    /**
     * Unlike the summary calls, this one takes no feature or rank, so the request carries only
     * target, search engine, region and scope.
     */
    TargetRankedKeywordsResponse getTargetRankedKeywords(String target, String searchEngine, String region, Scope scope) throws IOException, InterruptedException;

    /**
     * The competitor list is sent as one comma-joined value, so ["a.com", "b.com"] becomes
     * "a.com,b.com". The list must not be null, because String.join is called on it.
     */
    IntersectionResponse getIntersection(String target, List<String> competitors, String searchEngine, String region, IntersectionMode intersectionMode, Scope scope, Feature feature, @Nullable Rank rank) throws IOException, InterruptedException;

    DomainCompetitorsResponse getDomainCompetitors(String target, String searchEngine, String region, Scope scope, @Nullable Rank rank) throws IOException, InterruptedException;

    /**
     * Both overloads share one endpoint path. This form sends the keywords comma-joined in the
     * query string of a GET.
     */
    TopicCompetitorsResponse getTopicCompetitors(List<String> keywords, String searchEngine, String region, Scope scope, @Nullable Rank rank) throws IOException, InterruptedException;

    /**
     * This form sends the whole request object as a JSON POST body to the same path as the list
     * overload.
     */
    TopicCompetitorsResponse getTopicCompetitors(TopicCompetitorsRequest topicCompetitorsRequest) throws IOException, InterruptedException;

    TargetTopPagesResponse getTargetTopPagesResponse(String target, String searchEngine, String region, Scope scope) throws IOException, InterruptedException;

    TopPagesResponse getTopPagesSummary(String target, String searchEngine, String region, Scope scope, @Nullable Rank rank) throws IOException, InterruptedException;

    /**
     * The request-object methods from here on send their argument only as a JSON body and put
     * nothing in the query string.
     */
    TrafficResponse getTraffic(TrafficRequest trafficRequest) throws IOException, InterruptedException;


    TotalTrafficResponse getTotalTraffic(TotalTrafficRequest totalTrafficRequest) throws IOException, InterruptedException;

    TopRankedKeywordsResponse getTopRankedKeywords(TopRankedKeywordsRequest topRankedKeywordsRequest) throws IOException, InterruptedException;

    AllTrafficResponse getAllTraffic(AllTrafficRequest allTrafficRequest) throws IOException, InterruptedException;

}
