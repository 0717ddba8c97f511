// Stand-in for com.budiyev.android:code-scanner, which no registry here serves. The camera is a
// device and is not rebuilt: its frames are handed in through onFrame.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One camera frame as ARGB pixels, row by row. */
    public void onFrame(int[] pixels, int width, int height) {
        if (scanner != null) scanner.decode(pixels, width, height);
    }
}
