package com.ixteria.shoppingmall.base;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

/**
 * Holds the server environment (生产/测试/开发), chosen by the hidden codes on the login page and
 * kept in the "info" preferences. The system properties mall.baseUrl and mall.serverHost override
 * the environment's hosts.
 */
public class BaseApplication extends Application {

    public static final String ENV_PROD = "生产";
    public static final String ENV_TEST = "测试";
    public static final String ENV_DEV = "开发";

    private String environment = ENV_PROD;

    public void init(Context context) {
        environment = context.getSharedPreferences("info", MODE_PRIVATE).getString("environment", ENV_PROD);
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * REST base URL, ending in "/".
     */
    public String getBaseUrl() {
        String url = ENV_TEST.equals(environment) ? "https://lbsts.mall.example/"
                : ENV_DEV.equals(environment) ? "https://lbsdev.mall.example/" : "https://lbs.mall.example/";
        return System.getProperty("mall.baseUrl", url);
    }

    /**
     * Team server host (port 4667 in NettyClient); by default the host of the base URL.
     */
    public String getServerHost() {
        return System.getProperty("mall.serverHost", Uri.parse(getBaseUrl()).getHost());
    }

    public void switchToTestEnv(Context context) {
        switchEnvironment(context, ENV_TEST);
    }

    public void switchToDevEnv(Context context) {
        switchEnvironment(context, ENV_DEV);
    }

    public void switchToProdEnv(Context context) {
        switchEnvironment(context, ENV_PROD);
    }

    private void switchEnvironment(Context context, String env) {
        environment = env;
        context.getSharedPreferences("info", MODE_PRIVATE).edit().putString("environment", env).apply();
    }
}
