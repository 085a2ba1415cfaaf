// Stand-in for a Prebid Server, for tests and the example: answers auctions from stored bids, on loopback.
package com.lanrinex.mobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PrebidServerStandIn {

    public final List<JSONObject> auctionRequests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final String storedBids;
    private final Map<String, Integer> events = new ConcurrentHashMap<>();

    /** Port 0 picks a free one. */
    public PrebidServerStandIn(int port, File storedBids) throws IOException {
        this.storedBids = new String(Files.readAllBytes(storedBids.toPath()), UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many GET /event?t=type arrived ("win" or "imp"). */
    public int getEventCount(String type) {
        return events.getOrDefault(type, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int code = 200;
        String body = "{}";
        try {
            if (route.equals("POST /openrtb2/auction")) {
                JSONObject request = new JSONObject(
                        new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                auctionRequests.add(request);
                body = auction(request).toString();
            } else if (route.equals("GET /event")) {
                events.merge(exchange.getRequestURI().getQuery().replaceAll("t=(\\w+).*", "$1"), 1, Integer::sum);
            } else if (!route.equals("GET /status")) {
                code = 404;
            }
        } catch (Exception e) {
            // Any failure, a malformed body included, gets 500 with an empty JSON object; Prebid
            // Server answers an invalid auction request with 400.
            code = 500;
        }
        System.out.println("PrebidServerStandIn: " + route + " -> " + code);
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Per imp, the highest priced stored bid that fits it. */
    private JSONObject auction(JSONObject request) throws Exception {
        // Bids come from the stored-bid table, keyed by each imp's stored request id, and no
        // bidder is called; Prebid Server instead merges the stored request into the imp and asks
        // real bidders.
        JSONObject all = new JSONObject(storedBids);
        JSONObject uids = path(request, "user", "ext", "prebid", "buyeruids");
        boolean anUid = uids != null && !uids.optString("audienceNetwork").isEmpty();
        JSONArray seatBids = new JSONArray();
        JSONArray imps = request.optJSONArray("imp");
        for (int i = 0; imps != null && i < imps.length(); i++) {
            JSONObject imp = imps.getJSONObject(i);
            JSONObject stored = path(imp, "ext", "prebid", "storedrequest");
            JSONArray bids = stored == null ? null : all.optJSONArray(stored.optString("id"));
            JSONObject banner = imp.optJSONObject("banner");
            JSONArray formats = banner == null ? null : banner.optJSONArray("format");
            JSONObject best = null;
            for (int j = 0; bids != null && j < bids.length(); j++) {
                JSONObject bid = bids.getJSONObject(j);
                if (bid.has("w") && !hasSize(formats, bid.optInt("w"), bid.optInt("h"))) continue;
                if (bid.optString("bidder").equals("audienceNetwork") && !anUid) continue;
                if (best == null || bid.optDouble("price") > best.optDouble("price")) best = bid;
            }
            if (best != null) seatBids.put(seatBid(imp.optString("id"), best));
        }
        return new JSONObject().put("id", request.optString("id")).put("seatbid", seatBids);
    }

    private JSONObject seatBid(String impId, JSONObject stored) throws Exception {
        String bidder = stored.optString("bidder");
        double price = stored.optDouble("price");
        String bidId = UUID.randomUUID().toString();
        String url = getUrl() + "/event?t=";
        // Targeting is always returned and hb_pb is always floored to a tenth with no cap; Prebid
        // Server adds targeting only when the request asks, bucketed by the request's price
        // granularity.
        JSONObject prebid = new JSONObject()
                .put("bidid", bidId)
                .put("targeting", new JSONObject()
                        .put("hb_bidder", bidder)
                        .put("hb_pb", String.format(Locale.US, "%.2f", Math.floor(price * 10 + 1e-9) / 10)))
                .put("events", new JSONObject()
                        .put("win", url + "win&b=" + bidId)
                        .put("imp", url + "imp&b=" + bidId));
        if (stored.has("renderer")) {
            prebid.put("meta", new JSONObject().put("renderername", stored.optString("renderer")));
        }
        JSONObject bid = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("impid", impId)
                .put("price", price)
                .put("adm", stored.optString("adm"))
                .put("adomain", stored.optJSONArray("adomain"))
                .put("ext", new JSONObject().put("prebid", prebid));
        return new JSONObject().put("seat", bidder).put("bid", new JSONArray().put(bid));
    }

    private static boolean hasSize(JSONArray formats, int w, int h) {
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject f = formats.optJSONObject(i);
            if (f.optInt("w") == w && f.optInt("h") == h) return true;
        }
        return false;
    }

    private static JSONObject path(JSONObject o, String... keys) {
        for (int i = 0; o != null && i < keys.length; i++) o = o.optJSONObject(keys[i]);
        return o;
    }
}
