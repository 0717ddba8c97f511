/*
 * Shows the installment list and, when the app is device owner, turns the phone into a kiosk fixed
 * on this screen. onCreate reads the stored IMEI, wires the list and the info button, applies the
 * kiosk policies through lock(), then fetches the device record to fill the shop fields and the
 * list adapter. The three public static fields are process-wide, so they keep the last values seen
 * by any instance.
 */
package com.ralsarix.eld.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.eld.DeviceInfoSheet;
import com.ralsarix.eld.MyDeviceAdminReceiver;
import com.ralsarix.eld.R;
import com.ralsarix.eld.adapter.EmiDetailAdapter;
import com.ralsarix.eld.api.RetrofitClint;
import com.ralsarix.eld.models.Device;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The kiosk lock screen: the counterpart of UnlockActivity's policies.
public class LockActivity extends AppCompatActivity {
    public static String IMEI;
    /**
     * Null until a getDevice reply with a body arrives; tests clear it and wait for it to be set
     * again.
     */
    public static String SHOP_NAME;
    public static String SHOP_PHONE;

    private ComponentName adminComponentName;
    private DevicePolicyManager devicePolicyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        adminComponentName = MyDeviceAdminReceiver.getComponentName(this);
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Null when enrollment never stored an IMEI; Retrofit leaves a null @Query value out of
        // the request entirely.
        IMEI = getSharedPreferences("phoneStatus", MODE_PRIVATE).getString("imei", null);

        RecyclerView emiList = findViewById(R.id.emiList);
        emiList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.info).setOnClickListener(v -> new DeviceInfoSheet().show(getSupportFragmentManager(), "info"));

        // The DevicePolicyManager calls in lock() throw SecurityException for an app that is not
        // device owner, so otherwise only the list and the info button work.
        if (devicePolicyManager.isDeviceOwnerApp(getPackageName())) {
            lock();
        }
        RetrofitClint.getInstance(this).getApi().getDevice(IMEI).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(@NotNull Call<Device> call, @NotNull Response<Device> response) {
                Device device = response.body();
                // A null body, such as a 404 for an IMEI the server does not know, leaves the list
                // without an adapter and the shop fields unchanged.
                if (device != null) {
                    SHOP_NAME = device.getShopName();
                    SHOP_PHONE = device.getShopPhone();
                    emiList.setAdapter(new EmiDetailAdapter(LockActivity.this, device.getEmiData()));
                }
            }

            @Override
            public void onFailure(@NotNull Call<Device> call, @NotNull Throwable t) {
            }
        });
    }

    /**
     * Applies every policy before startLockTask: the package must already be on the lock task list
     * for startLockTask to enter full lock task mode without asking the user, instead of screen
     * pinning.
     */
    private void lock() {
        // Blocks safe boot, adding users, mounting physical media, volume changes and creating
        // windows such as toasts and overlays.
        for (String restriction : new String[]{UserManager.DISALLOW_SAFE_BOOT, UserManager.DISALLOW_ADD_USER,
                UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, UserManager.DISALLOW_ADJUST_VOLUME, UserManager.DISALLOW_CREATE_WINDOWS}) {
            devicePolicyManager.addUserRestriction(adminComponentName, restriction);
        }
        devicePolicyManager.setStatusBarDisabled(adminComponentName, true);
        // The value is a bit mask of charger types: AC 1, USB 2 and wireless 4 give "7", so the
        // screen stays on with any charger.
        devicePolicyManager.setGlobalSetting(adminComponentName, Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                Integer.toString(BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS));
        devicePolicyManager.setKeyguardDisabled(adminComponentName, true);

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Makes this activity the persistent Home handler, so the Home key and a reboot both come
        // back to it.
        devicePolicyManager.addPersistentPreferredActivity(adminComponentName, home, new ComponentName(this, LockActivity.class));

        devicePolicyManager.setLockTaskPackages(adminComponentName, new String[]{getPackageName()});
        startLockTask();
    }
}
