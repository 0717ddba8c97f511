package com.ralsarix.eld;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.util.Log;

import com.ralsarix.eld.activity.EnrollDeviceActivity;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

    public static int attempt = 0;
    public static int at = 0;

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), MyDeviceAdminReceiver.class);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        // enable EnrollDeviceActivity, then launch it after 1.5 seconds
        Log.d("ADMIN", "enable");

        PackageManager p = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, EnrollDeviceActivity.class);
        // The activity must be enabled before startActivity, or the launch fails. DONT_KILL_APP
        // keeps this process running after the state change.
        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent launch = new Intent(context, EnrollDeviceActivity.class);
            // Required because the context comes from a receiver, not an activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }, 1500);
    }

    @Override
    public void onTransferOwnershipComplete(Context context, PersistableBundle bundle) {
        // Called on the new owner once ownership has been transferred;
        // stores the provisioning data passed in the bundle.
        super.onTransferOwnershipComplete(context, bundle);
        if (bundle == null) {
            Log.e("NEW_DPC", "Bundle null");
            return;
        }
        Log.d("NEW_DPC", bundle.toString());

        // Private prefs. Missing keys are stored as empty strings, and the bundle key
        // "affiliationId" is saved under "accountID", which is the key readers must use.
        SharedPreferences sp = context.getSharedPreferences("phoneStatus", Context.MODE_PRIVATE);
        sp.edit()
                .putString("id", bundle.getString("id", ""))
                .putString("accountID", bundle.getString("affiliationId", ""))
                .putString("isKit", bundle.getString("isKit", ""))
                .putString("url", bundle.getString("url", ""))
                .apply();
        Log.d("NEW_DPC", "QR data saved successfully");

        Log.d("NEW_DPC", "Ownership transferred successfully");
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent, UserHandle user) {
        super.onPasswordFailed(context, intent, user);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent, UserHandle user) {
        super.onPasswordSucceeded(context, intent, user);
    }
}
