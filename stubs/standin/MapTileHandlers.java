package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The map-loading endpoints of the indoor-map server stand-in (IndoorMapServer registers them), a
 * small working replacement, not the real server. They answer BRTMapView's online loader for the
 * data file's building:
 * - GET /web/mapinfo/getTargetCBM?buildingID=: the building and its floors;
 * - GET /web/3d/tile?buildingID=: the vector tile URL template and the sprite sheet URLs;
 * - GET /web/3d/tile/<bid>/<z>/<x>/<y>.json: the data file's map features (features) whose bounds
 *   meet that tile, in the tile format of the Mapbox stand-in's VectorSource: JSON, a
 *   FeatureCollection per source layer ("facility" for layer 4, "fill" for the others);
 * - GET /web/3d/sprite/<bid>.png and .json: the sprite sheet (stubs/standin/indoormap_sprite.*);
 * - GET /data/zip/load/mapdata/new?buildingID=: the building's files (stubs/standin/indoormap/<city>/<bid>/)
 *   as a zip laid out like the SDK's map root, with the newest file time as header "version" (the
 *   SDK asks for it only after its own licence check has passed).
 * An unknown building gets {"success":false}, an unknown file 404.
 */
public class MapTileHandlers {

    static void register(HttpServer server, final IndoorMapServer map) {
        final JsonObject data = map.getBuildingJson();
        final String buildingId = data.getAsJsonObject("building").get("id").getAsString();
        server.createContext("/web/mapinfo/getTargetCBM", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject json = new JsonObject();
                boolean found = buildingId.equals(queryValue(exchange, "buildingID"));
                json.addProperty("success", found);
                if (found) {
                    json.add("building", data.get("building"));
                    json.add("mapInfos", data.get("mapInfos"));
                }
                send(exchange, 200, new Gson().toJson(json).getBytes("UTF-8"), "application/json; charset=utf-8");
            }
        });
        server.createContext("/web/3d/tile", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject json = new JsonObject();
                boolean found = buildingId.equals(queryValue(exchange, "buildingID"));
                json.addProperty("success", found);
                if (found) {
                    JsonArray tiles = new JsonArray();
                    tiles.add(map.getHost() + "/web/3d/tile/" + buildingId + "/{z}/{x}/{y}.json");
                    json.add("tiles", tiles);
                    json.addProperty("spriteImage", map.getHost() + "/web/3d/sprite/" + buildingId + ".png");
                    json.addProperty("spriteJson", map.getHost() + "/web/3d/sprite/" + buildingId + ".json");
                }
                send(exchange, 200, new Gson().toJson(json).getBytes("UTF-8"), "application/json; charset=utf-8");
            }
        });
        server.createContext("/web/3d/tile/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] zxy = exchange.getRequestURI().getPath().substring("/web/3d/tile/".length()).replace(".json", "").split("/");
                if (zxy.length != 4 || !zxy[0].equals(buildingId)) {
                    send(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                double n = Math.pow(2, Integer.parseInt(zxy[1]));
                int x = Integer.parseInt(zxy[2]), y = Integer.parseInt(zxy[3]);
                JsonObject tile = new JsonObject();
                for (JsonElement element : data.getAsJsonArray("features")) {
                    JsonObject feature = element.getAsJsonObject();
                    double[] box = {180, 90, -180, -90};
                    bounds(feature.getAsJsonObject("geometry").get("coordinates"), box);
                    if (box[0] <= (x + 1) / n * 360 - 180 && box[2] >= x / n * 360 - 180
                            && box[1] <= latitude(y / n) && box[3] >= latitude((y + 1) / n)) {
                        String layer = feature.getAsJsonObject("properties").get("layer").getAsInt() == 4 ? "facility" : "fill";
                        if (!tile.has(layer)) {
                            tile.add(layer, new JsonObject());
                            tile.getAsJsonObject(layer).addProperty("type", "FeatureCollection");
                            tile.getAsJsonObject(layer).add("features", new JsonArray());
                        }
                        tile.getAsJsonObject(layer).getAsJsonArray("features").add(feature);
                    }
                }
                send(exchange, 200, new Gson().toJson(tile).getBytes("UTF-8"), "application/json; charset=utf-8");
            }
        });
        server.createContext("/web/3d/sprite/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/web/3d/sprite/".length());
                if (name.equals(buildingId + ".png")) {
                    send(exchange, 200, Files.readAllBytes(Paths.get("stubs/standin/indoormap_sprite.png")), "image/png");
                } else if (name.equals(buildingId + ".json")) {
                    send(exchange, 200, Files.readAllBytes(Paths.get("stubs/standin/indoormap_sprite.json")), "application/json");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
            }
        });
        server.createContext("/data/zip/load/mapdata/new", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String city = data.getAsJsonObject("building").get("cityID").getAsString();
                File dir = new File("stubs/standin/indoormap/" + city + "/" + buildingId);
                if (!buildingId.equals(queryValue(exchange, "buildingID")) || !dir.isDirectory()) {
                    send(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                long version = 0;
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (File file : dir.listFiles()) {
                        zip.putNextEntry(new ZipEntry(city + "/" + buildingId + "/" + file.getName()));
                        zip.write(Files.readAllBytes(file.toPath()));
                        zip.closeEntry();
                        version = Math.max(version, file.lastModified());
                    }
                }
                exchange.getResponseHeaders().set("version", String.valueOf(version));
                send(exchange, 200, bytes.toByteArray(), "application/zip");
            }
        });
    }

    /** Widens box (west, south, east, north) to the [lng, lat] positions nested in coordinates. */
    private static void bounds(JsonElement coordinates, double[] box) {
        JsonArray array = coordinates.getAsJsonArray();
        if (array.get(0).isJsonPrimitive()) {
            box[0] = Math.min(box[0], array.get(0).getAsDouble());
            box[1] = Math.min(box[1], array.get(1).getAsDouble());
            box[2] = Math.max(box[2], array.get(0).getAsDouble());
            box[3] = Math.max(box[3], array.get(1).getAsDouble());
        } else {
            for (JsonElement inner : array) {
                bounds(inner, box);
            }
        }
    }

    /** The latitude of a Web-Mercator tile row, given as a fraction of the world from the top. */
    private static double latitude(double row) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * row))));
    }

    private static String queryValue(HttpExchange exchange, String key) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
