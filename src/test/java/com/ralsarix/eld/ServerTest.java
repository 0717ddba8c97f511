/*
 * Base for tests that talk to the server. Before each test a new server is started on a free port
 * and its address saved as "url", so RetrofitClint.getInstance sees a changed url and builds a
 * fresh client. The helpers make the app device owner with an enrolled IMEI and poll a condition
 * while running the main looper.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralsarix.eld.api.RetrofitClint;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubserver.EldServer;

/** Runs the stand-in server on a free loopback port, saved as the app's "url" setting. */
public abstract class ServerTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = app.getSharedPreferences("phoneStatus", Context.MODE_PRIVATE);
    protected final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    protected final ComponentName admin = MyDeviceAdminReceiver.getComponentName(app);
    protected EldServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so every test gets its own port and its own
        // url.
        server = new EldServer(0, Path.of("stubs/server/records.tsv"));
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        prefs.edit().putString("url", "http://" + host + ":" + server.port() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes this app device owner and enrolls the IMEI in the given sale through the app's api. */
    protected void enrolledOwner(String imei, String saleId) throws IOException {
        // Robolectric's shadow makes the app device owner without real provisioning.
        shadowOf(dpm).setDeviceOwner(admin);
        prefs.edit().putString("imei", imei).commit();
        // execute() runs the enroll synchronously on the test thread, so the server has the IMEI
        // mapped before the test goes on.
        assertTrue(RetrofitClint.getInstance(app).getApi().enroll(saleId, imei, "SN1").execute().isSuccessful());
    }

    /**
     * Polls up to 5 seconds, idling the main looper each turn so Retrofit callbacks posted to the
     * main executor can run, and sleeping 10 ms so the network thread can move on; it fails with
     * "timed out" when the time runs out.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
