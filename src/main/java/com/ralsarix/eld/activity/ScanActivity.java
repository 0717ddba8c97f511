/*
 * Reads a QR code with the camera and expects JSON holding a provisioning admin-extras object.
 * From that object it takes the id, affiliationId, isKit and url strings, saves them to the
 * "phoneStatus" preferences and opens EnrollDeviceActivity in a fresh task. Any parse failure
 * restarts this screen instead. The camera preview starts in onResume and is released in onPause.
 */
package com.ralsarix.eld.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.ralsarix.eld.R;

import org.json.JSONObject;

public class ScanActivity extends AppCompatActivity {
    /**
     * Holds the raw text of the last scan. It is set before parsing, so text that fails to parse
     * is kept too.
     */
    public static String JSON_STRING;
    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        // The result is posted to the UI thread so that the toast and the activity start run
        // there.
        mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
            JSON_STRING = result.getText();
            try {
                JSONObject jsonObject = new JSONObject(JSON_STRING);
                // getJSONObject and getString throw when a key is missing, so all four fields are
                // required and any missing one sends control to the catch block.
                JSONObject extras = jsonObject.getJSONObject("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE");

                String id = extras.getString("id");
                String accountID = extras.getString("affiliationId");
                String kit = extras.getString("isKit");
                String url = extras.getString("url");

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("phoneStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("id", id);
                editor.putString("accountID", accountID);
                editor.putString("isKit", kit);
                editor.putString("url", url);
                // apply writes in the background; the values are already readable from the
                // in-memory preferences when the next activity starts.
                editor.apply();
                Toast.makeText(ScanActivity.this, "Scan Completed", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, EnrollDeviceActivity.class);
                // CLEAR_TASK drops this scanner from the back stack, so Back from enrollment does
                // not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // Scanning resumes by starting a new instance of this activity, since the flags
                // clear the current task.
                Intent intent = new Intent(this, ScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }

}
