/*
 * Implements the ranked-keywords client over a pluggable HttpClient. Each method builds a URL
 * under the base URL with the fixed prefix ranked-keywords/v1 plus an operation segment, sends it
 * as a GET with query parameters or as a POST with a Jackson-serialized body, and maps a 200 reply
 * to the expected response class. Any other status becomes an HttpIOException carrying the body
 * and status code. All calls share one ObjectMapper, built in the constructor. Instances come only
 * from the nested Builder, which fills defaults and wraps the supplied HttpClient in an
 * AuthHttpClient that holds the credentials.
 */
package com.obdera.sps.rankedkeywords.client.impl;

import com.obdera.sps.auth.client.AuthHttpClient;
import com.obdera.sps.auth.client.TokenHolder;
import com.obdera.sps.auth.client.impl.AtomicReferenceTokenHolder;
import com.obdera.sps.httpclient.HttpClient;
import com.obdera.sps.httpclient.HttpResponse;
import com.obdera.sps.httpclient.impl.HttpClientImpl;
import com.obdera.sps.httpclient.impl.HttpGetRequest;
import com.obdera.sps.httpclient.impl.HttpPostRequest;
import com.obdera.sps.httpclient.impl.JsonPostData;
import com.obdera.sps.httpclient.impl.UrlBuilder;
import com.obdera.sps.rankedkeywords.client.RankedKeywordsClient;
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
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-call state beyond the three final fields set at construction, so every method reads
 * only those fields and its own arguments.
 */
public class RankedKeywordsClientImpl implements RankedKeywordsClient {

    /**
     * Serializes POST bodies and deserializes every response body. Its settings, applied once in
     * createObjectMapper, therefore govern the JSON in both directions for every method.
     */
    public final ObjectMapper objectMapper;
    private final String baseUrl;
    /**
     * When built through Builder, this is always an AuthHttpClient wrapping the configured
     * transport, so every request below goes through it.
     */
    private final HttpClient httpClient;

    /**
     * Private, so Builder.build is the only way to get an instance, which guarantees the HTTP
     * client is the authenticated wrapper.
     */
    private RankedKeywordsClientImpl(HttpClient httpClient, String baseUrl) {
        this.httpClient = httpClient;
        this.baseUrl = baseUrl;
        this.objectMapper = createObjectMapper();
    }

