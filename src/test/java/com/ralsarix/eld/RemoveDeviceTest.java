/*
 * Checks RemoveDeviceActivity against the local test server: an enrolled IMEI is deleted there and
 * the app gives up its device policies, while an IMEI the server does not know leaves everything
 * in place.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarix.eld.activity.RemoveDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoveDeviceTest extends ServerTest {

    @Test
    public void removedDeviceIsDeletedOnServerAndGivesUpOwnership() throws Exception {
        enrolledOwner("356938035643809", "B200");
        // An uninstall block is set first so that its removal by the activity can be seen.
        dpm.setUninstallBlocked(admin, "com.whatsapp", true);
        RemoveDeviceActivity activity = Robolectric.setupActivity(RemoveDeviceActivity.class);

        assertFalse(dpm.isUninstallBlocked(admin, "com.whatsapp"));
        await(activity::isFinishing);
        // A null record means the server's deleteDevice call removed the IMEI from its mapping.
        assertNull(server.device("356938035643809"));
    }

    @Test
    public void deviceUnknownToServerKeepsOwnership() throws Exception {
        enrolledOwner("356938035643809", "B200");
        // The stored IMEI is swapped for one never enrolled, so deleteDevice answers code 1.
        prefs.edit().putString("imei", "000000000000000").commit();
        RemoveDeviceActivity activity = Robolectric.setupActivity(RemoveDeviceActivity.class);

        // The wait ends once the activity has logged under the tag checked, after which it is
        // expected to have neither finished nor dropped device ownership.
        await(() -> !ShadowLog.getLogsForTag("XXXXXX").isEmpty());
        assertFalse(activity.isFinishing());
        assertTrue(dpm.isDeviceOwnerApp(app.getPackageName()));
    }
}
