package com.ixteria.shoppingmall.found;

import static com.ixteria.shoppingmall.navigation.MallHttp.waitFor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.api.MallApi;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.network.rx.RetrofitFactory;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.MallServer;

/**
 * What the found and shop tests do with the app and the mall backend stand-in: start it with a
 * data file, log a user in, open the app on the mall, read list rows.
 */
public class FoundMall {

    /**
     * Call from @BeforeClass, before the app starts.
     */
    public static MallServer start(String dataFile) throws IOException {
        MallServer mall = new MallServer(dataFile);
        mall.start();
        System.setProperty("mall.baseUrl", mall.getBaseUrl());
        return mall;
    }

    public static void login(String mobile, String passwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("passwd", passwd);
        params.put("uuid", "test");
        params.put("platform", "Android");
        LoginBean user = RetrofitFactory.create(MallApi.class).login(params).toBlocking().first().getResult();
        // kept in the "info" preferences too, as BindPhonePresenter.saveLoginInfo keeps it, and
        // written there first, so a request reading the stored token meanwhile can't clear it
        CoreApp.getInstance().getSharedPreferences("info", 0).edit().putString("tokenId", user.getTokenId()).commit();
        CoreApp.getInstance().setTokenId(user.getTokenId());
        CoreApp.getInstance().setUserId(user.getUserId());
    }

    /**
     * MainActivity on the nearest mall, as the server answers it; withMap also opens its indoor map.
     */
    public static MainActivity openMall(boolean withMap) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (withMap) {
            activity.showShopDetail(RetrofitFactory.create(MallApi.class).getNearBuild().toBlocking().first().getResult());
            waitFor(() -> activity.getIndoorMap() != null && activity.getIndoorMap().isReady());
        } else {
            activity.shopDetail = RetrofitFactory.create(MallApi.class).getNearBuild().toBlocking().first().getResult();
        }
        return activity;
    }

    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    public static View row(RecyclerView list, int position) {
        layout(list, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
