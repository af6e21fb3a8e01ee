/*
 * Shows an AdvertView in a Robolectric activity, using an advert parsed from server-style JSON and
 * a listener that counts finish callbacks in a field. The paused main looper lets each test move
 * time forward in 1.5 s steps. One test checks the label just before the last step, then exactly
 * one finish, then no more finishes. The other taps the image, checks the started page's extras
 * and that the view is hidden, and confirms that no finish is ever reported.
 */
package com.ixteria.shoppingmall.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.activity.FoundHdDetailActivity;
import com.ixteria.shoppingmall.main.bean.AdvertEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start advert (J2) counts down 4, 3, 2, 1 in 1.5 s steps and then finishes; tapping it opens
 * the advert's page and stops the countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertViewTest {

    /**
     * Counts finish callbacks. JUnit makes a new instance for each test method, so the count
     * starts at zero in both tests.
     */
    private int finished;

    private AdvertView showAdvert(Activity activity) {
        AdvertView view = new AdvertView(activity);
        // As the server sends it (findAdvertStartByApp).
        AdvertEntity advert = new Gson().fromJson(
                "{\"link\":\"http://127.0.0.1/smartmall/activity/index.html?id=7\",\"advertName\":\"新春活动\"}",
                AdvertEntity.class);
        view.show(advert, new AdvertView.OnAdvertFinishListener() {
            @Override
            public void onFinished() {
                finished++;
            }
        });
        return view;
    }

    @Test
    public void countsDownThenFinishes() {
        AdvertView view = showAdvert(Robolectric.buildActivity(Activity.class).setup().get());
        // After 6000 ms the label reads 1 s and nothing has finished. Another 1500 ms gives the
        // single finish, and a further 15000 ms must add none.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4 * 1500));
        assertEquals(" 跳过   ( 1s ) ", ((TextView) view.findViewById(R.id.tv_action)).getText().toString());
        assertEquals(0, finished);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, finished);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10 * 1500));
        assertEquals(1, finished);
    }

    @Test
    public void tapOpensAdvertPage_andStopsCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertView view = showAdvert(activity);
        view.findViewById(R.id.image_advert).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(FoundHdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/smartmall/activity/index.html?id=7", page.getStringExtra("url"));
        assertEquals("新春活动", page.getStringExtra("title"));
        // The tap hides the view itself, and the long idle after it must not bring a finish call.
        assertEquals(View.GONE, view.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10 * 1500));
        assertEquals(0, finished);
    }
}
