package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mall REST backend behind com.ixteria.shoppingmall.api.MallApi: a small working
 * replacement, not the real one. It serves every MallApi request (paths app/..., verbs, query and
 * body names as MallApi declares them) in the app's envelope {code, msg, result} (code 0 = success,
 * -1002 = no valid X-Authority-Token, other codes with a message for a refused request; result in
 * the JSON shape of the app's beans), and the other requests the app makes to the same host: the
 * analytics ping app/slog, the shop logo app/navigation-service/v1/poiLogo?poiId, the images, avatars
 * (head/..., com/head/...) and APK (download/...) its data links to, and the web pages smartmall/dist/
 * (hash routes #/agreement, #/activityDetail, #/spellDetail, #/discount, #/downShare) and
 * smartmall/activity/index.html?id.
 * It starts from its data file (stubs/standin/mall-data.json; "${base}" there is the base URL; mall
 * 07550035 and its POI ids are the indoor-map test building's) and keeps every change in memory:
 * users and their tokens, SMS codes (random, printed to System.out, valid 5 minutes, used once),
 * cars, parked cars, spot reservations (held until cancelled), parking marks, messages, group buys,
 * coupons and their stock.
 * Listens on 127.0.0.1 with a free port; getBaseUrl() is what mall.baseUrl takes.
 */
public class MallServer {

    static final String PARKING = "110601";
    static final long SMS_LIFETIME = 5 * 60 * 1000L;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset BYTES = Charset.forName("ISO-8859-1");

    private final String dataFile;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final Random random = new Random();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private JsonObject data;
    private int seq = 1000;

    /**
     * A request the server refuses: answered as {code, msg}.
     */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public MallServer() {
        this("stubs/standin/mall-data.json");
    }

    public MallServer(String dataFile) {
        this.dataFile = dataFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), UTF8);
        data = new JsonParser().parse(text.replace("${base}", baseUrl)).getAsJsonObject();
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * "http://127.0.0.1:PORT/", what the setting mall.baseUrl takes.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws IOException {
        MallServer server = args.length > 0 ? new MallServer(args[0]) : new MallServer();
        server.start();
        System.out.println("mall server: " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Map<String, String> p = params(exchange);
            if (path.equals("app/navigation-service/v1/poiLogo")) {
                body = image("poi" + p.get("poiId"));
                type = "image/png";
            } else if (path.startsWith("img/")) {
                body = image(path);
                type = "image/png";
            } else if (path.startsWith("head/") || path.startsWith("com/head/")) {
                body = avatars.get(path.substring(path.lastIndexOf('/') + 1));
                type = "image/png";
            } else if (path.startsWith("download/") && path.endsWith(".apk")) {
                body = ("stand-in package " + path).getBytes(UTF8);
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("smartmall/")) {
                body = webPage(path, p);
                type = "text/html; charset=utf-8";
            } else {
                body = envelope(exchange.getRequestMethod() + " " + path, p,
                        exchange.getRequestHeaders().getFirst("X-Authority-Token"));
            }
            if (body == null) {
                throw new UnsupportedOperationException(path);
            }
        } catch (UnsupportedOperationException e) {
            status = 404;
            body = ("no such request: " + exchange.getRequestMethod() + " " + path).getBytes(UTF8);
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(UTF8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Query parameters, then the JSON body's members or the multipart body's parts (file bytes kept
     * as ISO-8859-1 text), then the outdoor position headers that AuthInterceptor adds.
     */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] raw = buffer.toByteArray();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : new String(raw, BYTES).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head > 0 ? part.substring(0, head) : "");
                if (name.find()) {
                    p.put(name.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
        } else if (raw.length > 0 && raw[0] == '{') {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(raw, UTF8)).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        for (String header : new String[]{"outdoorLat", "outdoorLng"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null && !p.containsKey(header)) {
                p.put(header, value);
            }
        }
        return p;
    }

    private byte[] envelope(String request, Map<String, String> p, String token) {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement result = answer(request, p, token);
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "success");
            envelope.add("result", result);
        } catch (Failure f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("msg", f.getMessage());
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(envelope).getBytes(UTF8);
    }

    private synchronized JsonElement answer(String request, Map<String, String> p, String token) {
        expireGroups();
        String buildingId = p.containsKey("buildingId") ? p.get("buildingId") : p.get("buildId");
        switch (request) {
            // system-service: users, cars, malls, versions
            case "POST app/system-service/v1/sendAuthCode":
                return sendAuthCode(p.get("mobile"), p.get("type"));
            case "POST app/system-service/v1/login":
                return login(p);
            case "POST app/system-service/v1/common/loginByThirdParty":
                return loginByThirdParty(p.get("thirdPartyCode"));
            case "POST app/system-service/v1/common/bindMobile":
                return bindMobile(p);
            case "POST app/system-service/v1/logout":
                tokens.remove(token);
                return null;
            case "GET app/system-service/v1/appUserInfo":
                return userData(user(token));
            case "POST app/system-service/v1/userInfo":
                return updateUser(user(token), p);
            case "POST app/system-service/v1/userPasswd":
                return changePassword(token, p);
            case "POST app/system-service/v1/uploadUserLogo":
                return uploadLogo(user(token), p.get("file"));
            case "PUT app/system-service/v1/updateClientId":
                user(token).addProperty("clientId", p.get("clientId"));
                return null;
            case "POST app/system-service/v1/userAddr":
                return saveAddress(token, p);
            case "GET app/system-service/v1/userCars":
                return cars(user(token));
            case "POST app/system-service/v1/userCars":
                return addCar(user(token), p.get("carPlateNo"));
            case "DELETE app/system-service/v1/userCars":
                return deleteCar(user(token), p.get("carPlateNo"));
            case "GET app/system-service/v1/getAllBuilding":
                JsonArray buildings = new JsonArray();
                for (JsonObject building : all("buildings")) {
                    buildings.add(buildingJson(building));
                }
                return buildings;
            case "GET app/system-service/v1/common/getNearBuild":
                return nearestBuilding(p.get("outdoorLat"), p.get("outdoorLng"));
            case "GET app/system-service/v1/appVersion/getLastVersion":
                return lastVersion(p.get("appType"), p.get("curVersion"));
            // message-service
            case "GET app/message-service/v1/messagesCount":
                JsonObject count = new JsonObject();
                count.addProperty("count", messages(user(token), null, true).size());
                return count;
            case "GET app/message-service/v1/messages":
                return messageTypes(user(token));
            case "GET app/message-service/v1/messagesByType":
                JsonObject byType = new JsonObject();
                byType.add("userMessage", page(messages(user(token), p.get("msgType"), false), p, "list").get("list"));
                return byType;
            case "GET app/message-service/v1/details":
                return messageDetails(user(token), p.get("msgId"));
            // park-service
            case "GET app/park-service/v1/parkSpotSum":
                return spotSummary(buildingId);
            case "GET app/park-service/v1/freeParkSpot":
                return spotStates(buildingId, p.get("floorId"));
            case "GET app/park-service/v1/freeShortParkSpot":
                return nearestFreeSpot(buildingId, number(p, "xlng"), number(p, "ylat"), (int) number(p, "floorNum"));
            case "GET app/park-service/v1/carPosition":
                return carPosition(user(token), buildingId, p.get("carPlateNo"));
            case "GET app/park-service/v1/order":
                return spotJson(find("pois", "poiId", s(reservation(user(token), buildingId), "parkSpotId")));
            case "GET app/park-service/v1/orderSpot":
                return reserveSpot(user(token), p.get("poiId"));
            case "DELETE app/park-service/v1/order":
                data.getAsJsonArray("reservations").remove(reservation(user(token), buildingId));
                return null;
            case "GET app/park-service/v1/selectParkMark":
                return find("parkMarks", "userId", s(user(token), "userId"));
            case "POST app/park-service/v1/saveParkMark":
                return saveParkMark(user(token), p);
            // navigation-service
            case "POST app/navigation-service/v1/poiEntityPage":
                return page(shops(buildingId, p), p, "list");
            case "GET app/navigation-service/v1/findPoiSearchInfoByPage":
                return poiSearchNames(buildingId, p);
            case "POST app/navigation-service/v1/searchPois":
                return searchPois(buildingId, p);
            case "GET app/navigation-service/v1/poiDetail":
                return poiDetail(p.get("poiId"));
            case "GET app/navigation-service/v1/poiCategory":
                return categories(buildingId, p.get("parentId"), p.get("categoryType"));
            case "GET app/navigation-service/v1/common/selectFloorGuide":
                return floorGuide(buildingId);
            case "GET app/navigation-service/v1/common/selectFloorGuidebyPage":
                JsonObject guidePage = page(shops(buildingId, p), p, "list");
                guidePage.addProperty("hasNextPage", !guidePage.remove("isLastPage").getAsBoolean());
                return guidePage;
            case "POST app/navigation-service/v1/shortMallEntry":
                return nearestEntries(buildingId, number(p, "xLng"), number(p, "yLat"), (int) number(p, "floorNum"));
            case "POST app/navigation-service/v1/common/listZone":
                return building(buildingId).get("zones");
            // other-service: adverts, events, discounts, group buys, coupons
            case "GET app/other-service/v1/findAdvertStartByApp":
                return data.get("advert");
            case "GET app/other-service/v1/findAdvertBannerByApp":
                return building(buildingId).get("banners");
            case "GET app/other-service/v1/activityEntityPage":
                return page(activities(buildingId, false), p, "list");
            case "POST app/other-service/v1/getActivityModels":
                return activityModels(buildingId);
            case "GET app/other-service/v1/common/selectActModel":
                return mapActivities(buildingId);
            case "GET app/other-service/v1/shopAct/common/selectDiscAct":
                JsonObject discounts = page(discounts(buildingId), p, "result");
                discounts.add("isLast", discounts.remove("isLastPage"));
                return discounts;
            case "GET app/other-service/v1/purchases":
                return page(groupBuys(buildingId, p.get("type")), p, "list");
            case "GET app/other-service/v1/purDetails":
                return groupBuyDetails(optionalUser(token), p.get("groupBuyId"));
            case "GET app/other-service/v1/userPurDetails":
                return groupRecordDetails(user(token), p.get("groupRecordId"));
            case "POST app/other-service/v1/startPurchase":
                return startGroup(user(token), p.get("groupBuyId"));
            case "POST app/other-service/v1/joinPurchase":
                return joinGroup(user(token), p.get("groupBuyId"), p.get("groupId"));
            case "PUT app/other-service/v1/cancelPurchases":
                return cancelGroup(user(token), p.get("groupId"));
            case "GET app/other-service/v1/userPurCount":
                return purchaseCount(user(token));
            case "GET app/other-service/v1/userPurchases":
                return page(groupRecords(user(token)), p, "list");
            case "GET app/other-service/v1/userCoupons":
                return page(vouchers(user(token)), p, "list");
            case "POST app/other-service/v1/couponEntityQueryPage":
                return page(coupons(optionalUser(token), buildingId), p, "list");
            case "GET app/other-service/v1/findCouponEntityInfoById":
                return couponJson(coupon(p.get("couponId")), optionalUser(token));
            case "GET app/other-service/v1/receiveCodeLibrary":
                return receiveCoupon(user(token), p.get("activityId"));
            case "GET app/other-service/v1/codeLibraryEntityPage":
                return page(codes(user(token), p.get("type")), p, "list");
            case "GET app/other-service/v1/findCodeLibraryEntityInfoById":
                JsonObject code = find("codes", "codeLibraryId", p.get("codeLibraryId"));
                if (code == null || !s(code, "userId").equals(s(user(token), "userId"))) {
                    throw new Failure(1030, "券码不存在");
                }
                return codeJson(code);
            // analytics
            case "GET app/slog":
            case "POST app/analysis-service/v1/report":
                return null;
            default:
                throw new UnsupportedOperationException(request);
        }
    }

    // ---- users ----

    private JsonElement sendAuthCode(String mobile, String type) {
        if (mobile == null || !mobile.matches("1[0-9]{10}")) {
            throw new Failure(1001, "手机号码格式不正确");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + type, code);
        smsExpiry.put(mobile + "#" + type, System.currentTimeMillis() + SMS_LIFETIME);
        System.out.println("[MallServer] SMS code for " + mobile + " (type " + type + "): " + code);
        return new JsonObject();
    }

    /**
     * Checks and uses up the code last sent to that phone for that purpose (type 1 login, 2
     * forgotten password, 3 change phone, 4 bind phone).
     */
    private void checkCode(String mobile, int type, String code) {
        String key = mobile + "#" + type;
        if (code == null || !code.equals(smsCodes.get(key)) || smsExpiry.get(key) < System.currentTimeMillis()) {
            throw new Failure(1002, "验证码错误或已过期");
        }
        smsCodes.remove(key);
    }

    private JsonElement login(Map<String, String> p) {
        String mobile = p.get("mobile");
        JsonObject user = find("users", "mobile", mobile);
        if (!empty(p.get("authCode"))) {
            checkCode(mobile, 1, p.get("authCode"));
            if (user == null) {
                user = newUser(mobile, "");
            }
        } else if (user == null || empty(p.get("passwd")) || !p.get("passwd").equals(s(user, "passwd"))) {
            throw new Failure(1003, "账号或密码错误");
        }
        return loginBean(user);
    }

    private JsonElement loginByThirdParty(String code) {
        if (empty(code)) {
            throw new Failure(1004, "微信授权失败");
        }
        JsonObject user = find("users", "weixin", code);
        return loginBean(user != null ? user : newUser("", code));
    }

    private JsonElement bindMobile(Map<String, String> p) {
        JsonObject user = find("users", "userId", p.get("id"));
        if (user == null) {
            throw new Failure(1005, "用户不存在");
        }
        checkCode(p.get("mobile"), 4, p.get("authCode"));
        takeMobile(user, p.get("mobile"));
        return loginBean(user);
    }

    private void takeMobile(JsonObject user, String mobile) {
        JsonObject owner = find("users", "mobile", mobile);
        if (owner != null && owner != user) {
            throw new Failure(1006, "该手机号已被绑定");
        }
        user.addProperty("mobile", mobile);
    }

    private JsonObject newUser(String mobile, String weixin) {
        JsonObject user = new JsonObject();
        String userId = String.valueOf(1001 + all("users").size());
        user.addProperty("userId", userId);
        user.addProperty("mobile", mobile);
        user.addProperty("passwd", "");
        user.addProperty("userName", mobile.length() == 11 ? "用户" + mobile.substring(7) : "微信用户" + userId);
        user.addProperty("sex", "2");
        user.addProperty("birthday", "");
        user.addProperty("userPhotoUrl", "");
        user.addProperty("isMarketEmployee", "0");
        user.addProperty("logins", 0);
        user.addProperty("weixin", weixin);
        user.add("cars", new JsonArray());
        data.getAsJsonArray("users").add(user);
        return user;
    }

    /**
     * A new token for the user (LoginBean); firstLogin is "1" on the user's first login.
     */
    private JsonElement loginBean(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "userId"));
        JsonObject bean = pick(user, "userId", "userName", "mobile", "userPhotoUrl", "isMarketEmployee");
        bean.addProperty("tokenId", token);
        bean.addProperty("firstLogin", user.get("logins").getAsInt() == 0 ? "1" : "0");
        user.addProperty("logins", user.get("logins").getAsInt() + 1);
        return bean;
    }

    private JsonObject user(String token) {
        JsonObject user = optionalUser(token);
        if (user == null) {
            throw new Failure(-1002, "登录已失效,请重新登录");
        }
        return user;
    }

    private JsonObject optionalUser(String token) {
        return token == null ? null : find("users", "userId", tokens.get(token));
    }

    private JsonElement userData(JsonObject user) {
        JsonObject bean = pick(user, "userName", "mobile", "sex", "birthday", "userPhotoUrl");
        bean.addProperty("passwd", empty(s(user, "passwd")) ? "" : "******");
        return bean;
    }

    private JsonElement updateUser(JsonObject user, Map<String, String> p) {
        if (p.containsKey("mobile")) {
            checkCode(p.get("mobile"), 3, p.get("authCode"));
            takeMobile(user, p.get("mobile"));
        }
        for (String key : new String[]{"userName", "sex", "birthday"}) {
            if (p.containsKey(key)) {
                user.addProperty(key, p.get(key));
            }
        }
        return userData(user);
    }

    /**
     * With an authCode (forgotten password, type 2) for the account of that phone; without, for the
     * logged-in user.
     */
    private JsonElement changePassword(String token, Map<String, String> p) {
        JsonObject user;
        if (!empty(p.get("authCode"))) {
            user = find("users", "mobile", p.get("mobile"));
            if (user == null) {
                throw new Failure(1007, "该手机号未注册");
            }
            checkCode(p.get("mobile"), 2, p.get("authCode"));
        } else {
            user = user(token);
        }
        String passwd = p.get("passwd");
        if (passwd == null || passwd.length() < 6 || passwd.length() > 16) {
            throw new Failure(1008, "密码长度为6-16位");
        }
        user.addProperty("passwd", passwd);
        return new JsonObject();
    }

    private JsonElement uploadLogo(JsonObject user, String file) {
        if (empty(file)) {
            throw new Failure(1009, "请选择图片");
        }
        avatars.put(s(user, "userId") + ".png", file.getBytes(BYTES));
        user.addProperty("userPhotoUrl", baseUrl + "com/head/" + s(user, "userId") + ".png");
        JsonObject photo = new JsonObject();
        photo.addProperty("path", s(user, "userPhotoUrl"));
        return photo;
    }

    /**
     * The position sent after a login, or a frequent address (type 1 home, 2 company), kept on the
     * user when the token is known.
     */
    private JsonElement saveAddress(String token, Map<String, String> p) {
        JsonObject user = optionalUser(token);
        if (user != null) {
            JsonObject address = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                address.addProperty(e.getKey(), e.getValue());
            }
            user.add(p.containsKey("addrName") ? "address" + p.get("type") : "lastPosition", address);
        }
        return new JsonObject();
    }

    private JsonElement cars(JsonObject user) {
        JsonArray cars = new JsonArray();
        for (JsonElement plate : user.getAsJsonArray("cars")) {
            JsonObject car = new JsonObject();
            car.add("carPlateNo", plate);
            cars.add(car);
        }
        return cars;
    }

    private JsonElement addCar(JsonObject user, String plate) {
        if (empty(plate)) {
            throw new Failure(1010, "请输入车牌号");
        }
        if (user.getAsJsonArray("cars").contains(new JsonPrimitive(plate))) {
            throw new Failure(1011, "该车辆已添加");
        }
        user.getAsJsonArray("cars").add(plate);
        return null;
    }

    private JsonElement deleteCar(JsonObject user, String plate) {
        if (plate == null || !user.getAsJsonArray("cars").remove(new JsonPrimitive(plate))) {
            throw new Failure(1012, "车辆不存在");
        }
        return null;
    }

    // ---- malls ----

    private JsonObject building(String buildingId) {
        JsonObject building = find("buildings", "buildingId", buildingId);
        if (building == null) {
            throw new Failure(1020, "商场不存在");
        }
        return building;
    }

    /**
     * The mall as ShopDetailEntity (without the server's own lists).
     */
    private JsonObject buildingJson(JsonObject building) {
        JsonObject copy = building.deepCopy();
        for (String key : new String[]{"floors", "entries", "zones", "banners"}) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * The mall nearest to the given position (query or AuthInterceptor's headers), else the first.
     */
    private JsonElement nearestBuilding(String lat, String lng) {
        List<JsonObject> buildings = all("buildings");
        if (!empty(lat) && !empty(lng) && Double.parseDouble(lat) != 0) {
            final double latitude = Double.parseDouble(lat);
            final double longitude = Double.parseDouble(lng);
            Collections.sort(buildings, Comparator.comparingDouble(
                    b -> metres(latitude, longitude, b.get("ylat").getAsDouble(), b.get("xlng").getAsDouble())));
        }
        return buildingJson(buildings.get(0));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private JsonObject floor(JsonObject poi) {
        for (JsonElement floor : building(s(poi, "buildingId")).getAsJsonArray("floors")) {
            if (floor.getAsJsonObject().get("floorNum").getAsInt() == poi.get("floorNum").getAsInt()) {
                return floor.getAsJsonObject();
            }
        }
        throw new Failure(1021, "楼层不存在");
    }

    /**
     * Null when up to date: the app shows the "new version" only for a result.
     */
    private JsonElement lastVersion(String appType, String current) {
        JsonObject latest = find("appVersions", "appType", appType == null ? null : appType.toLowerCase(Locale.US));
        return latest != null && compareVersions(s(latest, "version"), current) > 0 ? latest : null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---- messages ----

    private List<JsonObject> messages(JsonObject user, String msgType, boolean unreadOnly) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : all("messages")) {
            if (s(message, "userId").equals(s(user, "userId")) && (msgType == null || s(message, "msgType").equals(msgType))
                    && (!unreadOnly || message.get("state").getAsInt() == 1)) {
                messages.add(0, message);
            }
        }
        return messages;
    }

    /**
     * One entry per message type the user has: its unread count and its latest message.
     */
    private JsonElement messageTypes(JsonObject user) {
        JsonArray types = new JsonArray();
        for (int type = 0; type <= 2; type++) {
            List<JsonObject> messages = messages(user, String.valueOf(type), false);
            if (!messages.isEmpty()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("msgTypeCount", messages(user, String.valueOf(type), true).size());
                entry.add("message", messages.get(0));
                types.add(entry);
            }
        }
        return types;
    }

    private JsonElement messageDetails(JsonObject user, String msgId) {
        JsonObject message = find("messages", "id", msgId);
        if (message == null || !s(message, "userId").equals(s(user, "userId"))) {
            throw new Failure(1040, "消息不存在");
        }
        message.addProperty("state", 0);
        return message;
    }

    private void addMessage(String userId, int type, int subType, String title, String content, JsonObject poi) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "M" + (++seq));
        message.addProperty("userId", userId);
        message.addProperty("msgType", type);
        message.addProperty("msgSubType", subType);
        message.addProperty("msgTitle", title);
        message.addProperty("msgContent", content);
        message.addProperty("createTime", now());
        message.addProperty("state", 1);
        if (poi != null) {
            message.addProperty("poiId", s(poi, "poiId"));
            message.addProperty("poiDetail", spotName(poi));
        }
        data.getAsJsonArray("messages").add(message);
    }

    // ---- parking ----

    private List<JsonObject> spots(String buildingId, String floorId) {
        List<JsonObject> spots = new ArrayList<>();
        for (JsonObject poi : all("pois")) {
            if (PARKING.equals(s(poi, "categoryId")) && s(poi, "buildingId").equals(buildingId)
                    && (floorId == null || s(floor(poi), "floorId").equals(floorId))) {
                spots.add(poi);
            }
        }
        return spots;
    }

    /**
     * "orderSpot" while reserved, "usedSpot" while a car stands there, else "freeSpot".
     */
    private String spotState(JsonObject spot) {
        if (find("reservations", "parkSpotId", s(spot, "poiId")) != null) {
            return "orderSpot";
        }
        return find("parkedCars", "parkSpotId", s(spot, "poiId")) != null ? "usedSpot" : "freeSpot";
    }

    private String spotName(JsonObject spot) {
        return s(floor(spot), "floorName") + " " + s(spot, "areaName") + " " + s(spot, "parkSpotNumber");
    }

    private JsonElement spotSummary(String buildingId) {
        int free = 0;
        List<JsonObject> spots = spots(buildingId, null);
        for (JsonObject spot : spots) {
            free += spotState(spot).equals("freeSpot") ? 1 : 0;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("occupidSpotCount", spots.size() - free);
        summary.addProperty("emptySpotCount", free);
        return summary;
    }

    private JsonElement spotStates(String buildingId, String floorId) {
        JsonObject states = new JsonObject();
        for (String state : new String[]{"freeSpot", "usedSpot", "orderSpot"}) {
            states.add(state, new JsonArray());
        }
        for (JsonObject spot : spots(buildingId, floorId)) {
            states.getAsJsonArray(spotState(spot)).add(s(spot, "poiId"));
        }
        return states;
    }

    /**
     * The free spot nearest to (x, y) in map metres, those of the given floor first; null if none.
     */
    private JsonElement nearestFreeSpot(String buildingId, double x, double y, int floorNum) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject spot : spots(buildingId, null)) {
            double distance = distance(spot, x, y, floorNum);
            if (spotState(spot).equals("freeSpot") && distance < bestDistance) {
                best = spot;
                bestDistance = distance;
            }
        }
        return spotJson(best);
    }

    /**
     * Metres on the map plus 1000 per floor between.
     */
    private static double distance(JsonObject poi, double x, double y, int floorNum) {
        return Math.hypot(poi.get("x").getAsDouble() - x, poi.get("y").getAsDouble() - y)
                + 1000 * Math.abs(poi.get("floorNum").getAsInt() - floorNum);
    }

    /**
     * A spot in the shape of FreeShortParkEntity, ParkingLotEntity, CarPot and CarInfoEntity.
     */
    private JsonObject spotJson(JsonObject spot) {
        if (spot == null) {
            return null;
        }
        JsonObject json = pick(spot, "buildingId", "floorNum", "parkSpotNumber", "areaName", "categoryId");
        json.addProperty("parkSpotId", s(spot, "poiId"));
        json.add("xlng", spot.get("x"));
        json.add("ylat", spot.get("y"));
        json.add("floorId", floor(spot).get("floorId"));
        json.add("floorName", floor(spot).get("floorName"));
        json.addProperty("state", spotState(spot).equals("freeSpot") ? 0 : 1);
        return json;
    }

    /**
     * The user's reservation in that mall, or null.
     */
    private JsonObject ownReservation(JsonObject user, String buildingId) {
        for (JsonObject reservation : all("reservations")) {
            if (s(reservation, "userId").equals(s(user, "userId")) && s(reservation, "buildingId").equals(buildingId)) {
                return reservation;
            }
        }
        return null;
    }

    /**
     * The user's reservation in that mall; code 105 when there is none.
     */
    private JsonObject reservation(JsonObject user, String buildingId) {
        JsonObject reservation = ownReservation(user, buildingId);
        if (reservation == null) {
            throw new Failure(105, "暂无预约车位");
        }
        return reservation;
    }

    /**
     * Holds a free spot for the user until cancelled: 102 one reservation per mall, 103 reserved by
     * someone else, 104 occupied.
     */
    private JsonElement reserveSpot(JsonObject user, String poiId) {
        JsonObject spot = find("pois", "poiId", poiId);
        if (spot == null || !PARKING.equals(s(spot, "categoryId"))) {
            throw new Failure(101, "车位不存在");
        }
        if (ownReservation(user, s(spot, "buildingId")) != null) {
            throw new Failure(102, "您已经在本商场抢了车位");
        }
        if (spotState(spot).equals("orderSpot")) {
            throw new Failure(103, "该车位已经被抢了");
        }
        if (spotState(spot).equals("usedSpot")) {
            throw new Failure(104, "该车位已经有车了");
        }
        JsonObject reservation = new JsonObject();
        reservation.addProperty("userId", s(user, "userId"));
        reservation.addProperty("buildingId", s(spot, "buildingId"));
        reservation.addProperty("parkSpotId", poiId);
        reservation.addProperty("time", now());
        data.getAsJsonArray("reservations").add(reservation);
        addMessage(s(user, "userId"), 0, 1, "车位预约成功", "已为您保留车位 " + spotName(spot) + ",取消前一直有效。", spot);
        return spotJson(spot);
    }

    private JsonElement saveParkMark(JsonObject user, Map<String, String> p) {
        if (empty(p.get("poiId")) || empty(p.get("buildingId"))) {
            throw new Failure(106, "请选择车位");
        }
        JsonObject mark = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            mark.addProperty(e.getKey(), e.getValue());
        }
        mark.addProperty("userId", s(user, "userId"));
        mark.addProperty("creationDate", now());
        data.getAsJsonArray("parkMarks").remove(find("parkMarks", "userId", s(user, "userId")));
        data.getAsJsonArray("parkMarks").add(mark);
        return null;
    }

    /**
     * Where the user's car stands in that mall: the spot the car park saw it in, else the spot the
     * user marked there.
     */
    private JsonElement carPosition(JsonObject user, String buildingId, String plate) {
        if (plate == null || !user.getAsJsonArray("cars").contains(new JsonPrimitive(plate))) {
            throw new Failure(107, "请先绑定该车辆");
        }
        JsonObject parked = find("parkedCars", "carPlateNo", plate);
        JsonObject spot = parked == null ? null : find("pois", "poiId", s(parked, "parkSpotId"));
        JsonObject position;
        if (spot != null && s(spot, "buildingId").equals(buildingId)) {
            position = spotJson(spot);
            position.addProperty("creationDate", s(parked, "since"));
        } else {
            JsonObject mark = find("parkMarks", "userId", s(user, "userId"));
            if (mark == null || !s(mark, "buildingId").equals(buildingId)) {
                throw new Failure(108, "未找到车辆位置");
            }
            position = pick(mark, "buildingId", "floorId", "floorNum", "xlng", "ylat", "creationDate");
            position.addProperty("parkSpotId", s(mark, "poiId"));
            position.addProperty("parkSpotNumber", s(mark, "poiName"));
            position.addProperty("categoryId", PARKING);
        }
        position.addProperty("carPlateNo", plate);
        position.addProperty("userId", s(user, "userId"));
        return position;
    }

    // ---- shops and POIs ----

    private JsonObject category(String categoryId) {
        JsonObject category = find("categories", "typeId", categoryId);
        return category != null ? category : new JsonObject();
    }

    /**
     * A POI in the shape of shopping.bean.Poi, SearchPoiEntity and the floor guide's beans (map
     * coordinates: xlng = x, ylat = y).
     */
    private JsonObject poiJson(JsonObject poi) {
        JsonObject json = pick(poi, "poiId", "poiName", "categoryId", "buildingId", "floorNum", "roomNum", "shortDesc",
                "shopProperty", "preCost", "recommendWord", "isRecommend", "isInterest", "telephone");
        JsonObject building = building(s(poi, "buildingId"));
        json.add("buildingName", building.get("buildingName"));
        json.add("marketName", building.get("marketName"));
        json.add("floorId", floor(poi).get("floorId"));
        json.add("floorName", floor(poi).get("floorName"));
        json.add("categoryName", category(s(poi, "categoryId")).get("typeName"));
        json.add("categoryType", category(s(poi, "categoryId")).get("type"));
        json.add("xlng", poi.get("x"));
        json.add("ylat", poi.get("y"));
        json.addProperty("searchName", s(poi, "poiName"));
        json.addProperty("logoUrl", baseUrl + "app/navigation-service/v1/poiLogo?poiId=" + s(poi, "poiId"));
        json.add("shopLogo", json.get("logoUrl"));
        return json;
    }

    private boolean isShop(JsonObject poi, String buildingId) {
        return s(poi, "buildingId").equals(buildingId) && category(s(poi, "categoryId")).has("type")
                && category(s(poi, "categoryId")).get("type").getAsInt() == 0;
    }

    /**
     * The mall's shops, by floorNum, categoryId, isInterest and isRecommend when given.
     */
    private List<JsonObject> shops(String buildingId, Map<String, String> p) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject poi : all("pois")) {
            if (isShop(poi, buildingId) && matches(poi, p, "categoryId") && matches(poi, p, "isInterest")
                    && matches(poi, p, "isRecommend")
                    && (!p.containsKey("floorNum") || poi.get("floorNum").getAsInt() == (int) number(p, "floorNum"))) {
                shops.add(poiJson(poi));
            }
        }
        return shops;
    }

    private static boolean matches(JsonObject poi, Map<String, String> p, String key) {
        return empty(p.get(key)) || p.get(key).equals(s(poi, key));
    }

    /**
     * Every POI of the mall by text (name, category, room, keywords) or by poiId, of categoryType
     * when given, nearest to (mx, my) on floorNum first; customerValue is that distance.
     */
    private JsonElement searchPois(String buildingId, Map<String, String> p) {
        String text = p.containsKey("searchText") ? p.get("searchText").trim().toLowerCase(Locale.ROOT) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject poi : all("pois")) {
            JsonObject json = poiJson(poi);
            String words = (s(json, "poiName") + " " + s(json, "categoryName") + " " + s(json, "roomNum") + " "
                    + (poi.has("keywords") ? poi.get("keywords") : "")).toLowerCase(Locale.ROOT);
            if (s(poi, "buildingId").equals(buildingId) && (text == null || words.contains(text))
                    && (!p.containsKey("poiId") || s(poi, "poiId").equals(p.get("poiId")))
                    && (!p.containsKey("categoryType") || s(json, "categoryType").equals(p.get("categoryType")))) {
                if (p.containsKey("mx") && p.containsKey("my")) {
                    double distance = distance(poi, number(p, "mx"), number(p, "my"), poi.get("floorNum").getAsInt());
                    json.addProperty("customerValue", Math.round(distance));
                    json.addProperty("floorSortDis", distance(poi, number(p, "mx"), number(p, "my"),
                            p.containsKey("floorNum") ? (int) number(p, "floorNum") : poi.get("floorNum").getAsInt()));
                }
                hits.add(json);
            }
        }
        Collections.sort(hits, Comparator.comparingDouble(h -> h.has("floorSortDis") ? h.get("floorSortDis").getAsDouble() : 0));
        JsonObject result = page(hits, p, "list");
        result.remove("isLastPage");
        result.addProperty("isFirstPage", (int) number(p, "pageNumber") <= 1);
        return result;
    }

    /**
     * The names the app searches offline (PoiSearch): every POI name and keyword, or none when the
     * app already has this data version (variableTime).
     */
    private JsonElement poiSearchNames(String buildingId, Map<String, String> p) {
        List<JsonObject> names = new ArrayList<>();
        String version = s(data, "poiVersion");
        if (!version.equals(p.get("variableTime"))) {
            for (JsonObject poi : all("pois")) {
                if (s(poi, "buildingId").equals(buildingId) && !PARKING.equals(s(poi, "categoryId"))) {
                    List<String> words = new ArrayList<>();
                    words.add(s(poi, "poiName"));
                    for (JsonElement keyword : poi.has("keywords") ? poi.getAsJsonArray("keywords") : new JsonArray()) {
                        words.add(keyword.getAsString());
                    }
                    for (String word : words) {
                        JsonObject name = pick(poi, "poiId", "buildingId");
                        name.addProperty("searchName", word);
                        names.add(name);
                    }
                }
            }
        }
        JsonObject search = new JsonObject();
        search.addProperty("variableTime", version);
        search.add("pageInfo", page(names, p, "list"));
        return search;
    }

    private JsonElement poiDetail(String poiId) {
        JsonObject poi = find("pois", "poiId", poiId);
        if (poi == null) {
            throw new Failure(1050, "店铺不存在");
        }
        JsonObject detail = poiJson(poi);
        detail.add("description", poi.get("description"));
        JsonArray discs = new JsonArray();
        for (JsonElement desc : poi.has("discs") ? poi.getAsJsonArray("discs") : new JsonArray()) {
            JsonObject disc = new JsonObject();
            disc.add("desc", desc);
            discs.add(disc);
        }
        detail.add("discs", discs);
        return detail;
    }

    /**
     * The categories of the mall's POIs (CateCell / PoiCategroyBean), by parentId and categoryType
     * when given.
     */
    private JsonElement categories(String buildingId, String parentId, String categoryType) {
        JsonArray categories = new JsonArray();
        for (JsonObject category : all("categories")) {
            boolean used = false;
            for (JsonObject poi : all("pois")) {
                used |= s(poi, "buildingId").equals(buildingId) && s(poi, "categoryId").equals(s(category, "typeId"));
            }
            if (used && (parentId == null || parentId.equals(s(category, "parentId")))
                    && (categoryType == null || categoryType.equals(s(category, "type")))) {
                categories.add(pick(category, "typeId", "typeName"));
            }
        }
        return categories;
    }

    /**
     * Per floor: its shop categories and its shops (FloorGuideBean).
     */
    private JsonElement floorGuide(String buildingId) {
        JsonArray guide = new JsonArray();
        for (JsonElement element : building(buildingId).getAsJsonArray("floors")) {
            JsonObject floor = pick(element.getAsJsonObject(), "floorName", "floorNum");
            JsonArray categories = new JsonArray();
            JsonArray shops = new JsonArray();
            for (JsonObject poi : all("pois")) {
                if (isShop(poi, buildingId) && poi.get("floorNum").equals(floor.get("floorNum"))) {
                    JsonObject category = new JsonObject();
                    category.addProperty("categoryId", s(poi, "categoryId"));
                    category.add("categoryName", category(s(poi, "categoryId")).get("typeName"));
                    if (!categories.contains(category)) {
                        categories.add(category);
                    }
                    shops.add(pick(poiJson(poi), "poiId", "poiName", "shortDesc", "shopLogo"));
                }
            }
            floor.add("category", categories);
            floor.add("poi", shops);
            guide.add(floor);
        }
        return guide;
    }

    /**
     * The car entry and the walk entry nearest to (x, y) on that floor (NearbyInletAndOutletEntity).
     */
    private JsonElement nearestEntries(String buildingId, double x, double y, int floorNum) {
        JsonObject nearest = new JsonObject();
        for (String kind : new String[]{"car", "walk"}) {
            JsonObject best = null;
            for (JsonElement element : building(buildingId).getAsJsonArray("entries")) {
                JsonObject entry = element.getAsJsonObject().deepCopy();
                entry.add("x", entry.get("indoorX"));
                entry.add("y", entry.get("indoorY"));
                entry.addProperty("buildingId", buildingId);
                if (s(entry, "kind").equals(kind) && (best == null || distance(entry, x, y, floorNum) < distance(best, x, y, floorNum))) {
                    best = entry;
                }
            }
            if (best == null) {
                throw new Failure(1060, "该商场暂无出入口信息");
            }
            best.add("floorId", floor(best).get("floorId"));
            best.add("floorName", floor(best).get("floorName"));
            nearest.add(kind + "Entry", best);
        }
        return nearest;
    }

    // ---- events and discounts ----

    private List<JsonObject> activities(String buildingId, boolean ongoingOnly) {
        List<JsonObject> activities = new ArrayList<>();
        for (JsonObject activity : all("activities")) {
            if (s(activity, "buildingId").equals(buildingId) && time(s(activity, "endTime")) > System.currentTimeMillis()
                    && (!ongoingOnly || time(s(activity, "startTime")) <= System.currentTimeMillis())) {
                JsonObject json = activity.deepCopy();
                json.addProperty("id", s(activity, "activityId"));
                json.addProperty("activityStatus", time(s(activity, "startTime")) <= System.currentTimeMillis() ? 1 : 0);
                json.addProperty("link", activityUrl(activity));
                activities.add(json);
            }
        }
        return activities;
    }

    private String activityUrl(JsonObject activity) {
        return baseUrl + "smartmall/activity/index.html?id=" + s(activity, "activityId") + "&fromApp=2";
    }

    /**
     * The ongoing events with a pop-up (activityLocation: 1 navigation, 2 shops, 3 home).
     */
    private JsonElement activityModels(String buildingId) {
        JsonArray list = new JsonArray();
        for (JsonObject activity : activities(buildingId, true)) {
            if (!empty(s(activity, "activityLocation"))) {
                list.add(activity);
            }
        }
        JsonObject models = new JsonObject();
        models.add("list", list);
        return models;
    }

    /**
     * Per floor: the events held at a shop (spec) and the shops' discounts (disc), in map
     * coordinates.
     */
    private JsonElement mapActivities(String buildingId) {
        JsonArray floors = new JsonArray();
        for (JsonElement element : building(buildingId).getAsJsonArray("floors")) {
            int floorNum = element.getAsJsonObject().get("floorNum").getAsInt();
            JsonArray specs = new JsonArray();
            for (JsonObject activity : activities(buildingId, true)) {
                JsonObject poi = find("pois", "poiId", s(activity, "poiId"));
                if (poi != null && poi.get("floorNum").getAsInt() == floorNum) {
                    JsonObject spec = pick(activity, "poiId", "activityId");
                    spec.add("actId", spec.remove("activityId"));
                    spec.add("actTitle", activity.get("activityName"));
                    spec.add("actUrl", activity.get("logoUrl"));
                    spec.add("xlng", poi.get("x"));
                    spec.add("ylat", poi.get("y"));
                    specs.add(spec);
                }
            }
            JsonArray discs = new JsonArray();
            for (JsonObject disc : discounts(buildingId)) {
                JsonObject poi = find("pois", "poiId", s(disc, "poiId"));
                if (poi.get("floorNum").getAsInt() == floorNum) {
                    disc.add("shortDesc", disc.get("desc"));
                    disc.add("xlng", poi.get("x"));
                    disc.add("ylat", poi.get("y"));
                    discs.add(disc);
                }
            }
            if (specs.size() + discs.size() > 0) {
                JsonObject floor = new JsonObject();
                floor.addProperty("floorNum", floorNum);
                floor.add("spec", specs);
                floor.add("disc", discs);
                floors.add(floor);
            }
        }
        return floors;
    }

    /**
     * One entry per shop discount (ZkBean.ResultBean).
     */
    private List<JsonObject> discounts(String buildingId) {
        List<JsonObject> discounts = new ArrayList<>();
        for (JsonObject poi : all("pois")) {
            if (s(poi, "buildingId").equals(buildingId) && poi.has("discs")) {
                for (JsonElement desc : poi.getAsJsonArray("discs")) {
                    JsonObject discount = pick(poi, "poiId", "poiName");
                    discount.add("desc", desc);
                    discount.addProperty("logo", s(poiJson(poi), "logoUrl"));
                    discounts.add(discount);
                }
            }
        }
        return discounts;
    }

    // ---- group buys ----

    private JsonObject groupBuy(String groupBuyId) {
        JsonObject groupBuy = find("groupBuys", "groupBuyId", groupBuyId);
        if (groupBuy == null) {
            throw new Failure(1070, "拼团不存在");
        }
        return groupBuy;
    }

    private List<JsonObject> groupBuys(String buildingId, String type) {
        List<JsonObject> groupBuys = new ArrayList<>();
        for (JsonObject groupBuy : all("groupBuys")) {
            if (s(groupBuy, "buildingId").equals(buildingId) && (empty(type) || type.equals(s(groupBuy, "type")))
                    && time(s(groupBuy, "deadLine")) > System.currentTimeMillis()) {
                groupBuys.add(groupBuy);
            }
        }
        return groupBuys;
    }

    private static boolean isMember(JsonObject group, JsonObject user) {
        return group.getAsJsonArray("members").contains(user.get("userId"));
    }

    /**
     * The open group of that group buy the user is in, or null.
     */
    private JsonObject openGroup(JsonObject user, String groupBuyId) {
        for (JsonObject group : all("groups")) {
            if (s(group, "groupBuyId").equals(groupBuyId) && group.get("state").getAsInt() == 1 && isMember(group, user)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Groups not full by their end time fail (state 3); their members get a message.
     */
    private void expireGroups() {
        for (JsonObject group : all("groups")) {
            if (group.get("state").getAsInt() == 1 && time(s(group, "endTime")) < System.currentTimeMillis()) {
                closeGroup(group, 3, "拼团失败", "未在时限内成团,拼团已关闭。");
            }
        }
    }

    /**
     * Ends a group as success (2: each member gets a voucher) or failure (3), with a message to each
     * member.
     */
    private void closeGroup(JsonObject group, int state, String title, String content) {
        JsonObject groupBuy = groupBuy(s(group, "groupBuyId"));
        group.addProperty("state", state);
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (state == 2) {
                JsonObject voucher = new JsonObject();
                voucher.addProperty("code", "PT" + member.getAsString() + (++seq));
                voucher.add("userId", member);
                voucher.add("groupId", group.get("groupId"));
                voucher.addProperty("used", false);
                data.getAsJsonArray("vouchers").add(voucher);
            }
            addMessage(member.getAsString(), 1, state == 2 ? 1 : 2, title, s(groupBuy, "goodName") + ":" + content, null);
        }
        if (state == 2) {
            groupBuy.addProperty("perchaseTotal", groupBuy.get("perchaseTotal").getAsInt() + group.getAsJsonArray("members").size());
        }
    }

    /**
     * PtDetailBean: with the user's open group its members (isJoin 1), else the open groups the user
     * may join (isJoin 0).
     */
    private JsonElement groupBuyDetails(JsonObject user, String groupBuyId) {
        JsonObject groupBuy = groupBuy(groupBuyId);
        JsonObject own = user == null ? null : openGroup(user, groupBuyId);
        if (own != null) {
            return groupDetails(own);
        }
        JsonObject detail = groupBuyJson(groupBuy);
        detail.addProperty("isJoin", 0);
        JsonArray groups = new JsonArray();
        for (JsonObject group : all("groups")) {
            if (s(group, "groupBuyId").equals(groupBuyId) && group.get("state").getAsInt() == 1) {
                JsonObject leader = find("users", "userId", s(group, "leader"));
                JsonObject entry = pick(group, "groupId", "endTime");
                entry.add("userName", leader.get("userName"));
                entry.add("userPhotoUrl", leader.get("userPhotoUrl"));
                entry.addProperty("restSize", String.valueOf(groupBuy.get("groupSize").getAsInt() - group.getAsJsonArray("members").size()));
                entry.addProperty("currentTime", now());
                groups.add(entry);
            }
        }
        detail.add("groupList", groups);
        return detail;
    }

    private JsonObject groupBuyJson(JsonObject groupBuy) {
        JsonObject json = groupBuy.deepCopy();
        JsonObject poi = poiJson(find("pois", "poiId", s(groupBuy, "poiId")));
        json.add("griginalPrice", groupBuy.get("originalPrice"));
        json.add("logoUrl", poi.get("logoUrl"));
        json.add("detailName", poi.get("poiName"));
        return json;
    }

    private JsonObject groupDetails(JsonObject group) {
        JsonObject detail = groupBuyJson(groupBuy(s(group, "groupBuyId")));
        detail.addProperty("isJoin", 1);
        detail.add("subType", group.get("state"));
        JsonArray members = new JsonArray();
        for (JsonElement userId : group.getAsJsonArray("members")) {
            JsonObject member = pick(find("users", "userId", userId.getAsString()), "userId", "userName", "userPhotoUrl");
            member.add("groupId", group.get("groupId"));
            member.add("startTime", group.get("startTime"));
            member.addProperty("groupLeader", userId.getAsString().equals(s(group, "leader")) ? 1 : 0);
            members.add(member);
        }
        detail.add("membersList", members);
        return detail;
    }

    /**
     * A user's record of a group is "groupId_userId".
     */
    private JsonElement groupRecordDetails(JsonObject user, String groupRecordId) {
        JsonObject group = find("groups", "groupId", groupRecordId == null ? null : groupRecordId.split("_")[0]);
        if (group == null || !isMember(group, user)) {
            throw new Failure(1071, "拼团记录不存在");
        }
        return groupDetails(group);
    }

    private JsonElement startGroup(JsonObject user, String groupBuyId) {
        JsonObject groupBuy = groupBuy(groupBuyId);
        if (time(s(groupBuy, "deadLine")) < System.currentTimeMillis()) {
            throw new Failure(1072, "拼团活动已结束");
        }
        if (openGroup(user, groupBuyId) != null) {
            throw new Failure(1073, "您已参加该拼团");
        }
        long start = System.currentTimeMillis();
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "T" + (++seq));
        group.addProperty("groupBuyId", groupBuyId);
        group.add("leader", user.get("userId"));
        group.add("members", new JsonArray());
        group.getAsJsonArray("members").add(user.get("userId"));
        group.addProperty("startTime", format.format(start));
        group.addProperty("endTime", format.format(start + groupBuy.get("hours").getAsLong() * 3600 * 1000));
        group.addProperty("state", 1);
        data.getAsJsonArray("groups").add(group);
        return ptState(0);
    }

    private JsonElement joinGroup(JsonObject user, String groupBuyId, String groupId) {
        JsonObject group = find("groups", "groupId", groupId);
        if (group == null || !s(group, "groupBuyId").equals(groupBuyId) || group.get("state").getAsInt() != 1) {
            throw new Failure(1074, "该团已结束");
        }
        if (openGroup(user, groupBuyId) != null) {
            throw new Failure(1073, "您已参加该拼团");
        }
        group.getAsJsonArray("members").add(user.get("userId"));
        if (group.getAsJsonArray("members").size() >= groupBuy(groupBuyId).get("groupSize").getAsInt()) {
            closeGroup(group, 2, "拼团成功", "拼团成功,券码已发放到我的拼团券。");
        }
        return ptState(0);
    }

    private static JsonElement ptState(int state) {
        JsonObject json = new JsonObject();
        json.addProperty("state", state);
        return json;
    }

    /**
     * The leader cancels the group (it fails for all), a member leaves it.
     */
    private JsonElement cancelGroup(JsonObject user, String groupId) {
        JsonObject group = find("groups", "groupId", groupId);
        if (group == null || group.get("state").getAsInt() != 1 || !isMember(group, user)) {
            throw new Failure(1075, "无法取消该拼团");
        }
        if (s(group, "leader").equals(s(user, "userId"))) {
            closeGroup(group, 3, "拼团失败", "团长已取消拼团。");
        } else {
            group.getAsJsonArray("members").remove(user.get("userId"));
        }
        return null;
    }

    /**
     * The user's groups (TruePt, subType = the group's state: 1 open, 2 success, 3 failed).
     */
    private List<JsonObject> groupRecords(JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject group : all("groups")) {
            if (isMember(group, user)) {
                JsonObject record = groupBuy(s(group, "groupBuyId")).deepCopy();
                record.addProperty("groupRecordId", s(group, "groupId") + "_" + s(user, "userId"));
                record.add("subType", group.get("state"));
                record.add("startLine", group.get("startTime"));
                record.add("deadLine", group.get("endTime"));
                records.add(0, record);
            }
        }
        return records;
    }

    /**
     * The user's group-buy vouchers (TruePt, subType 1 usable, 2 used, 3 expired; qrCodeUrl = the
     * code).
     */
    private List<JsonObject> vouchers(JsonObject user) {
        List<JsonObject> vouchers = new ArrayList<>();
        for (JsonObject voucher : all("vouchers")) {
            if (s(voucher, "userId").equals(s(user, "userId"))) {
                JsonObject group = find("groups", "groupId", s(voucher, "groupId"));
                JsonObject json = groupBuy(s(group, "groupBuyId")).deepCopy();
                json.addProperty("groupRecordId", s(group, "groupId") + "_" + s(user, "userId"));
                json.add("qrCodeUrl", voucher.get("code"));
                json.addProperty("subType", voucher.get("used").getAsBoolean() ? 2
                        : time(s(json, "deadLine")) < System.currentTimeMillis() ? 3 : 1);
                vouchers.add(0, json);
            }
        }
        return vouchers;
    }

    private JsonElement purchaseCount(JsonObject user) {
        JsonObject count = new JsonObject();
        count.addProperty("purchasesCount", groupRecords(user).size());
        count.addProperty("couponsCount", codes(user, "1").size());
        return count;
    }

    // ---- coupons ----

    private JsonObject coupon(String couponId) {
        JsonObject coupon = find("coupons", "couponId", couponId);
        if (coupon == null) {
            throw new Failure(1080, "优惠券不存在");
        }
        return coupon;
    }

    private List<JsonObject> userCodes(JsonObject user, String couponId) {
        List<JsonObject> codes = new ArrayList<>();
        for (JsonObject code : all("codes")) {
            if (user != null && s(code, "userId").equals(s(user, "userId")) && (couponId == null || s(code, "couponId").equals(couponId))) {
                codes.add(0, code);
            }
        }
        return codes;
    }

    /**
     * The coupons that can be received now.
     */
    private List<JsonObject> coupons(JsonObject user, String buildingId) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject coupon : all("coupons")) {
            if (s(coupon, "buildingId").equals(buildingId) && time(s(coupon, "receiveStartTime")) <= System.currentTimeMillis()
                    && time(s(coupon, "endTime")) > System.currentTimeMillis()) {
                coupons.add(couponJson(coupon, user));
            }
        }
        return coupons;
    }

    /**
     * YHQItem: receiveNum the user's, allReceiveNum everybody's; receiveStatus 0 can receive, 1 none
     * left (or the user's limit reached), 2 received and can take another.
     */
    private JsonObject couponJson(JsonObject coupon, JsonObject user) {
        JsonObject json = coupon.deepCopy();
        int mine = userCodes(user, s(coupon, "couponId")).size();
        json.add("poiName", find("pois", "poiId", s(coupon, "poiId")).get("poiName"));
        json.addProperty("receiveNum", mine);
        json.add("allReceiveNum", coupon.get("received"));
        boolean out = coupon.get("received").getAsInt() >= coupon.get("total").getAsInt() || mine >= coupon.get("perUser").getAsInt();
        json.addProperty("receiveStatus", out ? 1 : mine > 0 ? 2 : 0);
        return json;
    }

    /**
     * Takes one coupon from stock into the user's codes (YhqGetBean).
     */
    private JsonElement receiveCoupon(JsonObject user, String couponId) {
        JsonObject coupon = coupon(couponId);
        long now = System.currentTimeMillis();
        if (time(s(coupon, "receiveStartTime")) > now || time(s(coupon, "endTime")) < now) {
            throw new Failure(1081, "不在领取时间内");
        }
        if (coupon.get("received").getAsInt() >= coupon.get("total").getAsInt()) {
            throw new Failure(1082, "优惠券已领完");
        }
        if (userCodes(user, couponId).size() >= coupon.get("perUser").getAsInt()) {
            throw new Failure(1083, "已达到领取上限");
        }
        coupon.addProperty("received", coupon.get("received").getAsInt() + 1);
        JsonObject code = new JsonObject();
        code.addProperty("codeLibraryId", "YHQ" + s(user, "userId") + (++seq));
        code.addProperty("couponId", couponId);
        code.add("userId", user.get("userId"));
        code.addProperty("receiveTime", now());
        code.addProperty("used", false);
        data.getAsJsonArray("codes").add(code);
        return codeJson(code);
    }

    /**
     * The user's codes with status (1 usable, 2 used, 3 expired) when given.
     */
    private List<JsonObject> codes(JsonObject user, String status) {
        List<JsonObject> codes = new ArrayList<>();
        for (JsonObject code : userCodes(user, null)) {
            JsonObject json = codeJson(code);
            if (empty(status) || status.equals(s(json, "status"))) {
                codes.add(json);
            }
        }
        return codes;
    }

    /**
     * MysYhq and YhqGetBean.
     */
    private JsonObject codeJson(JsonObject code) {
        JsonObject coupon = coupon(s(code, "couponId"));
        JsonObject poi = find("pois", "poiId", s(coupon, "poiId"));
        JsonObject json = pick(coupon, "couponName", "couponContent", "couponCondition", "startTime", "endTime", "link");
        json.add("codeLibraryId", code.get("codeLibraryId"));
        json.add("receiveTime", code.get("receiveTime"));
        json.add("poiName", poi.get("poiName"));
        json.add("shopDesc", poi.get("shortDesc"));
        json.addProperty("status", code.get("used").getAsBoolean() ? 2 : time(s(coupon, "endTime")) < System.currentTimeMillis() ? 3 : 1);
        return json;
    }

    // ---- pages, images ----

    /**
     * The web pages the app opens: smartmall/dist/ (one page, its sections shown by the hash route)
     * and smartmall/activity/index.html?id.
     */
    private synchronized byte[] webPage(String path, Map<String, String> p) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>智慧商场</title></head><body>");
        if (path.equals("smartmall/activity/index.html")) {
            JsonObject activity = find("activities", "activityId", p.get("id"));
            if (activity == null) {
                return null;
            }
            html.append(section(activity, "activityName", "startTime", "endTime", "place", "description"));
        } else if (path.equals("smartmall/dist/") || path.equals("smartmall/dist/index.html")) {
            html.append("<div id=\"agreement\"><h3>用户协议</h3><p>").append(s(data, "agreement")).append("</p></div>");
            html.append("<div id=\"activityDetail\">");
            for (JsonObject activity : all("activities")) {
                html.append(section(activity, "activityName", "startTime", "endTime", "place", "description"));
            }
            html.append("</div><div id=\"spellDetail\">");
            for (JsonObject groupBuy : all("groupBuys")) {
                html.append(section(groupBuy, "goodName", "discountDesc", "discountPrice", "groupRules"));
            }
            html.append("</div><div id=\"discount\">");
            for (JsonObject coupon : all("coupons")) {
                html.append(section(coupon, "couponName", "couponContent", "couponCondition", "rule"));
            }
            html.append("</div><div id=\"downShare\"><h3>下载智慧商场</h3><p>邀请您一起逛商场</p></div>")
                    .append("<script>var r=location.hash.replace('#/','').split('?');")
                    .append("['agreement','activityDetail','spellDetail','discount','downShare'].forEach(function(id){")
                    .append("document.getElementById(id).style.display=id==(r[0]||'agreement')?'block':'none';});")
                    .append("var q=(r[1]||'').split('=')[1];if(q){var ps=document.getElementsByClassName('item');")
                    .append("for(var i=0;i<ps.length;i++)ps[i].style.display=ps[i].id==q?'block':'none';}</script>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString().getBytes(UTF8);
    }

    private static String section(JsonObject item, String title, String... lines) {
        StringBuilder html = new StringBuilder("<div class=\"item\" id=\"");
        for (String id : new String[]{"activityId", "groupBuyId", "couponId"}) {
            html.append(s(item, id));
        }
        html.append("\"><h3>").append(s(item, title)).append("</h3>");
        for (String line : lines) {
            html.append("<p>").append(s(item, line)).append("</p>");
        }
        return html.append("</div>").toString();
    }

    /**
     * A small one-colour PNG, its colour from the name.
     */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    // ---- data helpers ----

    private List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject item : all(name)) {
            if (value != null && value.equals(s(item, key))) {
                return item;
            }
        }
        return null;
    }

    private static String s(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.add(key, source.get(key));
            }
        }
        return copy;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static double number(Map<String, String> p, String key) {
        return empty(p.get(key)) ? 0 : Double.parseDouble(p.get(key));
    }

    /**
     * Page pageNumber (from 1) of pageSize items: {listKey: [...], isLastPage}.
     */
    private static JsonObject page(List<JsonObject> items, Map<String, String> p, String listKey) {
        int size = (int) number(p, "pageSize") > 0 ? (int) number(p, "pageSize") : 15;
        int from = (Math.max(1, (int) number(p, "pageNumber")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add(listKey, list);
        page.addProperty("isLastPage", from + size >= items.size());
        return page;
    }

    private String now() {
        return format.format(System.currentTimeMillis());
    }

    private long time(String text) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in the data: " + text, e);
        }
    }
}
