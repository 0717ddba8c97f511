// Stand-in for com.budiyev.android:code-scanner, which no registry here serves: while the preview
// runs, each frame of its view is decoded by zxing and a found code goes to the decode callback.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CodeScanner {
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        view.scanner = this;
    }

    public void startPreview() {
        previewActive = true;
    }

    /** Gives up the camera: no frame is decoded until the preview starts again. */
    public void releaseResources() {
        previewActive = false;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    void decode(int[] pixels, int width, int height) {
        if (!previewActive || decodeCallback == null) return;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            decodeCallback.onDecoded(new MultiFormatReader().decode(bitmap));
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        }
    }
}
