/*
 * The constructor turns the data file's nodes and links into the SDK's route tables and passes
 * them to one shared router. Each node's numeric id is its string id without the first character,
 * and each link is placed on its head node's floor. start registers handlers that decode the query
 * string, build a JSON answer and always send it with status 200, failures included. Both route
 * endpoints plan through route(); the V1 answer moves only the first detail's routeResult, without
 * node lists, to the top level. getHost and stop need start to have run first, since the server
 * and its port exist only then.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBWriter;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the indoor-map server behind com.zalvania.map.network.BRTMapHttpClient: a small
 * working replacement, not the real one. It serves one test building from its data file
 * (stubs/standin/indoormap/0755/07550035/07550035.json: building, floors, route network in Mercator
 * x/y, map features as GeoJSON for the tiles; beside it the building's map and POI databases, in the
 * layout of the SDK's data folder).
 * - GET /TYRouteService/route/RouteService (V1) and .../RouteServiceV3 (V3, with stops, ignore,
 *   vehicle, rearrangeStops, sameFloorFirst): the shortest path over the route network, planned by
 *   the SDK's offline route planning (TYServerMultiRouteManagerV3).
 * - GET /app/user/building/license: always refuses ({"success":false}).
 * Listens on 127.0.0.1 with a free port; getHost() is what indoormap.serverHost takes.
 */
public class IndoorMapServer {

    private HttpServer server;
    private JsonObject data;
    private String buildingId;
    private TYServerMultiRouteManagerV3 router;

    public IndoorMapServer() throws IOException {
        this("stubs/standin/indoormap/0755/07550035/07550035.json");
    }

    public IndoorMapServer(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        buildingId = data.getAsJsonObject("building").get("id").getAsString();
        // the route network as the SDK reads it from a building's route tables (geometry as WKB)
        GeometryFactory factory = new GeometryFactory();
        Map<String, RouteNodeV3> nodes = new HashMap<>();
        Map<String, Coordinate> points = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("nodes")) {
            JsonObject json = element.getAsJsonObject();
            RouteNodeV3 node = new RouteNodeV3();
            node.setNewNodeId(json.get("id").getAsString());
            node.setId(Integer.parseInt(node.getNewNodeId().substring(1)));
            node.setFloor(json.get("floor").getAsInt());
            node.setNodeName(json.get("name").getAsString());
            node.setCategoryId(json.get("categoryID").getAsString());
            node.setSwitchingId(json.get("switchingID").getAsInt());
            node.setIsSwitching(node.getSwitchingId() != 0 ? 1 : 0);
            Coordinate point = new Coordinate(json.get("x").getAsDouble(), json.get("y").getAsDouble());
            node.setGeometry(new WKBWriter().write(factory.createPoint(point)));
            nodes.put(node.getNewNodeId(), node);
            points.put(node.getNewNodeId(), point);
        }
        ArrayList<RouteLinkV3> links = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("links")) {
            JsonObject json = element.getAsJsonObject();
            RouteLinkV3 link = new RouteLinkV3();
            link.setNewHeadNode(json.get("head").getAsString());
            link.setNewEndNode(json.get("end").getAsString());
            link.setFloor(nodes.get(link.getNewHeadNode()).getFloor());
            link.setResultOneWay(json.get("oneWay").getAsBoolean());
            link.setGeometry(new WKBWriter().write(factory.createLineString(new Coordinate[]{
                    points.get(link.getNewHeadNode()), points.get(link.getNewEndNode())})));
            links.add(link);
        }
        router = new TYServerMultiRouteManagerV3(null, new ArrayList<>(nodes.values()), links, null);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/TYRouteService/route/RouteService", new Handler() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return routeV1(query);
            }
        });
        server.createContext("/TYRouteService/route/RouteServiceV3", new Handler() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return routeV3(query);
            }
        });
        server.createContext("/app/user/building/license", new Handler() {
            @Override
            JsonObject answer(Map<String, String> query) {
                return failure("license refused");
            }
        });
        MapTileHandlers.register(server, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The data file: building, floors (mapInfos), route network and map features.
     */
    public JsonObject getBuildingJson() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        IndoorMapServer server = args.length > 0 ? new IndoorMapServer(args[0]) : new IndoorMapServer();
        server.start();
        System.out.println("indoor map server: " + server.getHost());
    }

    private abstract static class Handler implements HttpHandler {
        abstract JsonObject answer(Map<String, String> query);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            byte[] body = new Gson().toJson(answer(query)).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static JsonObject failure(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("msg", msg);
        return json;
    }

    private JsonObject routeV1(Map<String, String> q) {
        if (!buildingId.equals(q.get("buildingID"))) {
            return failure("unknown building");
        }
        JsonObject json = route(new BRTLocalPoint(Double.parseDouble(q.get("startX")), Double.parseDouble(q.get("startY")),
                        Integer.parseInt(q.get("startF"))),
                new BRTLocalPoint(Double.parseDouble(q.get("endX")), Double.parseDouble(q.get("endY")),
                        Integer.parseInt(q.get("endF"))), new ArrayList<BRTLocalPoint>(), new TYServerRouteOptions());
        if (json.has("details")) {
            JsonArray parts = json.remove("details").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("routeResult");
            for (JsonElement part : parts) {
                part.getAsJsonObject().remove("nodes");
            }
            json.add("routeResult", parts);
        }
        return json;
    }

    private JsonObject routeV3(Map<String, String> q) {
        if (!buildingId.equals(q.get("buildingID"))) {
            return failure("unknown building");
        }
        TYServerRouteOptions options = new TYServerRouteOptions();
        if (q.get("ignore") != null && !q.get("ignore").isEmpty()) {
            options.setIgnoredNodeCategoryList(Arrays.asList(q.get("ignore").split(",")));
        }
        options.setLinkType("true".equals(q.get("vehicle")) ? 1 : 0);
        options.setRearrangeStops("true".equals(q.get("rearrangeStops")));
        options.setSameFloorFirst("true".equals(q.get("sameFloorFirst")));
        return route(points(q.get("start")).get(0), points(q.get("end")).get(0), points(q.get("stops")), options);
    }

    /**
     * The SDK's offline route planning over the data file's route network, answered as RouteServiceV3.
     */
    private JsonObject route(BRTLocalPoint start, BRTLocalPoint end, List<BRTLocalPoint> stops, TYServerRouteOptions options) {
        TYServerMultiRouteResultV3 result = router.requestRoute(start, end, stops, options);
        if (result == null) {
            return failure("没有从起点到终点的路径");
        }
        return new JsonParser().parse(result.buildJson().toString()).getAsJsonObject();
    }

    /**
     * "x,y,floor[,x,y,floor...]"
     */
    private static List<BRTLocalPoint> points(String text) {
        List<BRTLocalPoint> list = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            String[] v = text.split(",");
            for (int i = 0; i + 2 < v.length; i += 3) {
                list.add(new BRTLocalPoint(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]), Integer.parseInt(v[i + 2])));
            }
        }
        return list;
    }
}
