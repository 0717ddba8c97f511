/*
 * Runs the enroll, lock, unlock and status-upload flows against the local test server from
 * ServerTest, using the Robolectric shadows for telephony, build, toasts and jobs. Each test sets
 * up the preferences and device owner state it needs, starts the activity or service, then uses
 * await to let Retrofit callbacks reach the main looper before checking policies, started
 * activities and what the server recorded.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.eld.activity.EnrollDeviceActivity;
import com.ralsarix.eld.activity.LockActivity;
import com.ralsarix.eld.activity.UnlockActivity;
import com.ralsarix.eld.services.StatusUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KioskTest extends ServerTest {
    private static final String IMEI = "356938035643809";
    /**
     * UserManager reports the restrictions that the activities add or clear through
     * DevicePolicyManager.
     */
    private final UserManager userManager = app.getSystemService(UserManager.class);

    @Test
    public void enrollmentSavesImeiAndOpensTheSalesLockState() throws Exception {
        // getImei in EnrollDeviceActivity needs READ_PHONE_STATE, which Robolectric grants only on
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(IMEI);
        ShadowBuild.setSerial("SN1");
        // Cleared because the static field keeps the serial from an earlier test, and the activity
        // reads Build only while it is null.
        EnrollDeviceActivity.SERIAL = null;
        prefs.edit().putString("id", "A100").commit();
        EnrollDeviceActivity activity = Robolectric.setupActivity(EnrollDeviceActivity.class);

        assertEquals(IMEI, prefs.getString("imei", null));
        assertEquals("SN1", EnrollDeviceActivity.SERIAL);
        await(activity::isFinishing);
        // The "A100" record is expected to come back marked locked, so LockActivity is the screen
        // started.
        assertEquals(LockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server maps the IMEI to the sale only after a successful enroll, so a non-null
        // record proves the call went through.
        assertNotNull(server.device(IMEI));
    }

    @Test
    public void enrollmentInUnknownSaleFails() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A sale id missing from the records makes the server answer 404 with no record, so the
        // body is null and the toast path runs.
        prefs.edit().putString("id", "Z999").commit();
        EnrollDeviceActivity activity = Robolectric.setupActivity(EnrollDeviceActivity.class);

        await(() -> "Enrollment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockAppliesKioskPoliciesAndListsInstallments() throws Exception {
        // Device owner is needed here, or LockActivity skips lock() and no policy would be set.
        enrolledOwner(IMEI, "A100");
        LockActivity activity = Robolectric.setupActivity(LockActivity.class);

        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_ADD_USER));
        assertArrayEquals(new String[]{app.getPackageName()}, dpm.getLockTaskPackages(admin));
        // LOCKED rather than PINNED shows the package was on the lock task list before
        // startLockTask ran.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, app.getSystemService(ActivityManager.class).getLockTaskModeState());
        RecyclerView emiList = activity.findViewById(R.id.emiList);
        await(() -> emiList.getAdapter() != null);
        // The "A100" record is expected to hold two installments.
        assertEquals(2, emiList.getAdapter().getItemCount());
    }

    @Test
    public void infoButtonShowsDeviceAndShop() throws Exception {
        enrolledOwner(IMEI, "A100");
        ShadowBuild.setSerial("SN1");
        EnrollDeviceActivity.SERIAL = null;
        // Cleared so the await waits for this run's getDevice reply instead of a value left by an
        // earlier test.
        LockActivity.SHOP_NAME = null;
        LockActivity activity = Robolectric.setupActivity(LockActivity.class);
        await(() -> LockActivity.SHOP_NAME != null);

        activity.findViewById(R.id.info).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("info") != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("info").getView();
        // The sheet is expected to show the stored IMEI, the serial, and the shop name and phone
        // from the server's record.
        assertEquals(IMEI, text(sheet, R.id.imei));
        assertEquals("SN1", text(sheet, R.id.serial));
        assertEquals("City Mobiles", text(sheet, R.id.shopName));
        assertEquals("+91 98765 43210", text(sheet, R.id.mobile));
    }

    @Test
    public void unlockLiftsKioskPoliciesAndReportsStatus() throws Exception {
        enrolledOwner(IMEI, "A100");
        // Policies are set by hand first so their removal by UnlockActivity can be seen.
        dpm.addUserRestriction(admin, UserManager.DISALLOW_ADD_USER);
        dpm.setLockTaskPackages(admin, new String[]{app.getPackageName()});
        UnlockActivity activity = Robolectric.setupActivity(UnlockActivity.class);

        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_ADD_USER));
        assertEquals(0, dpm.getLockTaskPackages(admin).length);
        assertTrue(activity.isFinishing());
        // UnlockActivity is expected to schedule the upload under job id 1001.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1001);
        assertEquals(StatusUploadService.class.getName(), job.getService().getClassName());

        StatusUploadService service = Robolectric.setupService(StatusUploadService.class);
        // Null parameters are enough here since the service only hands them back to jobFinished.
        assertTrue(service.onStartJob(null));
        await(() -> shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        // The device is not in lock task mode here, so the server should record locked as false.
        assertEquals(false, server.device(IMEI).get("reportedLocked"));
    }

    @Test
    public void statusUploadIsRetriedWhenServerIsDown() throws Exception {
        // With the server stopped, the connection fails and onFailure asks for a reschedule.
        server.stop();
        StatusUploadService service = Robolectric.setupService(StatusUploadService.class);
        service.onStartJob(null);
        await(() -> shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
