/*
 * Finds shortest routes over a building's navigation network. The constructor indexes nodes by
 * NEW_NODE_ID and parses each link's WKB into a LineString; these two maps are the only state and
 * do not change afterwards. requestRoute orders the stops, and for each consecutive pair solve
 * picks a floor policy. shortestPath then builds a fresh graph of usable links, cross-floor
 * switching edges and temporary #start and #end edges, and dijkstra searches it. Finally toParts
 * splits the edge path into per-floor parts.
 */
package com.zalvania.mapsdk.route.v31;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.linearref.LinearLocation;
import com.vividsolutions.jts.linearref.LocationIndexedLine;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * 离线多点路径规划：在建筑的导航网络上用Dijkstra求最短路径。
 * 同一楼层由线段相连；切换点(电梯、扶梯、楼梯)按切换ID跨楼层相连。
 */
public class TYServerMultiRouteManagerV3 {

    /**
     * 经切换点每跨一层的代价(墨卡托单位)
     */
    static final double SWITCH_COST = 20;

    /**
     * Graph keys for the temporary start and end vertices; they exist only in each search's graph,
     * never in nodes.
     */
    private static final String START = "#start";
    private static final String END = "#end";

    private Map<String, RouteNodeV3> nodes = new HashMap<>();
    /**
     * Insertion order is kept, so link scans are deterministic and ties in snap go to the earliest
     * link.
     */
    private Map<RouteLinkV3, LineString> links = new LinkedHashMap<>();

