package com.cyvaza.merchant.zxing;

import android.app.Activity;

/**
 * 扫描二维码
 */
public class CaptureActivity extends Activity {
}
