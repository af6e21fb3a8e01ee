/*
 * Drives the car screens under Robolectric against the local mall backend from MysScreens. Each
 * test stubs answers with mall.answer (verb and path, code, body), starts a screen, and then
 * checks the views, toasts and requests the app sent. The plate keyboard is fed directly through
 * XKeyboardView.onKey with a null key-codes array.
 */
package com.ixteria.shoppingmall.Mys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.view.View;

import com.ixteria.shoppingmall.Mys.MysScreens;
import com.ixteria.shoppingmall.Mys.view.XKeyboardView;
import com.ixteria.shoppingmall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's cars (J31): listed in up to three slots, deleted, and added with the plate keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MysCarTest extends MysScreens {

    @Before
    public void loggedIn() {
        // Every test runs as user 1001, whose id the add test expects in the POST body.
        login("1001", "13800138000");
    }

    @Test
    public void carsAreListedAndDeletedByPlate() throws Exception {
        mall.answer("GET /app/system-service/v1/userCars", 0, "[{\"carPlateNo\":\"粤B12345\"},{\"carPlateNo\":\"粤B67890\"}]");
        mall.answer("DELETE /app/system-service/v1/userCars", 0, "null");
        MysCarManagerActivity activity = start(MysCarManagerActivity.class, null);
        // The list arrives asynchronously; two cars fill slots 1 and 2, leave slot 3 hidden and
        // keep add_car shown.
        waitUntil(() -> activity.findViewById(R.id.plate2).getVisibility() == View.VISIBLE);
        assertEquals("粤B12345", text(activity, R.id.tv_plate1));
        assertEquals(View.GONE, activity.findViewById(R.id.plate3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_car).getVisibility());

        // Drops the load request so that the later sent() for GET can only match the reload after
        // the delete.
        mall.requests.clear();
        click(activity, R.id.delete1);
        // The plate goes out URL-encoded, with its Chinese character as percent-encoded UTF-8
        // bytes.
        assertTrue(sent("DELETE /app/system-service/v1/userCars").contains("carPlateNo=%E7%B2%A4B12345"));
        // the list is loaded again after the answer
        sent("GET /app/system-service/v1/userCars");
    }

    @Test
    public void plateKeyboardFillsTheSlotsAndTheCarIsAdded() throws Exception {
        mall.answer("POST /app/system-service/v1/userCars", 0, "null");
        MysAddCarActivity activity = start(MysAddCarActivity.class, null);
        XKeyboardView keyboard = activity.findViewById(R.id.view_keyboard);
        click(activity, R.id.radio_button1);
        // Selecting the first slot shows the province keys, and the first of those keys is
        // checked.
        Keyboard.Key first = keyboard.getKeyboard().getKeys().get(0);
        assertEquals("京", first.label.toString());
        keyboard.onKey('粤', null);
        keyboard.onKey('1', null);   // the city letter takes no digit
        keyboard.onKey('B', null);
        for (char c : "1234".toCharArray()) {
            keyboard.onKey(c, null);
        }
        // Only six characters are typed, so confirming shows the error toast.
        click(activity, R.id.sure);
        assertEquals("请输入正确的车牌号码！", ShadowToast.getTextOfLatestToast());
        keyboard.onKey('5', null);
        click(activity, R.id.sure);
        // The POST body is JSON holding the plate and the logged-in userId.
        String added = sent("POST /app/system-service/v1/userCars");
        assertTrue(added.contains("\"carPlateNo\":\"粤B12345\"") && added.contains("\"userId\":\"1001\""));
        // The screen finishes on success, and the success toast is the latest one.
        waitUntil(activity::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCarListIsToldOnceAndNotAskedForAgain() throws Exception {
        mall.answer("GET /app/system-service/v1/userCars", 500, "null");
        start(MysCarManagerActivity.class, null);
        sent("GET /app/system-service/v1/userCars");
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast is shown for the failed load.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());   // the server's (empty) message
        // the list is asked for once: waits in vain for a second request
        waitUntil(() -> carListRequests() > 1);
        // Reaching here uses the whole waitUntil budget: 500 rounds of 50 ms of looper time each,
        // 25 s in all.
        assertEquals(1, carListRequests());
    }

    private static long carListRequests() {
        // Matches by prefix, so a request with a query string still counts.
        return mall.requests.stream().filter(r -> r.startsWith("GET /app/system-service/v1/userCars")).count();
    }

    @Test
    public void typingAfterLeavingNewCarModeEditsTheSeventhSlot() throws Exception {
        MysAddCarActivity activity = start(MysAddCarActivity.class, null);
        XKeyboardView keyboard = activity.findViewById(R.id.view_keyboard);
        click(activity, R.id.new_car);
        click(activity, R.id.radio_button1);
        for (char c : "粤B123456".toCharArray()) {
            keyboard.onKey(c, null);
        }
        // All eight characters are in, with 5 in slot seven; after new_car mode is left, the next
        // key still edits slot seven, replacing its 5 with 9.
        click(activity, R.id.new_car);
        keyboard.onKey('9', null);
        assertEquals("9", text(activity, R.id.radio_button7));
    }
}
