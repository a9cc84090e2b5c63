/*
 * Stand-in for the com.dtr.zxing QR-scanner screen (a sample module's CaptureActivity, not a
 * served library). It scans with the camera, which is a device here: with no camera picture there
 * is nothing to scan, so it closes at once with RESULT_CANCELED and no result.
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
