/*
 * Builds and sends the HTTP calls of the map SDK: login, the user's building list, building
 * license, two route-planning variants, tile source, building CBM data and raw file downloads.
 * Each public get* method builds a URL from a base address, turns it into an OkHttp Call, and
 * pairs it with a Callback. The base address is either a default constant or the shared custom
 * host followed by a fixed path. The Callback maps failures to the negative codes below and either
 * parses the JSON body with Gson or, for downloads, passes the raw bytes on. The Call and Callback
 * are handed to a request handler without being started, and the caller runs the request through
 * that handler. The static mapServerHost is shared by all instances and read on every URL lookup,
 * so a request picks up a new value only if it is built after the setter runs.
 */
package com.zalvania.map.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.BuildingsCallback;
import com.zalvania.map.network.callback.FileDownloadCallback;
import com.zalvania.map.network.callback.LoginCallback;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.BuildingsResult;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.map.network.entity.LoginResult;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingCBMRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingTileSourceRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestParams;
import com.zalvania.map.network.request.FileDownloadParams;
import com.zalvania.map.network.request.FileDownloadRequestHandler;
import com.zalvania.map.network.request.LoginRequestHandler;
import com.zalvania.map.network.request.LoginRequestParams;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceRequestHandler;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.map.network.request.RouteServiceV3RequestHandler;
import com.zalvania.map.network.utils.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Http Client
 */

public class BRTMapHttpClient {
    /**
     * Log tag for the response bodies printed by the license, tile source and CBM requests.
     */
    public static final String TAG = BRTMapHttpClient.class.getSimpleName();
    // url无效
    public static final int URL_INVALID = -1;
    // 请求失败
    public static final int CONNECT_FAILED = -2;
    // 服务器响应异常
    public static final int HTTP_ERROR = -3;
    // 解析响应异常
    public static final int PARSE_ERROR = -4;
    // 返回结果错误
    public static final int RESULT_FAILED = -5;
    // 数据读取错误
    public static final int READ_ERROR = -6;
    // 设置类型为Json
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    // 自定义服务器地址，为空时使用默认地址
    public static String mapServerHost = null;

    /**
     * Returns the stored custom host as it is; a null or empty value means the URL getters fall
     * back to their default constants.
     */
    public static String getMapServerHost() {
        return mapServerHost;
    }

    /**
     * Stores the custom host for all instances. Whitespace around the value is trimmed, while null
     * and empty values are stored unchanged. Both make every URL getter return its default
     * constant again, so passing null undoes a custom host.
     */
    public static void setMapServerHost(String mapServerHost) {
        if (!TextUtils.isEmpty(mapServerHost)) {
            // This assigns to the parameter, which hides the static field; the trimmed value
            // reaches the field only through the assignment below.
            mapServerHost = mapServerHost.trim();
        }
        BRTMapHttpClient.mapServerHost = mapServerHost;
    }

    /********************
     * Map urls
     *******************/

    // login
    public static final String loginURL = "https://login.indoormap.example/external/applogin";

