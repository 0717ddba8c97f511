/*
 * Calls UninstallReceiver directly with result intents: an intent without a status is expected to
 * count as a failure that is logged, not shown, and a success status to show a toast.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UninstallReceiverTest {

    @Test
    public void successIsToldAndFailureIsLogged() {
        Intent failed = new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "blocked");
        new UninstallReceiver().onReceive(RuntimeEnvironment.getApplication(), failed);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The log line is expected to add the status message after "Uninstall failed: ", under the
        // tag "DPC_APP".
        assertEquals("Uninstall failed: blocked", ShadowLog.getLogsForTag("DPC_APP").get(0).msg);

        Intent done = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        new UninstallReceiver().onReceive(RuntimeEnvironment.getApplication(), done);
        assertEquals("App removed by admin", ShadowToast.getTextOfLatestToast());
    }
}
