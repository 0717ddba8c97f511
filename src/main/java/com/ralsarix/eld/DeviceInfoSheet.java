package com.ralsarix.eld;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralsarix.eld.activity.EnrollDeviceActivity;
import com.ralsarix.eld.activity.LockActivity;

public class DeviceInfoSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        TextView imei = view.findViewById(R.id.imei);
        TextView serial = view.findViewById(R.id.serial);
        TextView shopName = view.findViewById(R.id.shopName);
        TextView mobile = view.findViewById(R.id.mobile);
        TextView model = view.findViewById(R.id.model);

        model.setText(Build.MODEL);
        // Build.getSerial exists only from API 26 and throws SecurityException unless the app
        // holds the privileged phone permission or is device/profile owner. The value is cached in
        // the static field after the first read.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (EnrollDeviceActivity.SERIAL == null)
                EnrollDeviceActivity.SERIAL = Build.getSerial();
            serial.setText(EnrollDeviceActivity.SERIAL);
        }

        // These come from static fields set elsewhere; a null just shows empty text.
        imei.setText(LockActivity.IMEI);
        shopName.setText(LockActivity.SHOP_NAME);
        mobile.setText(LockActivity.SHOP_PHONE);
        return view;
    }
}
