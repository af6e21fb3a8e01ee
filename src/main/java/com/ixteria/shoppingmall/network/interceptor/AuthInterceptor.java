/*
 * Rewrites every outgoing request before it is sent. It adds the session token, device and app
 * headers, and current outdoor and indoor positions when they are known. Non-multipart bodies are
 * re-encoded as JSON for the original method. The method branch in intercept picks how the body is
 * rebuilt, and addCommonParams appends the shared headers in each branch. bodyToString turns the
 * old body into text so it can be wrapped again.
 */
package com.ixteria.shoppingmall.network.interceptor;

import android.content.pm.PackageInfo;

import com.amap.api.maps.model.LatLng;
import com.zalvania.mapdata.BRTLocalPoint;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.DeviceInfo;
import com.ixteria.shoppingmall.utils.PackageUtils;

import java.io.IOException;

import map.zhishi.IndoorMapManager;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MultipartBody;
import okio.Buffer;

public class AuthInterceptor implements Interceptor {

    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // The token is read on each request, so a new login takes effect at once; OkHttp rejects a
        // null header value, so it must be non-null.
        String token = CoreApp.getInstance().getTokenId();

        Request request = chain.request().newBuilder()
                .addHeader("X-Authority-Token", token).build();
        // The builder starts from the request that already has the token header, so every branch
        // keeps it.
        Request.Builder builder = request.newBuilder();

        // GET has no body, so only headers are added and the URL is set back unchanged.
        if (request.method().equalsIgnoreCase("GET")) {
            HttpUrl httpUrl = request.url().newBuilder().build();
            request = addCommonParams(builder).url(httpUrl).build();
        } else if (request.method().equalsIgnoreCase("DELETE")) {
            // Multipart bodies keep their boundaries and content type by being left untouched;
            // only headers change.
            if (request.body() instanceof MultipartBody) {
                request = addCommonParams(builder).build();
            } else {
                String bodyStr = bodyToString(request.body());
                // A null DELETE body becomes an empty string here, so the request goes out with an
                // empty JSON body.
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyStr);
                request = addCommonParams(builder).delete(body).build();
            }
        } else if (request.method().equalsIgnoreCase("PUT")) {
            String bodyStr = bodyToString(request.body());
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyStr);
            request = addCommonParams(builder).put(body).build();
        } else {
            // Any method other than GET, DELETE or PUT reaches this branch, and its rebuilt
            // request is sent with post().
            if (request.body() instanceof MultipartBody) {
                request = addCommonParams(builder).build();
            } else {
                String bodyStr = bodyToString(request.body());
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyStr);
                request = addCommonParams(builder).post(body).build();
            }
        }

        return chain.proceed(request);
    }

    /**
     * Uses addHeader rather than header, so values are appended alongside any same-named headers
     * already on the request.
     */
    private Request.Builder addCommonParams(Request.Builder builder) {
        PackageInfo pkg = PackageUtils.getPackageInfo(CoreApp.getAppContext());
        builder.addHeader("platform", "android")
                .addHeader("uuid", PackageUtils.getUuid(CoreApp.getAppContext()))
                .addHeader("phoneBrand", DeviceInfo.getBrand())
                .addHeader("phoneModel", DeviceInfo.getModel())
                .addHeader("phoneVersion", DeviceInfo.getOsVersion());

        // appVersion is only sent when the package info lookup returned something.
        if (pkg != null) {
            builder.addHeader("appVersion", pkg.versionName);
        }

        // Outdoor position is only sent while the Gaode provider exists and has a map view
        // registered under MainActivity.TAG.
        if (CoreApp.getInstance().getMapHelper().getGaodeProvider() != null && CoreApp.getInstance().getMapHelper().getGaodeProvider().getMapViews().get(MainActivity.TAG) != null) {
            LatLng latLng = CoreApp.getInstance().getMapHelper().getGaodeProvider().getCurrentLatLng();


            if (latLng != null) {
                // Both values must be positive, e.g. 31.2, 121.5 is sent, while a negative
                // latitude or longitude sends neither header.
                if (latLng.longitude > 0 && latLng.latitude > 0) {
                    builder.addHeader("outdoorLat", String.valueOf(latLng.latitude));
                    builder.addHeader("outdoorLng", String.valueOf(latLng.longitude));
                }
            }
        }

        IndoorMapManager indoorMapManager = CoreApp.getInstance().getMapHelper().getZhishiProvider();

        if (indoorMapManager != null) {
            if (indoorMapManager.getCurrentMap() != null) {
                // The cast assumes the indoor manager reports a BRTLocalPoint.
                BRTLocalPoint localPoint = (BRTLocalPoint) indoorMapManager.getCurrentLocation();
                if (localPoint !=null) {
                    // X is sent as indoorLat and Y as indoorLng, together with floor and building
                    // id, only when both coordinates are positive.
                    if (localPoint.getX() > 0 && localPoint.getY() > 0) {
                        builder.addHeader("indoorLat",
                                String.valueOf(localPoint.getX()));
                        builder.addHeader("indoorLng",
                                String.valueOf(localPoint.getY()));
                        builder.addHeader("floorNum",
                                String.valueOf(localPoint.getFloor()));
                        builder.addHeader("buildId",
                                indoorMapManager.getBuildingId());
                    }
                }

            }

        }

        return builder;
    }

    /**
     * Writes the body into an Okio buffer and reads it back as UTF-8; a null body yields an empty
     * string.
     */
    private static String bodyToString(RequestBody request) {
        // If writeTo throws IOException, this initial text is what gets returned as the body.
        String bodyString = "did not work";
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                bodyString = buffer.readUtf8();
            } else {
                bodyString = "";
            }
        } catch (final IOException e) {
        }
        return bodyString;
    }
}
