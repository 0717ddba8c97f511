/*
 * Lifts the factory-reset restriction, unsuspends a fixed list of app packages and lets them be
 * uninstalled again, then asks the server to delete this device, keyed by the IMEI stored in the
 * "phoneStatus" preferences. The server call is made only when the app is device owner; otherwise
 * a toast is shown and the screen closes. Device ownership is given up once the server answers
 * with a code other than 1, or when the call fails outright. The unlock steps run first, because
 * once ownership is cleared the app can no longer call these admin methods.
 */
package com.ralsarix.eld.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.eld.MyDeviceAdminReceiver;
import com.ralsarix.eld.R;
import com.ralsarix.eld.api.RetrofitClint;
import com.ralsarix.eld.models.Code;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoveDeviceActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_device);

        sharedPreferences = getSharedPreferences("phoneStatus", MODE_PRIVATE);
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponentName = new ComponentName(this, MyDeviceAdminReceiver.class);

        // These nine names are the same ones passed one by one to setUninstallBlocked in
        // unlockAllPackages; the array itself feeds only the unsuspend call.
        String[] allLockablePackages = {
                "com.whatsapp",
                "com.google.android.youtube",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.instagram.android",
                "com.instagram.lite",
                "com.pubg.imobile",
                "com.vng.pubgmobile",
                "com.netflix.mediaclient"
        };
        // Runs before the owner check and before the server answers, so restrictions are lifted
        // whatever the server replies.
        removeAllRestrictions();
        unlockAllPackages(allLockablePackages);

        // Null when no IMEI was ever saved; it is passed on to the request unchanged.
        String imei = sharedPreferences.getString("imei",null);
        if (devicePolicyManager.isDeviceOwnerApp(getPackageName())) {
            deleteDevice(imei);
        } else {
            Toast.makeText(this, "App is not the device owner", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The exception is caught so that a failure here does not stop the unsuspend and delete steps
     * that follow.
     */
    private void removeAllRestrictions(){
        try {
            devicePolicyManager.clearUserRestriction(adminComponentName, UserManager.DISALLOW_FACTORY_RESET);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void unlockAllPackages(String[] allLockablePackages){
        // The annotation only marks the API level; this runtime check makes the method do nothing
        // below API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Passing false lifts suspension for every package in the array in one call.
            devicePolicyManager.setPackagesSuspended(adminComponentName, allLockablePackages, false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.whatsapp", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.google.android.youtube", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.facebook.katana", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.facebook.lite", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.instagram.android", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.instagram.lite", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.pubg.imobile", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.vng.pubgmobile", false);
            devicePolicyManager.setUninstallBlocked(adminComponentName,"com.netflix.mediaclient", false);
        }
    }


    /**
     * The request runs asynchronously; the activity stays open until one of the callbacks below
     * calls finish.
     */
    void deleteDevice(String imei){
        Call<Code> call = RetrofitClint.getInstance(getApplicationContext()).getApi().deleteDevice(imei);
        call.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(@NotNull Call<Code> call, @NotNull Response<Code> response) {
                // With a null body, for example on a non-2xx reply, nothing happens: ownership is
                // kept and the screen stays open.
                if (response.body() != null) {
                    // Code 1 is treated as a server-side refusal, so ownership is kept and the
                    // activity is not finished.
                    if (response.body().getCode() == 1){
                        Log.d("XXXXXX","Error");
                    } else {
                        devicePolicyManager.clearDeviceOwnerApp(getPackageName());
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Code> call, @NotNull Throwable t) {
                // String.valueOf logs "null" when the throwable has no message. A network failure
                // still releases ownership, the same as a success.
                Log.d("REMOVE",String.valueOf(t.getMessage()));
                devicePolicyManager.clearDeviceOwnerApp(getPackageName());
                finish();
            }
        });


    }
}