    public TYServerMultiRouteManagerV3(List<BRTMapInfo> mapInfos, ArrayList<RouteNodeV3> routeNodes,
                                       ArrayList<RouteLinkV3> routeLinks, ArrayList<MapData> mapDataList) {
        for (RouteNodeV3 node : routeNodes) {
            // A repeated NEW_NODE_ID keeps the last node.
            nodes.put(node.getNewNodeId(), node);
        }
        for (RouteLinkV3 link : routeLinks) {
            try {
                // Links whose geometry fails to parse or is not a LineString are dropped with a
                // printed trace.
                links.put(link, (LineString) new WKBReader().read(link.getGeometry()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse errors become an unchecked IllegalArgumentException, which aborts toParts.
     */
    static Coordinate readPoint(RouteNodeV3 node) {
        try {
            return new WKBReader().read(node.getGeometry()).getCoordinate();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return 每段路线的结果；起点、途经点或终点附近没有可走的线段，或彼此不连通时返回null
     */
    public TYServerMultiRouteResultV3 requestRoute(BRTLocalPoint start, BRTLocalPoint end, List<BRTLocalPoint> stops,
                                                   TYServerRouteOptions options) {
        // Stops are copied so the removals below leave the caller's list alone; null means no
        // stops.
        List<BRTLocalPoint> targets = new ArrayList<>(stops == null ? Collections.<BRTLocalPoint>emptyList() : stops);
        List<BRTLocalPoint> points = new ArrayList<>();
        points.add(start);
        // 重排途经点：每次去路程最近的下一个途经点
        while (!targets.isEmpty()) {
            BRTLocalPoint from = points.get(points.size() - 1);
            BRTLocalPoint next = targets.get(0);
            // Greedy choice: each remaining stop is solved from the last chosen point and the
            // cheapest wins, with ties keeping the earlier stop. For example, from S with S to A
            // costing 50 and S to B costing 30, B comes first and then A. If no stop is reachable,
            // the first stop is taken and its leg fails below.
            if (options.isRearrangeStops()) {
                double best = Double.MAX_VALUE;
                for (BRTLocalPoint target : targets) {
                    List<Edge> path = solve(from, target, options);
                    double cost = path == null ? Double.MAX_VALUE : cost(path);
                    if (cost < best) {
                        best = cost;
                        next = target;
                    }
                }
            }
            points.add(next);
            // remove matches by equals and drops one occurrence, so a stop listed twice is visited
            // twice.
            targets.remove(next);
        }
        points.add(end);

        List<List<TYServerMultiRouteResultV3.Part>> details = new ArrayList<>();
        // One leg per consecutive pair; for example, a start, two stops and an end give three
        // legs. Any failed leg makes the whole request null.
        for (int i = 0; i < points.size() - 1; i++) {
            List<Edge> path = solve(points.get(i), points.get(i + 1), options);
            if (path == null) {
                return null;
            }
            // Each leg's first part starts on the floor of that leg's starting point.
            details.add(toParts(path, points.get(i).getFloor()));
        }
        return new TYServerMultiRouteResultV3(details);
    }

    /**
     * 导航网络上离点最近的点(同一楼层)；该楼层没有线段时返回null
     */
    public BRTLocalPoint getNearestPoint(BRTLocalPoint point) {
        Snap snap = snap(point, new TYServerRouteOptions());
        return snap == null ? null : new BRTLocalPoint(snap.point.x, snap.point.y, point.getFloor());
    }

    private List<Edge> solve(BRTLocalPoint from, BRTLocalPoint to, TYServerRouteOptions options) {
        boolean sameFloor = from.getFloor() == to.getFloor();
        List<Edge> path = null;
        // Same-floor search applies only when both points share a floor. With useSameFloor its
        // result is final even if null; with sameFloorFirst a failure falls back to the whole
        // building. Different floors, or neither option set, go straight to the full graph.
        if (sameFloor && (options.isUseSameFloor() || options.isSameFloorFirst())) {
            path = shortestPath(from, to, options, true);
            if (path != null || options.isUseSameFloor()) {
                return path;
            }
        }
        return shortestPath(from, to, options, false);
    }

    /**
     * Sum of edge costs; an empty path costs 0.
     */
    private static double cost(List<Edge> path) {
        double cost = 0;
        for (Edge edge : path) {
            cost += edge.cost;
        }
        return cost;
    }

    private static class Edge {
        String from;
        String to;
        /**
         * Walking length in coordinate units, or SWITCH_COST per floor crossed for switch edges;
         * never negative, which dijkstra relies on.
         */
        double cost;
        /**
         * For a switch edge this is the destination floor, which toParts gives to the part that
         * follows.
         */
        int floor;
        /**
         * 从from到to的坐标；切换楼层的边为null
         */
        List<Coordinate> coordinates;

        Edge(String from, String to, double cost, int floor, List<Coordinate> coordinates) {
            this.from = from;
            this.to = to;
            this.cost = cost;
            this.floor = floor;
            this.coordinates = coordinates;
        }
    }

    /**
     * Result of projecting a point onto its nearest usable link on the same floor.
     */
    private static class Snap {
        RouteLinkV3 link;
        LocationIndexedLine line;
        LinearLocation location;
        Coordinate point;
        /**
         * 线段起点到投影点、投影点到线段终点
         */
        List<Coordinate> head;
        List<Coordinate> tail;
    }

    private boolean isIgnored(RouteNodeV3 node, TYServerRouteOptions options) {
        List<String> ignored = options.getIgnoredNodeCategoryList();
        // A node missing from nodes counts as ignored, so links to unknown IDs are excluded. Only
        // an explicit OPEN of 0 closes a node; null counts as open.
        return node == null || (ignored != null && ignored.contains(node.getCategoryId()))
                || Integer.valueOf(0).equals(node.getOpen());
    }

    private boolean isUsable(RouteLinkV3 link, TYServerRouteOptions options) {
        String type = link.getLinkType();
        // A link is usable when all of these hold: its floor is set, OPEN is not 0, its type is
        // empty or equals the options' link type as text, and neither end node is ignored. For the
        // type test, option 2 matches only "2".
        return link.getFloor() != null && !Integer.valueOf(0).equals(link.getOpen())
                && (type == null || type.isEmpty() || type.equals(String.valueOf(options.getLinkType())))
                && !isIgnored(nodes.get(link.getNewHeadNode()), options)
                && !isIgnored(nodes.get(link.getNewEndNode()), options);
    }

    private Snap snap(BRTLocalPoint point, TYServerRouteOptions options) {
        Coordinate c = new Coordinate(point.getX(), point.getY());
        Snap best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<RouteLinkV3, LineString> entry : links.entrySet()) {
            RouteLinkV3 link = entry.getKey();
            // Only usable links on the point's own floor are candidates, whatever floor policy the
            // search uses.
            if (!isUsable(link, options) || link.getFloor() != point.getFloor()) {
                continue;
            }
            LocationIndexedLine line = new LocationIndexedLine(entry.getValue());
            LinearLocation location = line.project(c);
            Coordinate projected = line.extractPoint(location);
            // The strict comparison below keeps the first of several equally near links.
            double distance = projected.distance(c);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Snap();
                best.link = link;
                best.line = line;
                best.location = location;
                best.point = projected;
                // head runs from the link's start to the projection, and tail from the projection
                // to the link's end.
                best.head = Arrays.asList(line.extractLine(line.getStartIndex(), location).getCoordinates());
                best.tail = Arrays.asList(line.extractLine(location, line.getEndIndex()).getCoordinates());
            }
        }
        return best;
    }

    private static List<Coordinate> reverse(List<Coordinate> coordinates) {
        // Reverses a copy, leaving the input list untouched.
        List<Coordinate> list = new ArrayList<>(coordinates);
        Collections.reverse(list);
        return list;
    }

    private static double length(List<Coordinate> coordinates) {
        double length = 0;
        // Sums segment lengths, giving 0 for fewer than two coordinates. For example, (0,0),
        // (3,4), (3,10) gives 5 + 6 = 11.
        for (int i = 1; i < coordinates.size(); i++) {
            length += coordinates.get(i - 1).distance(coordinates.get(i));
        }
        return length;
    }

    private static void addEdge(Map<String, List<Edge>> graph, Edge edge) {
        List<Edge> edges = graph.get(edge.from);
        if (edges == null) {
            edges = new ArrayList<>();
            // Adjacency lists are created on first use, keyed by each edge's from vertex.
            graph.put(edge.from, edges);
        }
        edges.add(edge);
    }

    private static void addEdge(Map<String, List<Edge>> graph, String from, String to, int floor,
                                List<Coordinate> coordinates, boolean oneWay) {
        addEdge(graph, new Edge(from, to, length(coordinates), floor, coordinates));
        // Two-way links get a reverse edge with the same cost and reversed coordinates.
        if (!oneWay) {
            addEdge(graph, new Edge(to, from, length(coordinates), floor, reverse(coordinates)));
        }
    }

    private List<Edge> shortestPath(BRTLocalPoint from, BRTLocalPoint to, TYServerRouteOptions options, boolean sameFloor) {
        // Both points must snap to a usable link on their own floor; otherwise there is no route.
        Snap start = snap(from, options);
        Snap end = snap(to, options);
        if (start == null || end == null) {
            return null;
        }
        Map<String, List<Edge>> graph = new HashMap<>();
        Map<Integer, List<RouteNodeV3>> switches = new HashMap<>();
        for (Map.Entry<RouteLinkV3, LineString> entry : links.entrySet()) {
            RouteLinkV3 link = entry.getKey();
            // The graph is rebuilt on every search; in same-floor mode only links on the starting
            // floor are added.
            if (!isUsable(link, options) || (sameFloor && link.getFloor() != from.getFloor())) {
                continue;
            }
            addEdge(graph, link.getNewHeadNode(), link.getNewEndNode(), link.getFloor(),
                    Arrays.asList(entry.getValue().getCoordinates()), link.isResultOneWay());
            for (String id : new String[]{link.getNewHeadNode(), link.getNewEndNode()}) {
                // Never null here, because isUsable already rejected links whose end nodes are
                // missing from nodes.
                RouteNodeV3 node = nodes.get(id);
                // Only switching nodes touched by a usable link join a group, and groups are keyed
                // by SWITCHING_ID.
                if (Integer.valueOf(1).equals(node.getIsSwitching())) {
                    List<RouteNodeV3> group = switches.get(node.getSwitchingId());
                    if (group == null) {
                        group = new ArrayList<>();
                        switches.put(node.getSwitchingId(), group);
                    }
                    if (!group.contains(node)) {
                        group.add(node);
                    }
                }
            }
        }
        // 同一切换ID的切换点跨楼层相连
        if (!sameFloor) {
            for (List<RouteNodeV3> group : switches.values()) {
                for (RouteNodeV3 a : group) {
                    for (RouteNodeV3 b : group) {
                        // Every ordered pair on different floors gets an edge; group members on
                        // the same floor stay unconnected.
                        if (!a.getFloor().equals(b.getFloor())) {
                            // Cost grows with the floors crossed; for example, floor 2 to floor 5
                            // costs 20 × 3 = 60.
                            addEdge(graph, new Edge(a.getNewNodeId(), b.getNewNodeId(),
                                    SWITCH_COST * Math.abs(a.getFloor() - b.getFloor()), b.getFloor(), null));
                        }
                    }
                }
            }
        }
        // 起点、终点投影到最近的线段上
        boolean startOneWay = start.link.isResultOneWay();
        boolean endOneWay = end.link.isResultOneWay();
        // Temporary edges are one-way because START only leaves and END is only entered. START
        // reaches the link's end node along tail, and reaches its head node along reversed head
        // only when the link is two-way.
        addEdge(graph, START, start.link.getNewEndNode(), from.getFloor(), start.tail, true);
        if (!startOneWay) {
            addEdge(graph, START, start.link.getNewHeadNode(), from.getFloor(), reverse(start.head), true);
        }
        // END is entered from the head node along head, and from the end node along reversed tail
        // only when the link is two-way.
        addEdge(graph, end.link.getNewHeadNode(), END, to.getFloor(), end.head, true);
        if (!endOneWay) {
            addEdge(graph, end.link.getNewEndNode(), END, to.getFloor(), reverse(end.tail), true);
        }
        // 起点终点在同一线段上时可沿线段直达(单行线只能顺向)
        if (start.link == end.link && (start.location.compareTo(end.location) <= 0 || !startOneWay)) {
            // Without this edge two points on one link would detour through a node. For example,
            // on link A to B of length 100 with start projected at 30 and end at 70, the best
            // route via nodes costs 70 + 30 = 100, while the direct edge costs 40.
            addEdge(graph, START, END, from.getFloor(),
                    Arrays.asList(start.line.extractLine(start.location, end.location).getCoordinates()), true);
        }
        return dijkstra(graph);
    }

    private static List<Edge> dijkstra(Map<String, List<Edge>> graph) {
        Map<String, Double> distances = new HashMap<>();
        Map<String, Edge> previous = new HashMap<>();
        PriorityQueue<Map.Entry<String, Double>> queue = new PriorityQueue<>(11,
                (a, b) -> Double.compare(a.getValue(), b.getValue()));
        // Only START is seeded; other vertices enter distances when first relaxed.
        distances.put(START, 0.0);
        queue.add(new AbstractMap.SimpleEntry<>(START, 0.0));
        while (!queue.isEmpty()) {
            Map.Entry<String, Double> current = queue.poll();
            // Lazy deletion: a queue entry older than a cheaper distance already recorded for its
            // vertex is skipped.
            if (current.getValue() > distances.get(current.getKey())) {
                continue;
            }
            // The search stops at the first poll of END, whose distance is final then because no
            // cost is negative.
            if (END.equals(current.getKey())) {
                LinkedList<Edge> path = new LinkedList<>();
                // Follows predecessor edges back from END until reaching START, which has none,
                // then prepends each edge so the path is in travel order.
                for (Edge edge = previous.get(END); edge != null; edge = previous.get(edge.from)) {
                    path.addFirst(edge);
                }
                return path;
            }
            List<Edge> edges = graph.get(current.getKey());
            // Vertices without outgoing edges, such as dead ends, add nothing.
            if (edges == null) {
                continue;
            }
            for (Edge edge : edges) {
                double distance = current.getValue() + edge.cost;
                Double known = distances.get(edge.to);
                if (known == null || distance < known) {
                    distances.put(edge.to, distance);
                    previous.put(edge.to, edge);
                    queue.add(new AbstractMap.SimpleEntry<>(edge.to, distance));
                }
            }
        }
        // END was not reachable.
        return null;
    }

    /**
     * 路径按楼层分段；只有一个点的分段(如终点就在电梯口)不成线，略去
     */
    private List<TYServerMultiRouteResultV3.Part> toParts(List<Edge> path, int startFloor) {
        List<TYServerMultiRouteResultV3.Part> parts = new ArrayList<>();
        TYServerMultiRouteResultV3.Part part = new TYServerMultiRouteResultV3.Part();
        part.floor = startFloor;
        for (Edge edge : path) {
            RouteNodeV3 node = nodes.get(edge.to);
            // A switch edge closes the current part and opens one on the destination floor. The
            // new part is seeded with the switching node's point, so the new floor's line starts
            // there.
            if (edge.coordinates == null) {
                parts.add(part);
                part = new TYServerMultiRouteResultV3.Part();
                part.floor = edge.floor;
                part.coordinates.add(readPoint(node));
            } else {
                for (Coordinate c : edge.coordinates) {
                    // Consecutive edges share their joining node, so an exact repeat of the last
                    // coordinate is skipped.
                    if (part.coordinates.isEmpty() || !part.coordinates.get(part.coordinates.size() - 1).equals2D(c)) {
                        part.coordinates.add(c);
                    }
                }
            }
            // Vertices not found in nodes, such as END, add no node.
            if (node != null) {
                part.nodes.add(node);
            }
        }
        parts.add(part);
        List<TYServerMultiRouteResultV3.Part> result = new ArrayList<>();
        for (TYServerMultiRouteResultV3.Part p : parts) {
            // Parts with a single coordinate are dropped, for example the floor between two
            // consecutive switch edges.
            if (p.coordinates.size() > 1) {
                result.add(p);
            }
        }
        return result;
    }
}
