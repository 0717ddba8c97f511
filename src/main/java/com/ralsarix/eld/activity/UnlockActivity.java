/*
 * Reverses the kiosk setup when the app is device owner. It clears several user restrictions and
 * re-enables the status bar, turns off stay-on-while-charging, clears the system update policy,
 * and removes the persistent home activity. It also re-enables the keyguard, empties the lock-task
 * allow-list and leaves lock-task mode. It then schedules the StatusUploadService job. If the app
 * is not device owner, nothing runs.
 */
package com.ralsarix.eld.activity;

import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.eld.MyDeviceAdminReceiver;
import com.ralsarix.eld.R;
import com.ralsarix.eld.services.StatusUploadService;

public class UnlockActivity extends AppCompatActivity {
    private static final String TAG = "MyTag";
    private ComponentName adminComponentName;
    private DevicePolicyManager devicePolicyManager;
    private PackageManager mPackageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        adminComponentName = MyDeviceAdminReceiver.getComponentName(this);
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Clears default-activity choices set through PackageManager; the admin-set persistent
        // ones are cleared separately in clearHomeApp.
        getPackageManager().clearPackagePreferredActivities(getPackageName());
        mPackageManager = getPackageManager();
        if (isAdmin()) {
            this.unLock();
        }
    }

    public void unLock() {
        // When isAdmin is false, only setLockTask runs, and it merely calls stopLockTask.
        setKioskPolicies(isAdmin());
        statusServices();
    }

    private void setKioskPolicies(Boolean isAdmin) {
        if (isAdmin) {
            clearRestrictions();
            disableStayOnWhilePluggedIn();
            setUpdatePolicy();
            clearHomeApp();
            setKeyGuardEnabled();
        }
        setLockTask(isAdmin);
    }

    private void setLockTask(Boolean isAdmin) {
        if (isAdmin) {
            // An empty array means no package may run in lock-task mode.
            devicePolicyManager.setLockTaskPackages(this.adminComponentName, new String[]{});
        }
        this.stopLockTask();

    }

    private void setKeyGuardEnabled() {
        devicePolicyManager.setKeyguardDisabled(this.adminComponentName, false);
    }

    /**
     * finish is called partway through setKioskPolicies. The remaining steps, and statusServices,
     * still run because finish only requests closing.
     */
    private void clearHomeApp() {
        devicePolicyManager.clearPackagePersistentPreferredActivities(this.adminComponentName, getPackageName());
        ComponentName component = new ComponentName(getPackageName(), getClass().getName());
        // Resets this activity's enabled state to what the manifest declares.
        mPackageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        finish();
    }

    private void setUpdatePolicy() {
        // Null removes any system update policy that was set.
        devicePolicyManager.setSystemUpdatePolicy(this.adminComponentName, null);
    }

    private void disableStayOnWhilePluggedIn() {
        // "0" means the screen stays on for no charger type.
        devicePolicyManager.setGlobalSetting(this.adminComponentName, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "0");
    }

    private void clearRestrictions() {
        clearUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
        clearUserRestriction(UserManager.DISALLOW_ADD_USER);
        clearUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
        clearUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME);
        clearUserRestriction(UserManager.DISALLOW_CREATE_WINDOWS);
        devicePolicyManager.setStatusBarDisabled(this.adminComponentName, false);
    }

    private void clearUserRestriction(String restriction) {
        devicePolicyManager.clearUserRestriction(this.adminComponentName, restriction);
    }

    private Boolean isAdmin() {
        return devicePolicyManager.isDeviceOwnerApp(getPackageName());
    }

    void statusServices() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(this, StatusUploadService.class);
        // Job id 1001 is fixed, so scheduling again replaces any pending job with that id. A zero
        // latency with any network lets it run as soon as a connection exists, and it is kept
        // across reboots.
        JobInfo info = new JobInfo.Builder(1001, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(0)
                .setPersisted(true)
                .build();
        int resultCode = jobScheduler.schedule(info);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job Scheduled");
        } else {
            Log.d(TAG, "Job not Scheduled");
        }
    }

    @Override
    public void finish() {
        // Every finish call, including the one in clearHomeApp, also removes the task from
        // recents.
        super.finishAndRemoveTask();
    }
}
