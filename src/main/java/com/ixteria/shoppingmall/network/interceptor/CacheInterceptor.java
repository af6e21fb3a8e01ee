/*
 * Forces a fixed User-Agent and rewrites caching headers based on connectivity. Requests made
 * offline are forced to the cache. Responses get max-age 0 when online and a four-week stale
 * allowance when offline.
 */
package com.ixteria.shoppingmall.network.interceptor;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // removeHeader runs before addHeader so only one User-Agent value remains.
        Request request = chain.request().newBuilder().removeHeader("User-Agent")
                .addHeader("User-Agent", "android").build();
        // FORCE_CACHE makes OkHttp answer from cache or fail instead of touching the network.
        if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        // Connectivity is checked again after the call, so a change during the request picks the
        // other header set.
        if (NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
            int maxAge = 0;
            // 有网络时, 不缓存, 最大保存时长为0
            response = response.newBuilder().header("Cache-Control", "public, max-age=" + maxAge)
                    .removeHeader("Pragma").build();
        } else {
            // 无网络时，设置超时为4周
            int maxStale = 60 * 60 * 24 * 28;
            // 60 * 60 * 24 * 28 gives 2,419,200 seconds, which is 28 days.
            response = response.newBuilder().header("Cache-Control",
                    "public, only-if-cached, max-stale=" + maxStale).removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
