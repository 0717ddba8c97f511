package com.ralsarix.eld;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class MyApplication extends Application {

    private ComponentName adminComponentName;
    private DevicePolicyManager devicePolicyManager;
    private Thread.UncaughtExceptionHandler systemHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        adminComponentName = MyDeviceAdminReceiver.getComponentName(this);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        // Uncaught exceptions on every thread go through this handler on to the system one, which
        // reports the crash and ends the process.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);
    }

    private void handleUncaughtException(Thread thread, Throwable e) {
        systemHandler.uncaughtException(thread, e);
    }
}
