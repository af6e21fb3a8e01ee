/*
 * Builds Retrofit service proxies that share one OkHttp client. The client adds client config,
 * auth headers and basic logging, with 20-second timeouts and connection retry. Services use
 * RxJava call adapters and Gson conversion, against the app's base URL or a given one.
 */
package com.ixteria.shoppingmall.network.rx;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.network.ClientConfigProvider;
import com.ixteria.shoppingmall.network.InterceptorProvider;
import com.ixteria.shoppingmall.network.interceptor.CacheInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

    private static CacheInterceptor cacheInterceptor = new CacheInterceptor();

    /**
     * Application interceptors run in the order added, so logging runs after the auth interceptor
     * and sees its headers.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(ClientConfigProvider.provide())
            .addInterceptor(InterceptorProvider.createInterceptor()).addInterceptor(loggingInterceptor)
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();

    public static <T> T create(Class<T> service) {
        return create(service, getBaseUrl());
    }

    /**
     * A new Retrofit instance is built per call, but all share the static client and its
     * connection pool.
     */
    public static <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(
                        RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(service);
    }

    /**
     * The base URL is read at each create call, so a changed URL affects only services created
     * afterwards.
     */
    public static String getBaseUrl() {
        return CoreApp.getInstance().getBaseUrl();
    }

}
