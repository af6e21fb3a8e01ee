/*
 * Drives MallApi calls through RetrofitFactory against an in-process HttpServer and checks the
 * headers and bodies that arrive. startServer binds a free local port, records every request in
 * requests and answers each with a code 0 reply. It then sets mall.baseUrl to that port. Each test
 * makes blocking calls and looks up the newest matching request with last. The server and the
 * property last for the whole class and are removed in stopServer.
 */
package com.ixteria.shoppingmall.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every MallApi request goes out through RetrofitFactory's client: AuthInterceptor adds the login
 * token and the device headers, and sends POST, PUT and DELETE bodies as JSON (multipart uploads
 * stay as they are). A local server stands for the mall backend here.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthInterceptorTest {

    static HttpServer server;

    /** method, path, request headers and body of each request the server got. */
    static final List<Object[]> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before replying, so a request is already in the list by the time its
            // blocking call returns.
            requests.add(new Object[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders(), read(exchange.getRequestBody())});
            // The same code 0 reply with an empty result serves every path, so each call succeeds.
            byte[] reply = "{\"code\":0,\"msg\":\"\",\"result\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("mall.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("mall.baseUrl");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads until the end of the stream, when read returns -1, then decodes the whole body as
        // UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Object[] last(String method, String path) {
        // Searches newest first, so a path called more than once gives its latest request; the
        // stored path starts with a slash, which callers leave off.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(method) && requests.get(i)[1].equals("/" + path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no " + method + " " + path);
    }

    @Test
    public void tokenAndDeviceHeadersGoOnEveryRequest() {
        // kept in the "info" preferences too, as a login keeps it, and written there first, so a
        // request of the app's start reading the stored token meanwhile reads this one
        CoreApp.getInstance().getSharedPreferences("info", 0).edit().putString("tokenId", "token-1").commit();
        CoreApp.getInstance().setTokenId("token-1");
        // toBlocking().first() waits for the reply, so the server has recorded the request before
        // it is looked up.
        RetrofitFactory.create(MallApi.class).getUserInfo().toBlocking().first();
        Headers headers = (Headers) last("GET", "app/system-service/v1/appUserInfo")[2];
        assertEquals("token-1", headers.getFirst("X-Authority-Token"));
        assertEquals("android", headers.getFirst("platform"));
        assertEquals("android", headers.getFirst("User-Agent"));
        // uuid, phoneModel and appVersion depend on the device, so only their presence is checked,
        // and for uuid also that it is non-empty.
        assertFalse(headers.getFirst("uuid").isEmpty());
        assertTrue(headers.containsKey("phoneModel"));
        assertTrue(headers.containsKey("appVersion"));
    }

    @Test
    public void bodiesAreSentAsJsonExceptUploads() {
        MallApi api = RetrofitFactory.create(MallApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800138000");
        api.bindMobile(params).toBlocking().first();
        // The map's single entry arrives as a JSON object body rather than as form fields.
        Object[] post = last("POST", "app/system-service/v1/common/bindMobile");
        assertEquals("application/json; charset=utf-8", ((Headers) post[2]).getFirst("Content-Type"));
        assertEquals("{\"mobile\":\"13800138000\"}", post[3]);

        api.deleteUserCar("粤B12345").toBlocking().first();
        // The path matches exactly, so the plate is not a path segment; the body is empty but is
        // still typed as JSON.
        Object[] delete = last("DELETE", "app/system-service/v1/userCars");
        assertEquals("application/json; charset=utf-8", ((Headers) delete[2]).getFirst("Content-Type"));
        assertEquals("", delete[3]);

        api.uploadUserLogo(MultipartBody.Part.createFormData("file", "photo.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).toBlocking().first();
        Object[] upload = last("POST", "app/system-service/v1/uploadUserLogo");
        // Only the prefix is compared because the multipart Content-Type ends with a generated
        // boundary.
        assertTrue(((Headers) upload[2]).getFirst("Content-Type").startsWith("multipart/form-data"));
        // the upload carries the device headers too
        assertEquals("android", ((Headers) upload[2]).getFirst("platform"));
    }
}
