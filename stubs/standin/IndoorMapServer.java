package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Stand-in for the indoor-map server behind com.zalvania.map.network.BRTMapHttpClient: a small
 * working replacement, not the real one. It serves one test building from its data file
 * (stubs/standin/indoormap/0755/07550035/07550035.json: building, floors, route network in Mercator
 * x/y; beside it the building's map and POI databases, in the layout of the SDK's data folder).
 * - GET /TYRouteService/route/RouteService (V1) and .../RouteServiceV3 (V3, with stops, ignore,
 *   vehicle, rearrangeStops, sameFloorFirst): the shortest path (Dijkstra) over the route network.
 *   Start and end are projected onto the nearest link of their floor; switching nodes with the same
 *   switchingID (lifts, escalators) join floors at SWITCH_COST per floor.
 * - GET /app/user/building/license: always refuses ({"success":false}).
 * Listens on 127.0.0.1 with a free port; getHost() is what indoormap.serverHost takes.
 */
public class IndoorMapServer {

    static final double SWITCH_COST = 20;

    private static final String START = "#start";
    private static final String END = "#end";

    private HttpServer server;
    private JsonObject data;
    private String buildingId;
    private Map<String, JsonObject> nodes = new HashMap<>();
    private List<JsonObject> links = new ArrayList<>();

    public IndoorMapServer() throws IOException {
        this("stubs/standin/indoormap/0755/07550035/07550035.json");
    }

