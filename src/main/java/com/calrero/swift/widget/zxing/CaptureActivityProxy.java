/*
 * Declares what the scan-decoding code needs from its host screen: launching, returning results
 * and finishing through the host, its Handler, the decode callback, and redrawing or fetching the
 * viewfinder.
 */
package com.calrero.swift.widget.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.calrero.swift.widget.zxing.view.ViewfinderView;

public interface CaptureActivityProxy {
		void proxyStartActivity(Intent intent);

        void proxySetResult(int resultCode, Intent intent);

        void proxyFinish();

        Handler getHandler();

        void handleDecode(Result rawResult, Bitmap barcode);

        void drawViewfinder();

        ViewfinderView getViewfinderView();
}
