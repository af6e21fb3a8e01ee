package com.ixteria.shoppingmall.network;

import com.ixteria.shoppingmall.network.interceptor.CacheInterceptor;

import okhttp3.Interceptor;

public class ClientConfigProvider {

    /**
     * The client's cache settings: User-Agent and cache headers chosen by connectivity.
     */
    public static Interceptor provide() {
        return new CacheInterceptor();
    }

}
