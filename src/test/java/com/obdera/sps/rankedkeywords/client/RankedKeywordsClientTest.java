/*
 * JUnit 5 tests that run the client against an HTTP server started once from a CSV file and
 * compare each call's answer with fixed values. start must run first: it opens the server on port
 * 0, so the system picks a free port, then builds baseUrl from the real port and the shared client
 * with the name "tester". builder() points both the data and the sign-in base URL at that one
 * server. The static fields are shared by all tests, and stop shuts the server down after the last
 * one.
 */
package com.obdera.sps.rankedkeywords.client;

import com.obdera.sps.rankedkeywords.client.impl.HttpIOException;
import com.obdera.sps.rankedkeywords.client.impl.RankedKeywordsClientImpl;
import com.obdera.sps.rankedkeywords.web.StandInServer;
import com.obdera.sps.rankedkeywords.web.api.Feature;
import com.obdera.sps.rankedkeywords.web.api.Rank;
import com.obdera.sps.rankedkeywords.web.api.RankedKeyword;
import com.obdera.sps.rankedkeywords.web.api.Scope;
import com.obdera.sps.rankedkeywords.web.api.competitors.Competitor;
import com.obdera.sps.rankedkeywords.web.api.competitors.TopicCompetitorsRequest;
import com.obdera.sps.rankedkeywords.web.api.intersection.IntersectionMode;
import com.obdera.sps.rankedkeywords.web.api.topkeywords.TopRankedKeywordsRequest;
import com.obdera.sps.rankedkeywords.web.api.toppages.Page;
import com.obdera.sps.rankedkeywords.web.api.traffic.Traffic;
import com.obdera.sps.rankedkeywords.web.api.traffic.TrafficRequest;
import com.obdera.sps.rankedkeywords.web.api.traffic.all.AllTrafficRequest;
import com.obdera.sps.rankedkeywords.web.api.traffic.total.TotalTrafficRequest;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RankedKeywordsClientTest {

    private static final String SHOES = "shoes.com";
    private static HttpServer server;
    private static String baseUrl;
    private static RankedKeywordsClient client;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(0, Path.of("stubs/data/serp.csv"));
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        client = builder().build("tester");
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static RankedKeywordsClientImpl.Builder builder() {
        return new RankedKeywordsClientImpl.Builder().setBaseUrl(baseUrl).setAuthBaseUrl(baseUrl);
    }

    /**
     * Reduces answers to their keyword strings, keeping order, so list assertions also check
     * ordering while Set.copyOf comparisons ignore it.
     */
    private static List<String> keywords(List<RankedKeyword> keywords) {
        return keywords.stream().map(RankedKeyword::keyword).toList();
    }

    @Test
    void rankedKeywordsOfFeatureWithinRankInPositionOrder() throws Exception {
        List<RankedKeyword> keywords = client.getRankedKeywordsSummary(SHOES, "google", "us", Scope.DOMAIN, Feature.ORGANIC, Rank.TOP_10).keywords();
        // List equality checks order too: with Rank.TOP_10 and Feature.ORGANIC the three keywords
        // must come by ascending position.
        assertEquals(List.of("running shoes", "marathon training", "trail shoes"), keywords(keywords));
    }

    @Test
    void targetSummary() throws Exception {
        var summary = client.getTargetSummaryResponse(SHOES, "google", "us", Scope.DOMAIN, Feature.ORGANIC, null);
        assertEquals(4, summary.keywords());
        // Expected traffic is 3600 + 540 + 90 + 1600 = 5830, while trafficPerTarget expects 6730
        // for the same target and market without a Feature argument.
        assertEquals(3600 + 540 + 90 + 1600, summary.traffic());
    }

    @Test
    void targetRankedKeywordsByRank() throws Exception {
        // The counts rise 3, 4, 5 from TOP_3 to TOP_100, so the buckets are expected to overlap
        // rather than split the keywords.
        assertEquals(Map.of(Rank.TOP_3, 3, Rank.TOP_10, 4, Rank.TOP_100, 5),
                client.getTargetRankedKeywords(SHOES, "google", "us", Scope.DOMAIN).keywords());
    }

    @Test
    void intersectionModes() throws Exception {
        Map<IntersectionMode, Set<String>> expected = Map.of(
                IntersectionMode.ALL, Set.of("running shoes"),
                IntersectionMode.ANY, Set.of("running shoes", "trail shoes", "shoe care", "marathon training"),
                IntersectionMode.MISSING, Set.of("yoga mats"));
        // Each mode is checked in turn, and the mode name goes into the failure message. In the
        // expected sets ALL is a subset of ANY, and MISSING shares no keyword with either.
        for (IntersectionMode mode : IntersectionMode.values()) {
            List<RankedKeyword> keywords = client.getIntersection(SHOES, List.of("runfast.com", "sportzone.com"), "google", "us",
                    mode, Scope.DOMAIN, Feature.ORGANIC, null).keywords();
            // Sets are compared, so order and repeated keywords in the answer do not matter.
            assertEquals(expected.get(mode), Set.copyOf(keywords(keywords)), mode.name());
        }
    }

    @Test
    void domainCompetitorsMostCommonFirst() throws Exception {
        // Order is asserted: by common keywords descending, and the tie at 3 goes to runfast.com
        // with traffic 2600 before sportzone.com with 1500. The target itself, shoes.com, is not
        // expected in the list.
        assertEquals(List.of(new Competitor("runfast.com", 3, 2600), new Competitor("sportzone.com", 3, 1500), new Competitor("hikegear.com", 2, 170)),
                client.getDomainCompetitors(SHOES, "google", "us", Scope.DOMAIN, null).competitors());
    }

    @Test
    void topicCompetitorsByGetAndPost() throws Exception {
        List<String> topic = List.of("running shoes", "trail shoes");
        List<Competitor> competitors = client.getTopicCompetitors(topic, "google", "us", Scope.DOMAIN, Rank.TOP_10).competitors();
        // Unlike the domain competitors, shoes.com itself is expected here, first of four.
        assertEquals(List.of("shoes.com", "runfast.com", "sportzone.com", "hikegear.com"),
                competitors.stream().map(Competitor::domain).toList());
        // The request-record overload must return the same list, in the same order, as the
        // parameter overload above.
        assertEquals(competitors, client.getTopicCompetitors(new TopicCompetitorsRequest(topic, "google", "us", Scope.DOMAIN, Rank.TOP_10)).competitors());
    }

    @Test
    void targetTopPagesOfHost() throws Exception {
        // With Scope.HOST the target is a host name; just its two pages are expected, ordered by
        // traffic, 1600 then 90.
        assertEquals(List.of(new Page("https://blog.shoes.com/marathon", 1, 1600), new Page("https://blog.shoes.com/care", 1, 90)),
                client.getTargetTopPagesResponse("blog.shoes.com", "google", "us", Scope.HOST).pages());
    }

    @Test
    void topPagesWithinRank() throws Exception {
        assertEquals(List.of("https://www.shoes.com/running", "https://blog.shoes.com/marathon", "https://www.shoes.com/sale"),
                client.getTopPagesSummary(SHOES, "google", "us", Scope.DOMAIN, Rank.TOP_3).pages().stream().map(Page::url).toList());
    }

    @Test
    void trafficPerTarget() throws Exception {
        // One entry per target, in the order of the request's targets list.
        assertEquals(List.of(new Traffic(SHOES, "google", "us", 6730), new Traffic("runfast.com", "google", "us", 2600)),
                client.getTraffic(new TrafficRequest(List.of(SHOES, "runfast.com"), "google", "us", Scope.DOMAIN)).traffic());
    }

    @Test
    void totalTraffic() throws Exception {
        // The expected total is the two per-target figures of trafficPerTarget added together:
        // 6730 + 2600 = 9330.
        assertEquals(6730 + 2600, client.getTotalTraffic(new TotalTrafficRequest(List.of(SHOES, "runfast.com"), "google", "us", Scope.DOMAIN)).traffic());
    }

    @Test
    void topRankedKeywordsCutAtLimit() throws Exception {
        // A limit of 2 keeps just two keywords, and running shoes must come before marathon
        // training.
        assertEquals(List.of("running shoes", "marathon training"),
                keywords(client.getTopRankedKeywords(new TopRankedKeywordsRequest(SHOES, "google", "us", Scope.DOMAIN, 2)).keywords()));
    }

    @Test
    void allTrafficPerMarket() throws Exception {
        // The request gives no search engine or region, and shoes.com is expected in two markets,
        // google/us and bing/gb, each with its own entry; the google/us figure equals the 6730 of
        // trafficPerTarget.
        List<Traffic> traffic = client.getAllTraffic(new AllTrafficRequest(List.of(SHOES, "hikegear.com"), Scope.DOMAIN)).traffic();
        assertEquals(List.of(new Traffic(SHOES, "google", "us", 6730), new Traffic(SHOES, "bing", "gb", 2200), new Traffic("hikegear.com", "google", "us", 370)),
                traffic);
    }

    @Test
    void signInWithRegistrationNameAndKey() throws Exception {
        // Signing in with a registration name and key must give the same response as the shared
        // client built from a single name; records are compared by value.
        RankedKeywordsClient registered = builder().build("tester", "secret");
        assertEquals(client.getTargetRankedKeywords(SHOES, "bing", "gb", Scope.DOMAIN),
                registered.getTargetRankedKeywords(SHOES, "bing", "gb", Scope.DOMAIN));
    }

    @Test
    void errorsCarryTheStatus() {
        HttpIOException unknown = assertThrows(HttpIOException.class,
                () -> builder().build(" ").getTargetRankedKeywords(SHOES, "google", "us", Scope.DOMAIN));
        // A blank name is expected to be refused with 401.
        assertEquals(401, unknown.getStatusCode());
        HttpIOException blank = assertThrows(HttpIOException.class,
                () -> client.getTargetRankedKeywords(" ", "google", "us", Scope.DOMAIN));
        // A blank target sent by a valid client is expected to get 400 instead, so the two
        // failures differ by status alone.
        assertEquals(400, blank.getStatusCode());
    }
}
