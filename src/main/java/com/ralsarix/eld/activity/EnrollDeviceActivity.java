/*
 * Enrolls the phone with the server when it opens: it reads the IMEI and the hardware serial,
 * stores the IMEI under "imei" in the "phoneStatus" preferences and posts both with the stored
 * sale id to the enroll call. The reply picks the next screen: a device marked locked opens
 * LockActivity, any other opens UnlockActivity, and this activity then finishes. A reply without a
 * body, or a network failure, only shows a toast and leaves the user on this screen.
 */
package com.ralsarix.eld.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.eld.R;
import com.ralsarix.eld.api.RetrofitClint;
import com.ralsarix.eld.models.Device;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollDeviceActivity extends AppCompatActivity {
    /**
     * Process-wide and filled only while null, so the first serial read is kept for later
     * instances; tests set it back to null to force a fresh read.
     */
    public static String SERIAL;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll);

        // As device owner the app may read the IMEI and the serial.
        String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getImei();
        if (SERIAL == null)
            SERIAL = Build.getSerial();
        SharedPreferences sp = getSharedPreferences("phoneStatus", MODE_PRIVATE);
        // apply() writes in the background; LockActivity and StatusUploadService later read the
        // same "imei" key from these preferences.
        sp.edit().putString("imei", imei).apply();

        // With no stored "id" the sale id is sent as "". The callback runs on the main thread
        // because RetrofitClint gives Retrofit the main executor, so it may touch the UI directly.
        RetrofitClint.getInstance(this).getApi().enroll(sp.getString("id", ""), imei, SERIAL).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(@NotNull Call<Device> call, @NotNull Response<Device> response) {
                // Retrofit gives a null body for a non-2xx reply, such as a 404 for an unknown
                // sale id, as well as for an empty one.
                Device device = response.body();
                if (device == null) {
                    Toast.makeText(EnrollDeviceActivity.this, "Enrollment failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Class<?> next = device.isLocked() ? LockActivity.class : UnlockActivity.class;
                startActivity(new Intent(EnrollDeviceActivity.this, next));
                // Finishing drops this screen from the back stack, so Back cannot return to
                // enrollment.
                finish();
            }

            @Override
            public void onFailure(@NotNull Call<Device> call, @NotNull Throwable t) {
                Toast.makeText(EnrollDeviceActivity.this, "Enrollment failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
