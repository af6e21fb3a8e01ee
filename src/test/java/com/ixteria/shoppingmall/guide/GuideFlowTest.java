/*
 * Walks the app's start flow by building each activity directly with Robolectric rather than
 * following real navigation. Each test clicks buttons or dialog buttons, then checks the next
 * started Intent with assertStarted and the flags kept through SpUtils. setUp leaves GPS enabled
 * and Bluetooth off; tests change the location permission, the GPS provider, Bluetooth or the
 * stored flags before building an activity, and those choices pick the route. Each activity is
 * built with the Intent the previous one started, so extras such as the link's password travel
 * along.
 */
package com.ixteria.shoppingmall.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start flow (J1): Welcome -> guide pages -> agreement -> GPS page -> Bluetooth page ->
 * MainActivity, routed by the flags kept in SpUtils; and a later run with the agreement accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFlowTest {

    private Application app;

    /**
     * Runs before each test. With GPS on and Bluetooth off as the defaults, the Bluetooth page
     * asks the user instead of going straight on.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    @Test
    public void firstRun_welcomeThenGuidePagesThenAgreement() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing starts at once; Welcome moves on only after two seconds of looper time have
        // passed.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertStarted(welcome, GuideNavigationActivity.class);
        assertTrue(welcome.isFinishing());
        // The first run stores version 1, which a later run reads to skip the guide pages.
        assertEquals(1, SpUtils.get(app, "version", -1));

        Activity pages = Robolectric.buildActivity(GuideNavigationActivity.class).setup().get();
        View enter = pages.findViewById(R.id.open);
        enter.performClick();
        assertNull("the enter button acts on the last page only", shadowOf(pages).getNextStartedActivity());
        ViewPager pager = (ViewPager) pages.findViewById(R.id.contentPager);
        // Moves the pager to its last page, where the enter button acts.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        enter.performClick();
        assertStarted(pages, GuideActivity.class);

        // The agreement is asked; declining leaves the app and asks again next time.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // btn_neg declines the agreement.
        agreement.findViewById(R.id.btn_neg).performClick();
        assertTrue(guide.isFinishing());
        assertFalse((Boolean) SpUtils.get(app, "isAgreementSure", false));
    }

    @Test
    public void agreementAccepted_gpsGranted_bluetoothOff_skipReachesMain() {
        // With the permission already granted, the GPS button goes on without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // btn_pos accepts the agreement, and the idle lets the stored flag be written.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue((Boolean) SpUtils.get(app, "isAgreementSure", false));

        guide.findViewById(R.id.use_gps_btn).performClick();
        Intent next = assertStarted(guide, GuideTwoActivity.class);
        assertTrue((Boolean) SpUtils.get(app, "isGpsHint", false));

        // The Bluetooth page is built from the Intent the GPS page started.
        GuideTwoActivity two = Robolectric.buildActivity(GuideTwoActivity.class, next).setup().get();
        two.findViewById(R.id.use_blue_btn).performClick();
        // Bluetooth is off, so the Bluetooth button shows a dialog; its cancel button still leads
        // to MainActivity.
        Dialog enable = ShadowDialog.getLatestDialog();
        assertTrue(enable.isShowing());
        enable.findViewById(R.id.dialog_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertStarted(two, MainActivity.class);
        assertTrue((Boolean) SpUtils.get(app, "isBlueToothHint", false));
    }

    @Test
    public void gpsOff_skipInDialogGoesToBluetoothPage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS off, the GPS button shows a dialog instead of starting the next page.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SpUtils.put(app, "isAgreementSure", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.use_gps_btn).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertStarted(guide, GuideTwoActivity.class);
    }

    @Test
    public void permissionDenied_hintPagesSkipToMain() {
        // No permission is granted here, so the GPS button asks for it, and deny answers that
        // request.
        SpUtils.put(app, "isAgreementSure", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.use_gps_btn).performClick();
        shadowOf(getMainLooper()).idle();
        deny(guide);
        assertTrue("denied: the GPS hint counts as seen", (Boolean) SpUtils.get(app, "isGpsHint", false));
        // After the denial, the jump button skips to the Bluetooth page.
        guide.findViewById(R.id.jump).performClick();
        Intent next = assertStarted(guide, GuideTwoActivity.class);

        GuideTwoActivity two = Robolectric.buildActivity(GuideTwoActivity.class, next).setup().get();
        two.findViewById(R.id.use_blue_btn).performClick();
        shadowOf(getMainLooper()).idle();
        deny(two);
        two.findViewById(R.id.jump).performClick();
        assertStarted(two, MainActivity.class);
    }

    @Test
    public void laterRun_agreementAccepted_goesStraightToMainWithLinkExtras() {
        // version and all three flags are set, as after a completed first run.
        SpUtils.put(app, "version", 1);
        SpUtils.put(app, "isAgreementSure", true);
        SpUtils.put(app, "isGpsHint", true);
        SpUtils.put(app, "isBlueToothHint", true);
        // The link's query carries userName and password, and the password is passed on as an
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mall://open?userName=ann&password=123456"));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = assertStarted(welcome, GuideActivity.class);
        assertEquals("123456", next.getStringExtra("password"));

        // The count of dialogs shown is taken before GuideActivity is built, so any new dialog
        // would change it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertEquals("no agreement asked again", dialogs, ShadowDialog.getShownDialogs().size());
        Intent main = assertStarted(guide, MainActivity.class);
        assertEquals("123456", main.getStringExtra("password"));
    }

    @Test
    public void bluetoothOn_goesToMainAtOnce() {
        // With Bluetooth already on, GuideTwoActivity goes to MainActivity during setup, with no
        // click needed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GuideTwoActivity two = Robolectric.buildActivity(GuideTwoActivity.class).setup().get();
        assertStarted(two, MainActivity.class);
        assertTrue((Boolean) SpUtils.get(app, "isBlueToothHint", false));
    }

    /** Answers the pending permission request with "denied". */
    private void deny(Activity activity) {
        // Takes the last permission request the activity made; the assertion fails if none was
        // made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Fills one PERMISSION_DENIED result for each requested permission and delivers them
        // straight to onRequestPermissionsResult, as the system would.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(getMainLooper()).idle();
    }

    private Intent assertStarted(Activity from, Class<?> target) {
        // getNextStartedActivity removes the Intent it returns from the queue, so each started
        // activity can be asserted only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
