/*
 * Opens ApkUpdater's dialog in a Robolectric activity with an UpdateInfo parsed from JSON, then
 * reads the shown dialog back through ShadowDialog. Each test starts from a reset singleton. The
 * forced case checks the version and release text, the hidden close button, and that cancelling
 * finishes the host activity. The optional case checks that close dismisses only the dialog.
 */
package com.ixteria.shoppingmall.utils.updateApk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteria.shoppingmall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The update prompt (J3): a forced update (mustUpdate 1) has no close button, and cancelling it
 * closes the page behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkUpdaterTest {

    @Before
    public void forgetDialogOfEarlierTests() {
        // the updater is a process-wide singleton: a dialog left by another test class would be reused
        ReflectionHelpers.setStaticField(ApkUpdater.class, "instance", null);
    }

    /**
     * Parses the update info the way a server reply would be parsed and returns the newest
     * recorded dialog, the one showUpdateDialog just opened. The release text has spaces around
     * it, and the first test expects them to be trimmed.
     */
    private Dialog show(Activity activity, int mustUpdate) {
        UpdateInfo info = new Gson().fromJson("{\"version\":\"2.0.0\",\"mustUpdate\":" + mustUpdate
                + ",\"publishContext\":\" 修复已知问题 \",\"versionUrl\":\"http://127.0.0.1/down/mall-2.0.0.apk\"}", UpdateInfo.class);
        ApkUpdater.getInstance().showUpdateDialog(activity, info);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateHasNoCloseAndCancelFinishesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity, 1);
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.update_new_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
        dialog.cancel();
        // Dialog.cancel hands its cancel listener to a message on the main looper, so the queue is
        // drained before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity, 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_close).getVisibility());
        // Close dismisses the dialog at once, with no looper step, and the page behind it must
        // stay open.
        dialog.findViewById(R.id.update_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
