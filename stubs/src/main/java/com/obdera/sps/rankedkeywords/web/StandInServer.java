// Stand-in for the ranked-keywords back end and its sign-in service, which can't be had here: it answers from a CSV file.
package com.obdera.sps.rankedkeywords.web;

import com.obdera.sps.rankedkeywords.web.api.Feature;
import com.obdera.sps.rankedkeywords.web.api.Rank;
import com.obdera.sps.rankedkeywords.web.api.RankedKeyword;
import com.obdera.sps.rankedkeywords.web.api.Scope;
import com.obdera.sps.rankedkeywords.web.api.competitors.Competitor;
import com.obdera.sps.rankedkeywords.web.api.competitors.DomainCompetitorsResponse;
import com.obdera.sps.rankedkeywords.web.api.competitors.TopicCompetitorsResponse;
import com.obdera.sps.rankedkeywords.web.api.intersection.IntersectionMode;
import com.obdera.sps.rankedkeywords.web.api.intersection.IntersectionResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.RankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.TargetRankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.summary.TargetSummaryResponse;
import com.obdera.sps.rankedkeywords.web.api.topkeywords.TopRankedKeywordsResponse;
import com.obdera.sps.rankedkeywords.web.api.toppages.Page;
import com.obdera.sps.rankedkeywords.web.api.toppages.TargetTopPagesResponse;
import com.obdera.sps.rankedkeywords.web.api.toppages.TopPagesResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.Traffic;
import com.obdera.sps.rankedkeywords.web.api.traffic.TrafficResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.all.AllTrafficResponse;
import com.obdera.sps.rankedkeywords.web.api.traffic.total.TotalTrafficResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public class StandInServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String PREFIX = "/ranked-keywords/v1/";

    private record Row(String searchEngine, String region, Feature feature, RankedKeyword keyword) {
    }

    private static class Params extends HashMap<String, String> {
        String required(String name) {
            String value = get(name);
            if (isBlank(value)) {
                throw new IllegalArgumentException("missing parameter: " + name);
            }
            return value;
        }

        List<String> list(String name) {
            return List.of(required(name).split(","));
        }

        Scope scope() {
            return Scope.valueOf(required("scope"));
        }
    }

    private interface Handler {
        void handle(HttpExchange exchange, Params params) throws IOException;
    }

    private interface Group<T> {
        T of(String key, int keywords, long traffic);
    }

    private final List<Row> rows;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StandInServer(List<Row> rows) {
        this.rows = rows;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of(args.length > 1 ? args[1] : "stubs/data/serp.csv"));
        System.out.println("Stand-in back end serving http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path data) throws IOException {
        StandInServer standIn = new StandInServer(Files.readAllLines(data).stream().skip(1).map(line -> line.split(","))
                .map(f -> new Row(f[0], f[1], Feature.valueOf(f[2]),
                        new RankedKeyword(f[3], f[5], Integer.parseInt(f[4]), Long.parseLong(f[6]), Long.parseLong(f[7]))))
                .toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth/v1/token", exchange -> handle(exchange, standIn::signIn));
        server.createContext(PREFIX, exchange -> handle(exchange, standIn::answer));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        Params params = new Params();
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST")) {
            JSON.readValue(exchange.getRequestBody(), Map.class).forEach((name, value) -> params.put((String) name,
                    value instanceof List<?> list ? list.stream().map(String::valueOf).collect(Collectors.joining(",")) : String.valueOf(value)));
        } else if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
            }
        }
        try {
            handler.handle(exchange, params);
        } catch (IllegalArgumentException e) {
            send(exchange, 400, e.getMessage());
        }
    }

    private void signIn(HttpExchange exchange, Params params) throws IOException {
        if (isBlank(params.get("personalId")) && (isBlank(params.get("regName")) || isBlank(params.get("regKey")))) {
            send(exchange, 401, "no credentials");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(exchange, 200, token);
    }

    private void answer(HttpExchange exchange, Params p) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "no valid token");
            return;
        }
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Object response = switch (name) {
            case "get-ranked-keywords" -> new RankedKeywordsResponse(select(p, p.required("url"), true)
                    .sorted(Comparator.comparingInt(RankedKeyword::position)).toList());
            case "get-target-summary" -> {
                List<RankedKeyword> keywords = select(p, p.required("url"), true).toList();
                yield new TargetSummaryResponse(distinctKeywords(keywords), traffic(keywords));
            }
            case "get-target-ranked-keywords" -> {
                List<RankedKeyword> keywords = select(p, p.required("target"), false).toList();
                Map<Rank, Integer> counts = new EnumMap<>(Rank.class);
                for (Rank rank : Rank.values()) {
                    counts.put(rank, (int) keywords.stream().filter(keyword -> keyword.position() <= maxPosition(rank)).count());
                }
                yield new TargetRankedKeywordsResponse(counts);
            }
            case "get-keywords-intersection" -> new IntersectionResponse(intersection(p));
            case "get-domain-competitors" -> {
                String domain = p.required("domain");
                Scope scope = p.scope();
                Set<String> keywords = select(p, domain, false).map(RankedKeyword::keyword).collect(Collectors.toSet());
                yield new DomainCompetitorsResponse(competitors(select(p, null, false)
                        .filter(keyword -> keywords.contains(keyword.keyword()) && !key(keyword, scope).equals(domain)), scope));
            }
            case "get-topic-competitors" -> {
                List<String> keywords = p.list("keywords");
                yield new TopicCompetitorsResponse(competitors(select(p, null, false).filter(keyword -> keywords.contains(keyword.keyword())), p.scope()));
            }
            case "get-target-top-pages" -> new TargetTopPagesResponse(pages(select(p, p.required("target"), false)));
            case "get-top-pages" -> new TopPagesResponse(pages(select(p, p.required("target"), false)));
            case "get-traffic" -> new TrafficResponse(p.list("targets").stream().map(target ->
                    new Traffic(target, p.get("searchEngine"), p.get("region"), traffic(select(p, target, false).toList()))).toList());
            case "get-total-traffic" -> {
                List<String> targets = p.list("targets");
                Scope scope = p.scope();
                yield new TotalTrafficResponse(traffic(select(p, null, false).filter(keyword -> targets.contains(key(keyword, scope))).toList()));
            }
            case "get-top-ranked-keywords" -> new TopRankedKeywordsResponse(select(p, p.required("target"), false)
                    .sorted(Comparator.comparingLong(RankedKeyword::traffic).reversed()).limit(Integer.parseInt(p.required("limit"))).toList());
            case "get-all-traffic" -> new AllTrafficResponse(allTraffic(p));
            default -> null;
        };
        if (response == null) {
            send(exchange, 404, "unknown call: " + name);
        } else {
            send(exchange, 200, JSON.writeValueAsString(response));
        }
    }

    /** The keywords of the asked market, feature (when byFeature) and rank; of the target only, when it is not null. */
    private Stream<RankedKeyword> select(Params p, @Nullable String target, boolean byFeature) {
        String searchEngine = p.required("searchEngine");
        String region = p.required("region");
        Scope scope = p.scope();
        @Nullable Feature feature = byFeature ? Feature.valueOf(p.required("feature")) : null;
        int maxPosition = p.containsKey("rank") ? maxPosition(Rank.valueOf(p.get("rank"))) : Integer.MAX_VALUE;
        return rows.stream()
                .filter(row -> row.searchEngine().equals(searchEngine) && row.region().equals(region) && (feature == null || row.feature() == feature))
                .map(Row::keyword)
                .filter(keyword -> keyword.position() <= maxPosition && (target == null || key(keyword, scope).equals(target)));
    }

    private List<RankedKeyword> intersection(Params p) {
        String target = p.required("target");
        List<String> competitors = p.list("competitors");
        IntersectionMode mode = IntersectionMode.valueOf(p.required("mode"));
        Scope scope = p.scope();
        List<RankedKeyword> candidates = select(p, null, true)
                .filter(keyword -> key(keyword, scope).equals(target) || competitors.contains(key(keyword, scope))).toList();
        Map<String, Set<String>> keywordsByKey = candidates.stream().collect(
                Collectors.groupingBy(keyword -> key(keyword, scope), Collectors.mapping(RankedKeyword::keyword, Collectors.toSet())));
        return candidates.stream().filter(candidate -> {
            boolean own = keywordsByKey.getOrDefault(target, Set.of()).contains(candidate.keyword());
            long others = competitors.stream().filter(competitor -> keywordsByKey.getOrDefault(competitor, Set.of()).contains(candidate.keyword())).count();
            return switch (mode) {
                case ALL -> own && others == competitors.size();
                case ANY -> own && others > 0;
                case MISSING -> !own && others > 0;
            };
        }).toList();
    }

    private List<Traffic> allTraffic(Params p) {
        Scope scope = p.scope();
        return p.list("targets").stream().flatMap(target -> rows.stream().filter(row -> key(row.keyword(), scope).equals(target))
                .collect(Collectors.groupingBy(row -> List.of(row.searchEngine(), row.region()), LinkedHashMap::new,
                        Collectors.mapping(Row::keyword, Collectors.toList())))
                .entrySet().stream().map(market -> new Traffic(target, market.getKey().get(0), market.getKey().get(1), traffic(market.getValue()))))
                .toList();
    }

    private static List<Competitor> competitors(Stream<RankedKeyword> keywords, Scope scope) {
        return group(keywords, keyword -> key(keyword, scope), Competitor::new)
                .sorted(Comparator.comparingInt(Competitor::commonKeywords).thenComparingLong(Competitor::traffic).reversed()).toList();
    }

    private static List<Page> pages(Stream<RankedKeyword> keywords) {
        return group(keywords, RankedKeyword::url, Page::new).sorted(Comparator.comparingLong(Page::traffic).reversed()).toList();
    }

    private static <T> Stream<T> group(Stream<RankedKeyword> keywords, Function<RankedKeyword, String> by, Group<T> group) {
        return keywords.collect(Collectors.groupingBy(by)).entrySet().stream()
                .map(entry -> group.of(entry.getKey(), distinctKeywords(entry.getValue()), traffic(entry.getValue())));
    }

    private static String key(RankedKeyword keyword, Scope scope) {
        String host = URI.create(keyword.url()).getHost();
        return switch (scope) {
            case DOMAIN -> host.substring(host.lastIndexOf('.', host.lastIndexOf('.') - 1) + 1);
            case HOST -> host;
            case URL -> keyword.url();
        };
    }

    private static int maxPosition(Rank rank) {
        return switch (rank) {
            case TOP_3 -> 3;
            case TOP_10 -> 10;
            case TOP_100 -> 100;
        };
    }

    private static int distinctKeywords(List<RankedKeyword> keywords) {
        return (int) keywords.stream().map(RankedKeyword::keyword).distinct().count();
    }

    private static long traffic(List<RankedKeyword> keywords) {
        return keywords.stream().mapToLong(RankedKeyword::traffic).sum();
    }

    private static boolean isBlank(@Nullable String value) {
        return value == null || value.isBlank();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