    public IndoorMapServer(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        buildingId = data.getAsJsonObject("building").get("id").getAsString();
        for (JsonElement node : data.getAsJsonArray("nodes")) {
            nodes.put(node.getAsJsonObject().get("id").getAsString(), node.getAsJsonObject());
        }
        for (JsonElement link : data.getAsJsonArray("links")) {
            links.add(link.getAsJsonObject());
        }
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
     * The data file's building and floors (building, mapInfos).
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

    /**
     * A point to route from or to: x, y and floor.
     */
    private static class Target {
        double x;
        double y;
        int floor;

        Target(double x, double y, int floor) {
            this.x = x;
            this.y = y;
            this.floor = floor;
        }
    }

    private static class Edge {
        String from;
        String to;
        double cost;
        int floor;
        List<double[]> coordinates;  // null when the edge changes floor

        Edge(String from, String to, double cost, int floor, List<double[]> coordinates) {
            this.from = from;
            this.to = to;
            this.cost = cost;
            this.floor = floor;
            this.coordinates = coordinates;
        }
    }

    private JsonObject routeV1(Map<String, String> q) {
        if (!buildingId.equals(q.get("buildingID"))) {
            return failure("unknown building");
        }
        List<Edge> path = route(new Target(Double.parseDouble(q.get("startX")), Double.parseDouble(q.get("startY")),
                        Integer.parseInt(q.get("startF"))),
                new Target(Double.parseDouble(q.get("endX")), Double.parseDouble(q.get("endY")),
                        Integer.parseInt(q.get("endF"))), Collections.<String>emptySet(), false, false);
        if (path == null) {
            return failure("没有从起点到终点的路径");
        }
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.add("routeResult", parts(path, Integer.parseInt(q.get("startF")), false));
        return json;
    }

    private JsonObject routeV3(Map<String, String> q) {
        if (!buildingId.equals(q.get("buildingID"))) {
            return failure("unknown building");
        }
        List<Target> stops = targets(q.get("stops"));
        Target start = targets(q.get("start")).get(0);
        Target end = targets(q.get("end")).get(0);
        Set<String> ignore = new HashSet<>();
        if (q.get("ignore") != null && !q.get("ignore").isEmpty()) {
            ignore.addAll(Arrays.asList(q.get("ignore").split(",")));
        }
        boolean vehicle = "true".equals(q.get("vehicle"));
        boolean sameFloorFirst = "true".equals(q.get("sameFloorFirst"));
        // the stops in the given order, or each time the nearest remaining one
        List<Target> points = new ArrayList<>();
        points.add(start);
        while (!stops.isEmpty()) {
            Target next = stops.get(0);
            if ("true".equals(q.get("rearrangeStops"))) {
                double best = Double.MAX_VALUE;
                for (Target stop : stops) {
                    List<Edge> path = route(points.get(points.size() - 1), stop, ignore, vehicle, sameFloorFirst);
                    if (path != null && cost(path) < best) {
                        best = cost(path);
                        next = stop;
                    }
                }
            }
            points.add(next);
            stops.remove(next);
        }
        points.add(end);
        JsonArray details = new JsonArray();
        for (int i = 0; i < points.size() - 1; i++) {
            List<Edge> path = route(points.get(i), points.get(i + 1), ignore, vehicle, sameFloorFirst);
            if (path == null) {
                return failure("没有从起点到终点的路径");
            }
            JsonObject detail = new JsonObject();
            detail.add("routeResult", parts(path, points.get(i).floor, true));
            details.add(detail);
        }
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.add("details", details);
        return json;
    }

    /**
     * "x,y,floor[,x,y,floor...]"
     */
    private static List<Target> targets(String text) {
        List<Target> list = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            String[] v = text.split(",");
            for (int i = 0; i + 2 < v.length; i += 3) {
                list.add(new Target(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]), Integer.parseInt(v[i + 2])));
            }
        }
        return list;
    }

    private static double cost(List<Edge> path) {
        double cost = 0;
        for (Edge edge : path) {
            cost += edge.cost;
        }
        return cost;
    }

    private static double[] xy(JsonObject node) {
        return new double[]{node.get("x").getAsDouble(), node.get("y").getAsDouble()};
    }

    private static double distance(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private boolean usable(JsonObject link, Set<String> ignore, boolean vehicle) {
        return !ignore.contains(nodes.get(link.get("head").getAsString()).get("categoryID").getAsString())
                && !ignore.contains(nodes.get(link.get("end").getAsString()).get("categoryID").getAsString())
                && (!link.has("vehicle") || link.get("vehicle").getAsBoolean() == vehicle);
    }

    private int floor(JsonObject link) {
        return nodes.get(link.get("head").getAsString()).get("floor").getAsInt();
    }

    private static void addEdge(Map<String, List<Edge>> graph, Edge edge) {
        if (!graph.containsKey(edge.from)) {
            graph.put(edge.from, new ArrayList<Edge>());
        }
        graph.get(edge.from).add(edge);
    }

    private static Edge line(String from, String to, int floor, double[]... points) {
        double cost = 0;
        for (int i = 1; i < points.length; i++) {
            cost += distance(points[i - 1], points[i]);
        }
        return new Edge(from, to, cost, floor, Arrays.asList(points));
    }

    private List<Edge> route(Target from, Target to, Set<String> ignore, boolean vehicle, boolean sameFloorFirst) {
        if (sameFloorFirst && from.floor == to.floor) {
            List<Edge> path = shortestPath(from, to, ignore, vehicle, true);
            if (path != null) {
                return path;
            }
        }
        return shortestPath(from, to, ignore, vehicle, false);
    }

    private List<Edge> shortestPath(Target from, Target to, Set<String> ignore, boolean vehicle, boolean sameFloor) {
        Map<String, List<Edge>> graph = new HashMap<>();
        Map<Integer, List<JsonObject>> switches = new HashMap<>();
        // nearest point on a usable link of the floor: {link index, t along the link, x, y, distance}
        double[] startSnap = null;
        double[] endSnap = null;
        for (int i = 0; i < links.size(); i++) {
            JsonObject link = links.get(i);
            int floor = floor(link);
            if (!usable(link, ignore, vehicle) || (sameFloor && floor != from.floor)) {
                continue;
            }
            String head = link.get("head").getAsString();
            String end = link.get("end").getAsString();
            double[] a = xy(nodes.get(head));
            double[] b = xy(nodes.get(end));
            addEdge(graph, line(head, end, floor, a, b));
            if (!link.get("oneWay").getAsBoolean()) {
                addEdge(graph, line(end, head, floor, b, a));
            }
            for (String id : new String[]{head, end}) {
                int switching = nodes.get(id).get("switchingID").getAsInt();
                if (switching != 0) {
                    if (!switches.containsKey(switching)) {
                        switches.put(switching, new ArrayList<JsonObject>());
                    }
                    if (!switches.get(switching).contains(nodes.get(id))) {
                        switches.get(switching).add(nodes.get(id));
                    }
                }
            }
            if (floor == from.floor) {
                startSnap = nearer(startSnap, snap(i, a, b, from));
            }
            if (floor == to.floor) {
                endSnap = nearer(endSnap, snap(i, a, b, to));
            }
        }
        if (startSnap == null || endSnap == null) {
            return null;
        }
        for (List<JsonObject> group : switches.values()) {
            for (JsonObject a : group) {
                for (JsonObject b : group) {
                    int fa = a.get("floor").getAsInt();
                    int fb = b.get("floor").getAsInt();
                    if (fa != fb) {
                        addEdge(graph, new Edge(a.get("id").getAsString(), b.get("id").getAsString(),
                                SWITCH_COST * Math.abs(fa - fb), fb, null));
                    }
                }
            }
        }
        JsonObject startLink = links.get((int) startSnap[0]);
        JsonObject endLink = links.get((int) endSnap[0]);
        double[] s = {startSnap[2], startSnap[3]};
        double[] e = {endSnap[2], endSnap[3]};
        addEdge(graph, line(START, endOf(startLink), from.floor, s, xy(nodes.get(endOf(startLink)))));
        if (!startLink.get("oneWay").getAsBoolean()) {
            addEdge(graph, line(START, headOf(startLink), from.floor, s, xy(nodes.get(headOf(startLink)))));
        }
        addEdge(graph, line(headOf(endLink), END, to.floor, xy(nodes.get(headOf(endLink))), e));
        if (!endLink.get("oneWay").getAsBoolean()) {
            addEdge(graph, line(endOf(endLink), END, to.floor, xy(nodes.get(endOf(endLink))), e));
        }
        if (startLink == endLink && (startSnap[1] <= endSnap[1] || !startLink.get("oneWay").getAsBoolean())) {
            addEdge(graph, line(START, END, from.floor, s, e));
        }
        return dijkstra(graph);
    }

    private static String headOf(JsonObject link) {
        return link.get("head").getAsString();
    }

    private static String endOf(JsonObject link) {
        return link.get("end").getAsString();
    }

    private static double[] snap(int index, double[] a, double[] b, Target p) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double t = ((p.x - a[0]) * dx + (p.y - a[1]) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        double x = a[0] + t * dx;
        double y = a[1] + t * dy;
        return new double[]{index, t, x, y, Math.hypot(p.x - x, p.y - y)};
    }

    private static double[] nearer(double[] best, double[] candidate) {
        return best == null || candidate[4] < best[4] ? candidate : best;
    }

    private static List<Edge> dijkstra(Map<String, List<Edge>> graph) {
        Map<String, Double> distances = new HashMap<>();
        Map<String, Edge> previous = new HashMap<>();
        PriorityQueue<Map.Entry<String, Double>> queue = new PriorityQueue<>(11,
                (a, b) -> Double.compare(a.getValue(), b.getValue()));
        distances.put(START, 0.0);
        queue.add(new AbstractMap.SimpleEntry<>(START, 0.0));
        while (!queue.isEmpty()) {
            Map.Entry<String, Double> current = queue.poll();
            if (current.getValue() > distances.get(current.getKey())) {
                continue;
            }
            if (END.equals(current.getKey())) {
                LinkedList<Edge> path = new LinkedList<>();
                for (Edge edge = previous.get(END); edge != null; edge = previous.get(edge.from)) {
                    path.addFirst(edge);
                }
                return path;
            }
            if (!graph.containsKey(current.getKey())) {
                continue;
            }
            for (Edge edge : graph.get(current.getKey())) {
                double distance = current.getValue() + edge.cost;
                if (!distances.containsKey(edge.to) || distance < distances.get(edge.to)) {
                    distances.put(edge.to, distance);
                    previous.put(edge.to, edge);
                    queue.add(new AbstractMap.SimpleEntry<>(edge.to, distance));
                }
            }
        }
        return null;
    }

    /**
     * The path split by floor: {floor, partIndex, coordinates[, nodes]}; a part of one point is left out.
     */
    private JsonArray parts(List<Edge> path, int startFloor, boolean withNodes) {
        List<JsonObject> parts = new ArrayList<>();
        JsonObject part = newPart(startFloor);
        for (Edge edge : path) {
            JsonObject node = nodes.get(edge.to);
            if (edge.coordinates == null) {
                parts.add(part);
                part = newPart(edge.floor);
                part.getAsJsonArray("coordinates").add(point(xy(node)));
            } else {
                JsonArray coordinates = part.getAsJsonArray("coordinates");
                for (double[] c : edge.coordinates) {
                    if (coordinates.size() == 0 || !coordinates.get(coordinates.size() - 1).equals(point(c))) {
                        coordinates.add(point(c));
                    }
                }
            }
            if (node != null) {
                JsonObject n = new JsonObject();
                n.addProperty("nodeID", Integer.parseInt(node.get("id").getAsString().substring(1)));
                n.addProperty("x", node.get("x").getAsDouble());
                n.addProperty("y", node.get("y").getAsDouble());
                n.addProperty("floor", node.get("floor").getAsInt());
                n.addProperty("name", node.get("name").getAsString());
                n.addProperty("categoryID", node.get("categoryID").getAsString());
                n.addProperty("isSwitching", node.get("switchingID").getAsInt() != 0);
                n.addProperty("switchingID", node.get("switchingID").getAsInt());
                n.addProperty("open", true);
                part.getAsJsonArray("nodes").add(n);
            }
        }
        parts.add(part);
        JsonArray result = new JsonArray();
        for (JsonObject p : parts) {
            if (p.getAsJsonArray("coordinates").size() > 1) {
                p.addProperty("partIndex", result.size());
                if (!withNodes) {
                    p.remove("nodes");
                }
                result.add(p);
            }
        }
        return result;
    }

    private static JsonObject newPart(int floor) {
        JsonObject part = new JsonObject();
        part.addProperty("floor", floor);
        part.add("coordinates", new JsonArray());
        part.add("nodes", new JsonArray());
        return part;
    }

    private static JsonArray point(double[] c) {
        JsonArray point = new JsonArray();
        point.add(c[0]);
        point.add(c[1]);
        return point;
    }
}
