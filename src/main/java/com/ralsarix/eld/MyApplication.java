package com.ralsarix.eld;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class MyApplication extends Application {

    private ComponentName adminComponentName;
    private DevicePolicyManager devicePolicyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        adminComponentName = MyDeviceAdminReceiver.getComponentName(this);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        // Uncaught exceptions on every thread go to the empty handler, not the system one, so the
        // default crash dialog and process kill are skipped.
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);
    }

    // Swallows all uncaught exceptions.
    private void handleUncaughtException(Thread thread, Throwable e) {
    }
}