    /**
     * Returns either the fixed default or the custom host joined directly to the path. A host
     * value H gives H + "/external/applogin" with no slash added or removed, so a host ending in
     * "/" produces "//" before the path.
     */
    public static String getLoginURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return loginURL;
        }
        return mapServerHost + "/external/applogin";
    }

    // 获取用户绑定的建筑/场馆
    public static final String buildingsURL = "https://open.indoormap.example/a/b/ls";

    /**
     * Same fallback rule as getLoginURL; this address is the target of the only POST request in
     * the class.
     */
    public static String getBuildingsURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return buildingsURL;
        }
        return mapServerHost + "/a/b/ls";
    }

    // 获取建筑的授权信息
    public static final String buildingLicenseURL = "https://web.sdk.map.indoormap.example/app/user/building/license";

    /**
     * Same fallback rule; used by getBuildingLicense.
     */
    public static String getBuildingLicenseURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return buildingLicenseURL;
        }
        return mapServerHost + "/app/user/building/license";
    }

    // 获取建筑的路径规划信息
    public static final String routeServiceURL = "https://route.map.indoormap.example/TYRouteService/route/RouteService";

    /**
     * Used by the getRouteService overload that takes RouteServiceParams.
     */
    public static String getRouteServiceURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return routeServiceURL;
        }
        return mapServerHost + "/TYRouteService/route/RouteService";
    }

    // 获取建筑的路径规划信息v3
    public static final String routeServiceV3URL = "https://route.map.indoormap.example/TYRouteService/route/RouteServiceV3";

    /**
     * Used by the getRouteService overload that takes RouteServiceV3Params; only the last path
     * segment differs from the first route address.
     */
    public static String getRouteServiceV3URL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return routeServiceV3URL;
        }
        return mapServerHost + "/TYRouteService/route/RouteServiceV3";
    }

    // 获取地图对应建筑的切图路径
    public static final String tileSourceURL = "https://web.sdk.map.indoormap.example/web/3d/tile";

    /**
     * Same fallback rule; used by getTileSource.
     */
    public static String getTileSourceURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return tileSourceURL;
        }
        return mapServerHost + "/web/3d/tile";
    }

    // 获取地图对应建筑的cbm信息
    public static final String buildingCBMURL = "https://web.sdk.map.indoormap.example/web/mapinfo/getTargetCBM";

    /**
     * Same fallback rule; used by getBuildingCBM.
     */
    public static String getBuildingCBMURL(){
        if(TextUtils.isEmpty(mapServerHost)){
            return buildingCBMURL;
        }
        return mapServerHost + "/web/mapinfo/getTargetCBM";
    }

    /*****************************
     * public request interface
     *****************************/


    /**
     * 登录SDK
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public LoginRequestHandler getLoginRequest(@NonNull LoginRequestParams params,
                                               @NonNull final LoginCallback callback) {
        // The query carries the account as given and the output of EncryptUtils.getMD5 for the
        // pass value, not the pass value itself. HttpUrl.parse yields null for text it cannot
        // read, so the chained newBuilder call relies on getLoginURL returning a well-formed http
        // or https URL.
        HttpUrl url = HttpUrl.parse(getLoginURL()).newBuilder()
                .addQueryParameter("account", params.account)
                .addQueryParameter("pass", EncryptUtils.getMD5(params.pass))
                .build();
        // Only creates the Call; nothing is sent here. Each Call comes from its own newly built
        // OkHttpClient (see getHttpClientInstance).
        Call call = getMethod(url);
        // Passes the outcome to LoginCallback: transport failures become CONNECT_FAILED, statuses
        // outside 2xx become HTTP_ERROR, and JSON that cannot be read becomes PARSE_ERROR.
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException covers connection failures, timeouts and cancellation as
                // reported by OkHttp.
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for status codes 200 to 299. Any other code is
                // reported with the code in the message; for example, a 404 becomes
                // Exception("HTTP CODE: 404").
                if (!response.isSuccessful()) {
                    // Closing the response releases the connection before returning. code() still
                    // works afterwards because the status belongs to the Response, not to the
                    // body.
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                // string() reads the whole body into memory and closes it. An IOException from
                // this read leaves onResponse through its throws clause and does not go through
                // callback.onError.
                String json = response.body().string();
                // A default Gson instance is built for each response, so no custom type adapters
                // or naming policy apply.
                Gson gson = new GsonBuilder().create();
                // callback.onFinish is also inside the try. An exception thrown by the caller's
                // own onFinish code is therefore reported to onError as PARSE_ERROR, after
                // onFinish has already started.
                try {
                    LoginResult result = gson.fromJson(json, LoginResult.class);
                    // The raw JSON is passed along with the parsed object, so callers can read
                    // fields that LoginResult does not map.
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        // The handler keeps params, call and innerCallback together; the request starts only when
        // the handler is run, not here.
        return new LoginRequestHandler(params, call, innerCallback);
    }

    /**
     * 获取用户授权范围内的场馆
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public BuildingsRequestHandler getUserBuildings(BuildingsRequestParams params,
                                                    final BuildingsCallback callback) {
        // No query string is added, because this request sends its data in a JSON body instead.
        HttpUrl url = HttpUrl.parse(getBuildingsURL());
        // The same boxed value feeds both the token and the body, so the token is computed from
        // the userId that is actually sent.
        Integer userID = Integer.valueOf(params.userId);
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userID);
        // EncryptUtils.getToken receives a map that holds only userId, so the token depends on no
        // other body field.
        String token = EncryptUtils.getToken(param);

        // Builds {"userId": <id>, "token": <token>}. If a put throws, the stack trace is printed
        // and the body is still sent with whatever was added before the failure.
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userID);
            jo.put("token", token);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The only POST in this client; postJsonMethod sends the string with the application/json
        // UTF-8 media type.
        Call call = postJsonMethod(url, jo.toString());
        // Same status and parse handling as the login request, producing a BuildingsResult.
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                Gson gson = new GsonBuilder().create();
                try {
                    BuildingsResult result = gson.fromJson(json, BuildingsResult.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new BuildingsRequestHandler(params, call, innerCallback);
    }

    /**
     * 获取建筑的授权信息
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public BuildingLicenseRequestHandler getBuildingLicense(BuildingLicenseRequestParams params,
                                                            final BuildingLicenseCallback callback) {
        // appkey and buildingID are sent as plain query values; this request uses no token and no
        // license.
        HttpUrl url = HttpUrl.parse(getBuildingLicenseURL()).newBuilder()
                .addQueryParameter("appkey", params.appkey)
                .addQueryParameter("buildingID", params.buildingID)
                .build();
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                // The full response body is written to the debug log under TAG before parsing.
                Log.d(TAG, json);
                Gson gson = new GsonBuilder().create();
                try {
                    BuildingLicenseResult result = gson.fromJson(json, BuildingLicenseResult.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new BuildingLicenseRequestHandler(params, call, innerCallback);
    }

    /**
     * 建筑的路径规划接口
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public RouteServiceRequestHandler getRouteService(RouteServiceParams params,
                                                      final RouteServiceCallback callback) {
        // The six coordinate values go through String.valueOf, so they are sent as Java's default
        // text for their type. The start and end floors travel as separate parameters.
        HttpUrl.Builder builder = HttpUrl.parse(getRouteServiceURL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addQueryParameter("startF", String.valueOf(params.startF))
                .addQueryParameter("startX", String.valueOf(params.startX))
                .addQueryParameter("startY", String.valueOf(params.startY))
                .addQueryParameter("endF", String.valueOf(params.endF))
                .addQueryParameter("endX", String.valueOf(params.endX))
                .addQueryParameter("endY", String.valueOf(params.endY));
        HttpUrl url;
        // Authentication uses one form or the other. A non-empty token is sent alone; otherwise
        // appkey and license are sent and token is left out. A null token and an empty token both
        // select the appkey branch.
        if (!TextUtils.isEmpty(params.token)) {
            url = builder.addQueryParameter("token", params.token)
                    .build();
        } else {
            // String.valueOf turns a null reference into the text "null", so a missing appkey or
            // license is still sent as a value rather than dropped.
            url = builder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license))
                    .build();
        }
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                Gson gson = new GsonBuilder().create();
                try {
                    RouteServiceResult result = gson.fromJson(json, RouteServiceResult.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new RouteServiceRequestHandler(params, call, innerCallback);
    }

    /**
     * 建筑的路径规划接口 v3
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public RouteServiceV3RequestHandler getRouteService(final RouteServiceV3Params params,
                                                        final RouteServiceV3Callback callback) {
        // Each point (start, end and every stop) is flattened to the text "x,y,floor".
        RouteServiceV3Params.RoutePoint start = params.getStart();
        RouteServiceV3Params.RoutePoint end = params.getEnd();
        // For example, a start with x X1, y Y1 and floor number F1 gives "X1,Y1,F1" once
        // String.valueOf has rendered each value.
        String startStr = String.valueOf(start.getX()) + "," + String.valueOf(start.getY()) + "," + start.getFloorNumber();
        String endStr = String.valueOf(end.getX()) + "," + String.valueOf(end.getY()) + "," + end.getFloorNumber();

        StringBuilder sb = new StringBuilder();
        // Each stop appends three values and a trailing comma, so all stops end up in one flat
        // comma list. The only separator between points is the comma, so the value must be read in
        // groups of three to recover the points.
        for(RouteServiceV3Params.RoutePoint p : params.stops){
            sb.append(String.valueOf(p.getX()) + "," + String.valueOf(p.getY()) + "," + p.getFloorNumber() + ",");
        }

        // Drops the final trailing comma. Two stops (X1,Y1,F1) and (X2,Y2,F2) give
        // "X1,Y1,F1,X2,Y2,F2". With no stops the value is the empty string, and the stops
        // parameter is still sent, empty.
        String stops = sb.length()>0?sb.substring(0,sb.length()-1):"";

        // start and end are added with addEncodedQueryParameter, so OkHttp treats their text as
        // already percent-encoded. stops and the other values are encoded by addQueryParameter.
        HttpUrl.Builder builder = HttpUrl.parse(getRouteServiceV3URL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addEncodedQueryParameter("start",startStr)
                .addEncodedQueryParameter("end",endStr)
                .addQueryParameter("stops", stops)
                .addQueryParameter("rearrangeStops", String.valueOf(params.rearrangeStops))
                .addQueryParameter("vehicle", String.valueOf(params.vehicle))
                .addQueryParameter("ignore", params.ignore)
                .addQueryParameter("sameFloorFirst",String.valueOf(params.sameFloorFirst));
        HttpUrl url;
        // Same rule as the first route request: a token, or else appkey and license.
        if (!TextUtils.isEmpty(params.token)) {
            url = builder.addQueryParameter("token", params.token)
                    .build();
        } else {
            url = builder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license))
                    .build();
        }
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                Gson gson = new GsonBuilder().create();
                try {
                    RouteServiceV3Result result = gson.fromJson(json, RouteServiceV3Result.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new RouteServiceV3RequestHandler(params, call, innerCallback);
    }

    /**
     * 建筑的切图接口
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public BuildingTileSourceRequestHandler getTileSource(BuildingTileSourceParams params,
                                                          final TileSourceCallback callback) {
        // Tile source and CBM requests share this shape: buildingID plus the same choice between a
        // token and appkey with license that the route requests use.
        HttpUrl.Builder builder = HttpUrl.parse(getTileSourceURL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID);
        HttpUrl url;
        if (!TextUtils.isEmpty(params.token)) {
            url = builder.addQueryParameter("token", params.token)
                    .build();
        } else {
            url = builder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license))
                    .build();
        }
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                // The method-name prefix separates this log line from the CBM log line under the
                // same TAG.
                Log.d(TAG, "getTileSource: " + json);
                Gson gson = new GsonBuilder().create();
                try {
                    BuildingTileSourceResult result = gson.fromJson(json, BuildingTileSourceResult.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new BuildingTileSourceRequestHandler(params, call, innerCallback);
    }

    /**
     * 建筑的CBM信息接口
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public BuildingCBMRequestHandler getBuildingCBM(BuildingCBMParams params,
                                                    final BuildingCBMCallback callback) {
        // Same URL shape as getTileSource, pointed at the CBM path.
        HttpUrl.Builder builder = HttpUrl.parse(getBuildingCBMURL()).newBuilder()
                .addQueryParameter("buildingID", params.buildingID);
        HttpUrl url;
        if (!TextUtils.isEmpty(params.token)) {
            url = builder.addQueryParameter("token", params.token)
                    .build();
        } else {
            url = builder.addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license))
                    .build();
        }
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                String json = response.body().string();
                Gson gson = new GsonBuilder().create();
                // The body is logged before parsing, so it appears in the log even when Gson then
                // fails on it.
                Log.d(TAG, "getBuildingCBM: " + json);
                try {
                    BuildingCBMResult result = gson.fromJson(json, BuildingCBMResult.class);
                    callback.onFinish(result, json);
                } catch (Exception e) {
                    callback.onError(PARSE_ERROR, e);
                }
            }
        };

        return new BuildingCBMRequestHandler(params, call, innerCallback);
    }

    /**
     * 文件下载接口，下载资源文件使用
     *
     * @param params   参数
     * @param callback 回调结果
     * @return Request
     */
    public FileDownloadRequestHandler getFileDownload(FileDownloadParams params,
                                                      final FileDownloadCallback callback) {
        // The source is used as the whole URL, so the custom host setting does not apply to
        // downloads. HttpUrl.parse returns null for anything that is not a well-formed http or
        // https URL, such as a bare file path.
        HttpUrl url = HttpUrl.parse(params.getSource());
        if (url == null) {
            // An invalid URL is reported when the request is started, like the other failures.
            return new FileDownloadRequestHandler(params, null, null) {
                @Override
                public void start() {
                    callback.onError(URL_INVALID, new Exception("Invalid URL: " + getParams().getSource()));
                }
            };
        }
        Call call = getMethod(url);
        Callback innerCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + response.code()));
                    return;
                }
                // The whole file is held in memory as one byte array before the callback sees it.
                byte[] bytes;
                try {
                    // Unlike the JSON requests, a failed body read is caught here and reported as
                    // READ_ERROR instead of leaving onResponse.
                    bytes = response.body().bytes();
                } catch (Exception e) {
                    callback.onError(READ_ERROR, e);
                    return;
                }
                // Exceptions thrown from the caller's onFinish are only printed and never become
                // an onError call, whereas the JSON requests report them as PARSE_ERROR.
                try {
                    // Both the result object and the same byte array are passed.
                    callback.onFinish(new FileDownloadResult(bytes), bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        return new FileDownloadRequestHandler(params, call, innerCallback);
    }

    /*******************************
     * custom request interface
     ********************************/
    private OkHttpClient getHttpClientInstance() {
        // A new client, with its own default connection pool and dispatcher, is built on every
        // call. Connects and writes time out after 10 seconds, reads after 30.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return client;
    }

    /**
     * Builds a plain GET with only OkHttp's default headers and returns the Call without starting
     * it.
     */
    private Call getMethod(HttpUrl url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return getHttpClientInstance().newCall(request);
    }

    /**
     * In this class it is reached only through postJsonMethod.
     */
    private Call postMethod(HttpUrl url, RequestBody requestBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return getHttpClientInstance().newCall(request);
    }

    /**
     * Wraps the string as a request body typed "application/json; charset=utf-8", so the text is
     * sent as UTF-8 bytes.
     */
    private Call postJsonMethod(HttpUrl url, String jsonStr) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonStr);
        return postMethod(url, body);
    }
}
