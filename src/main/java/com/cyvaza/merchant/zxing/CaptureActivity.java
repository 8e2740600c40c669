/*
 * Scans for a QR code and returns its text. A Runnable on the main-thread Handler takes a frame
 * from CameraManager and tries to decode it. It retries every 500 ms until a frame decodes, then
 * returns the text as the "result" extra with RESULT_OK and finishes. onDestroy removes the
 * pending Runnable so polling stops with the activity.
 */
package com.cyvaza.merchant.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvaza.merchant.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：逐帧识别相机画面，识别到后以 "result" 返回其文字
 */
public class CaptureActivity extends Activity {

    private final CameraManager cameraManager = new CameraManager();
    private final Handler handler = new Handler();
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            // A null frame and an unreadable frame both return null, and both lead to another
            // attempt.
            String text = decode(cameraManager.takeFrame());
            if (text == null) {
                // Reposts the same Runnable, so at most one scan is pending at a time.
                handler.postDelayed(this, 500);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.WHITE);
        hint.setText("将二维码放入框内，即可自动扫描");
        setContentView(hint);
        handler.post(scan);
    }

    @Override
    protected void onDestroy() {
        // Without this, a delayed scan could still run and call setResult after the activity is
        // gone.
        handler.removeCallbacks(scan);
        super.onDestroy();
    }

    private static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        // Copies every ARGB pixel, so a 640×480 frame allocates 307,200 ints on each attempt.
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