    /**
     * JavaTimeModule lets java.time values in requests and responses map to and from JSON.
     * NON_NULL leaves null request fields out of the JSON instead of writing them as null. Turning
     * off FAIL_ON_UNKNOWN_PROPERTIES lets a response carry fields the response classes lack
     * without failing the read. Turning off WRITE_DATES_AS_TIMESTAMPS writes dates as ISO-8601
     * text instead of numbers.
     */
    private ObjectMapper createObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        return objectMapper;
    }

    @Override
    public RankedKeywordsResponse getRankedKeywordsSummary(
            String target,
            String searchEngine,
            String region,
            Scope scope,
            Feature feature,
            @Nullable Rank rank
    ) throws IOException, InterruptedException {
        // The target goes under the query key "url" here. Other methods use "target" or "domain",
        // so each key must match what its own endpoint expects and they cannot be unified by copy.
        // With rank null, null is handed to queryParam in place of a name.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-ranked-keywords")
                .queryParam("url", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .queryParam("feature", feature.name())
                .queryParam("rank", rank != null ? rank.name() : null)
                .build();
        // Only status 200 counts as success. Any other code, including other 2xx codes, falls
        // through to the throw below, and the body is parsed only on 200.
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), RankedKeywordsResponse.class);
        }
        // The error body and status travel in the exception, so callers can see why the service
        // refused. The same pattern closes every method below.
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TargetSummaryResponse getTargetSummaryResponse(
            String target,
            String searchEngine,
            String region,
            Scope scope,
            Feature feature,
            @Nullable Rank rank
    ) throws IOException, InterruptedException {
        // Same query parameters as the ranked-keywords summary, including the "url" key for the
        // target. Only the operation segment get-target-summary and the response type differ.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-target-summary")
                .queryParam("url", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .queryParam("feature", feature.name())
                .queryParam("rank", rank != null ? rank.name() : null)
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TargetSummaryResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TargetRankedKeywordsResponse getTargetRankedKeywords(
            String target,
            String searchEngine,
            String region,
            Scope scope
    ) throws IOException, InterruptedException {
        // Here the target is sent under "target", and no feature or rank parameter is added.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-target-ranked-keywords")
                .queryParam("target", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TargetRankedKeywordsResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public IntersectionResponse getIntersection(
            String target,
            List<String> competitors,
            String searchEngine,
            String region,
            IntersectionMode intersectionMode,
            Scope scope,
            Feature feature,
            @Nullable Rank rank
    ) throws IOException, InterruptedException {
        // Comma-joining turns ["a.com", "b.com"] into competitors=a.com,b.com. The intersection
        // mode is sent by its enum name under "mode". String.join and each name() call run before
        // any request is made, so a null list, mode, scope or feature fails here with
        // NullPointerException.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-keywords-intersection")
                .queryParam("target", target)
                .queryParam("competitors", String.join(",", competitors))
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("mode", intersectionMode.name())
                .queryParam("scope", scope.name())
                .queryParam("feature", feature.name())
                .queryParam("rank", rank != null ? rank.name() : null)

                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), IntersectionResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public DomainCompetitorsResponse getDomainCompetitors(
            String target,
            String searchEngine,
            String region,
            Scope scope,
            @Nullable Rank rank
    ) throws IOException, InterruptedException {
        // The target is sent under "domain" for this endpoint, and there is no feature filter.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-domain-competitors")
                .queryParam("domain", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .queryParam("rank", rank != null ? rank.name() : null)
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), DomainCompetitorsResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TopicCompetitorsResponse getTopicCompetitors(
            List<String> keywords,
            String searchEngine,
            String region,
            Scope scope,
            @Nullable Rank rank
    ) throws IOException, InterruptedException {
        // Keywords are joined with commas into a single query value, the same way competitors are
        // joined in getIntersection.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-topic-competitors")
                .queryParam("keywords", String.join(",", keywords))
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .queryParam("rank", rank != null ? rank.name() : null)
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TopicCompetitorsResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TopicCompetitorsResponse getTopicCompetitors(TopicCompetitorsRequest topicCompetitorsRequest) throws IOException, InterruptedException {
        // The path matches the list overload, but no query parameters are added because every
        // field travels in the POST body.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-topic-competitors")
                .build();
        // Serialization happens before the request is sent, so a request object Jackson cannot
        // write fails here without any network call.
        HttpResponse response = httpClient.execute(new HttpPostRequest(rankedKeywordsUrl, new JsonPostData(objectMapper.writeValueAsString(topicCompetitorsRequest))));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TopicCompetitorsResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TargetTopPagesResponse getTargetTopPagesResponse(String target,
                                                            String searchEngine,
                                                            String region,
                                                            Scope scope)
            throws IOException, InterruptedException {
        // Same parameter set as getTargetRankedKeywords, sent under the get-target-top-pages
        // segment.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-target-top-pages")
                .queryParam("target", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TargetTopPagesResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TopPagesResponse getTopPagesSummary(String target, String searchEngine, String region, Scope scope, @Nullable Rank rank) throws IOException, InterruptedException {
        // Adds the nullable rank to the top-pages query, which getTargetTopPagesResponse does not
        // send.
        String rankedKeywordsUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-top-pages")
                .queryParam("target", target)
                .queryParam("searchEngine", searchEngine)
                .queryParam("region", region)
                .queryParam("scope", scope.name())
                .queryParam("rank", rank != null ? rank.name() : null)
                .build();
        HttpResponse response = httpClient.execute(new HttpGetRequest(rankedKeywordsUrl));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TopPagesResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TrafficResponse getTraffic(TrafficRequest trafficRequest) throws IOException, InterruptedException {
        String trafficUrl = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-traffic")
                .build();
        // The ObjectMapper writes the request with null fields omitted, per its NON_NULL setting.
        JsonPostData postData = new JsonPostData(objectMapper.writeValueAsString(trafficRequest));
        HttpResponse response = httpClient.execute(new HttpPostRequest(trafficUrl, postData));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TrafficResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TotalTrafficResponse getTotalTraffic(TotalTrafficRequest totalTrafficRequest) throws IOException, InterruptedException {
        // Same POST-with-body pattern as getTraffic, sent to get-total-traffic.
        String url = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-total-traffic")
                .build();
        JsonPostData postData = new JsonPostData(objectMapper.writeValueAsString(totalTrafficRequest));
        HttpResponse response = httpClient.execute(new HttpPostRequest(url, postData));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TotalTrafficResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public TopRankedKeywordsResponse getTopRankedKeywords(TopRankedKeywordsRequest topRankedKeywordsRequest) throws IOException, InterruptedException {
        // Same POST-with-body pattern, sent to get-top-ranked-keywords.
        String url = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-top-ranked-keywords")
                .build();
        JsonPostData postData = new JsonPostData(objectMapper.writeValueAsString(topRankedKeywordsRequest));
        HttpResponse response = httpClient.execute(new HttpPostRequest(url, postData));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), TopRankedKeywordsResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    @Override
    public AllTrafficResponse getAllTraffic(AllTrafficRequest allTrafficRequest) throws IOException, InterruptedException {
        // Same POST-with-body pattern, sent to get-all-traffic.
        String url = UrlBuilder.url(baseUrl)
                .append("ranked-keywords")
                .append("v1")
                .append("get-all-traffic")
                .build();
        JsonPostData postData = new JsonPostData(objectMapper.writeValueAsString(allTrafficRequest));
        HttpResponse response = httpClient.execute(new HttpPostRequest(url, postData));
        if (response.statusCode() == 200) {
            return objectMapper.readValue(response.body(), AllTrafficResponse.class);
        }
        throw new HttpIOException(response.body(), response.statusCode());
    }

    /**
     * Collects optional transport, token store and URLs, then builds a client whose HTTP calls go
     * through an AuthHttpClient configured with one of two credential forms.
     */
    public static class Builder {

        /**
         * Used by init only when setBaseUrl was never called or was given null.
         */
        private static final String DEFAULT_BASE_URL = "http://service.example";
        /**
         * Used by init only when setAuthBaseUrl was never called or was given null.
         */
        private static final String DEFAULT_AUTH_URL = "http://service.example";
        /**
         * This and the following three fields stay null until set by a setter or filled by init.
         */
        private HttpClient httpClient;
        /**
         * Passed unchanged into AuthHttpClient, so whatever token store is set here is what the
         * authenticated client uses.
         */
        private TokenHolder tokenHolder;
        private String baseUrl;
        private String authBaseUrl;

        /**
         * Each setter returns the builder so calls can be chained before build.
         */
        public Builder setHttpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setTokenHolder(TokenHolder tokenHolder) {
            this.tokenHolder = tokenHolder;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setAuthBaseUrl(String authBaseUrl) {
            this.authBaseUrl = authBaseUrl;
            return this;
        }

        /**
         * The two-credential form passes regName and regKey to AuthHttpClient along with the
         * transport, token holder and auth URL.
         */
        public RankedKeywordsClient build(String regName, String regKey) {
            // Must run before the constructor call so no null field reaches AuthHttpClient or the
            // client.
            init();
            return new RankedKeywordsClientImpl(
                    new AuthHttpClient(
                            httpClient,
                            tokenHolder,
                            authBaseUrl,
                            regName,
                            regKey),
                    baseUrl
            );
        }

        /**
         * The single-credential form passes only personalId to AuthHttpClient. Otherwise it
         * mirrors the two-argument build.
         */
        public RankedKeywordsClient build(String personalId) {
            init();
            return new RankedKeywordsClientImpl(
                    new AuthHttpClient(
                            httpClient,
                            tokenHolder,
                            authBaseUrl,
                            personalId),
                    baseUrl
            );
        }

        /**
         * Fills only fields that are still null, so explicit settings always win. Because the
         * defaults are written back into the builder, a second build call reuses the same
         * HttpClientImpl and token holder created by the first.
         */
        private void init() {
            if (baseUrl == null) {
                baseUrl = DEFAULT_BASE_URL;
            }
            if (authBaseUrl == null) {
                authBaseUrl = DEFAULT_AUTH_URL;
            }
            if (tokenHolder == null) {
                tokenHolder = new AtomicReferenceTokenHolder();
            }
            if (httpClient == null) {
                httpClient = new HttpClientImpl();
            }
        }

    }


}
