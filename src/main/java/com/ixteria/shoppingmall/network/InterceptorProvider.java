/*
 * Supplies the interceptor that adds authentication, device and location headers to outgoing
 * requests.
 */
package com.ixteria.shoppingmall.network;

import com.ixteria.shoppingmall.network.interceptor.AuthInterceptor;

import okhttp3.Interceptor;

public class InterceptorProvider {

    public static Interceptor createInterceptor() {
        return new AuthInterceptor();
    }

}
