/*
 * Drives device provisioning in Robolectric: QR codes are rendered to pixels and fed to the scan
 * screen, and admin-receiver callbacks are called directly; each test checks the inherited prefs,
 * the next started activity and its flags, or which handler saw a crash.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsarix.eld.activity.EnrollDeviceActivity;
import com.ralsarix.eld.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest extends ServerTest {

    @Test
    public void scannedQrIsSavedAndOpensEnrollment() throws Exception {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        String qr = "{\"android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE\":"
                + "{\"id\":\"A100\",\"affiliationId\":\"acc7\",\"isKit\":\"no\",\"url\":\"http://shop.test/\"}}";
        // While paused the scan must leave preferences empty; after resume the very same frame is
        // accepted, so decoding depends on the activity being in the foreground.
        controller.pause();
        scan(activity, qr);
        assertFalse(prefs.contains("id"));
        controller.resume();
        scan(activity, qr);

        assertEquals("A100", prefs.getString("id", null));
        assertEquals("acc7", prefs.getString("accountID", null));
        assertEquals("no", prefs.getString("isKit", null));
        assertEquals("http://shop.test/", prefs.getString("url", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrollDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void qrWithoutProvisioningExtrasAsksToScanAgain() throws Exception {
        ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
        // The JSON parses but lacks the provisioning extras key, so it must be rejected like an
        // unreadable code.
        scan(activity, "{\"id\":\"A100\"}");

        assertFalse(prefs.contains("id"));
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void uncaughtExceptionsReachTheSystemHandler() throws Exception {
        // Saved so the finally block can restore it; otherwise the capturing lambda would stay
        // installed for later tests in the same JVM.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda record the exception.
        Throwable[] reported = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reported[0] = e);
        try {
            // If onCreate replaces the default handler, the assertion requires it to pass
            // exceptions on to the one set above.
            app.onCreate();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            // The uncaught handler runs on the dying thread before it ends, so join guarantees
            // reported is filled before the check.
            crashing.join();
            assertEquals("crash", reported[0].getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void enabledAdminEnablesEnrollmentThenOpensIt() {
        ComponentName enroll = new ComponentName(app, EnrollDeviceActivity.class);
        new MyDeviceAdminReceiver().onEnabled(app, new Intent());

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(enroll));
        // Enabling is immediate but the launch is deferred: nothing starts until the main looper
        // advances, and 1500 ms of simulated time is enough.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(enroll, launch.getComponent());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void transferredOwnershipStoresBundleUnderReadersKeys() {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("id", "A100");
        bundle.putString("affiliationId", "acc7");
        bundle.putString("url", "http://shop.test/");
        new MyDeviceAdminReceiver().onTransferOwnershipComplete(app, bundle);

        assertEquals("A100", prefs.getString("id", null));
        assertEquals("acc7", prefs.getString("accountID", null));
        // A missing isKit key is written as an empty string rather than left absent.
        assertEquals("", prefs.getString("isKit", null));
        assertEquals("http://shop.test/", prefs.getString("url", null));

        // commit writes synchronously, so the clear is done before the null-bundle call, whose
        // check is that it writes nothing.
        prefs.edit().clear().commit();
        new MyDeviceAdminReceiver().onTransferOwnershipComplete(app, null);
        assertTrue(prefs.getAll().isEmpty());
    }

    private static void scan(ScanActivity activity, String text) throws Exception {
        int size = 200;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        ((CodeScannerView) activity.findViewById(R.id.scanner_view)).onFrame(pixels, size, size);
    }
}
