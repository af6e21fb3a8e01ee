/*
 * Checks that confirmTip posts the picked Tip to userAddr with the address type and coordinates,
 * then hands that same Tip back through onTipSelected. The view records either outcome, and the
 * request body the backend got is read back afterwards.
 */
package com.ixteria.shoppingmall.navigation.presenter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixteria.shoppingmall.navigation.MallHttp;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import map.entity.Tip;

/**
 * A point picked on the map is saved as the home (type 0) or company (type 1) address.
 */
@RunWith(RobolectricTestRunner.class)
public class TipPresenterTest extends MallHttp.Backend {

    @Test
    public void pickedPointIsSavedAsCompanyAddress() throws Exception {
        // An empty object with code 0 is enough for the confirm to count as done.
        mall.answer("POST /app/system-service/v1/userAddr", 0, "{}");
        final Tip[] confirmed = new Tip[1];
        final boolean[] failed = new boolean[1];
        NavigationContract.TipView view = new NavigationContract.TipView() {
            @Override public void showTip(Tip tip) { }
            @Override public void onTipSelected(Tip tip) { confirmed[0] = tip; }
            @Override public void onConfirmFailed() { failed[0] = true; }
            @Override public void showProgress(String msg) { }
            @Override public void onMessage(String msg) { }
            @Override public void dismissLoading() { }
        };
        TipPresenter presenter = new TipPresenter();
        presenter.attachView(view);
        Tip tip = new Tip("科技园", "深圳市南山区科技园", 22.54, 113.95);
        // Type 1 is the company address, so the posted body must carry "type":1.
        presenter.confirmTip(tip, 1);
        // Either callback ends the wait, so a failed confirm shows up in the assertSame below,
        // where confirmed[0] is still null.
        MallHttp.waitFor(() -> confirmed[0] != null || failed[0]);
        assertSame(tip, confirmed[0]);
        String body = mall.last("POST /app/system-service/v1/userAddr");
        assertTrue(body, body.contains("\"type\":1") && body.contains("\"addrName\":\"科技园\"")
                && body.contains("\"lat\":22.54") && body.contains("\"lng\":113.95"));
    }
}
