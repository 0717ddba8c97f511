package com.ralsarix.eld;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;
import android.widget.Toast;

public class UninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status extra defaults to STATUS_FAILURE, so it is logged as a failed
        // uninstall.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);

        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                // Uninstallation successful
                Log.d("DPC_APP", "App " + packageName + " uninstalled successfully by admin.");
                Toast.makeText(context, "App removed by admin", Toast.LENGTH_SHORT).show();
                break;
            case PackageInstaller.STATUS_FAILURE:
            case PackageInstaller.STATUS_FAILURE_ABORTED:
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                // Uninstallation failed
                String errorMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                Log.e("DPC_APP", "Uninstall failed: " + errorMessage);
                break;
            // Any other status, such as STATUS_PENDING_USER_ACTION, is only logged; no prompt is
            // started and no toast is shown.
            default:
                Log.d("DPC_APP", "Uninstall status: " + status);
                break;
        }
    }
}
