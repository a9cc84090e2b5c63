/*
 * Shows a QR code for a per-user link and closes when the rtset_qrcode control is tapped. The link
 * puts the current user id from PacketDigest into the %d slot of a path on the configured site.
 */
package com.cytelor.abm.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.QrCodeUtils;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mQrCode;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_qrcode_xxnum);
		findViewById(R.id.rtset_qrcode).setOnClickListener(this);
		mQrCode = ((ImageView) findViewById(R.id.xx_qr_code));
		// If encoding throws WriterException, only the stack trace is printed and the image view
		// keeps whatever the layout gives it.
		try {
			bitmap = QrCodeUtils.Create2DCode(String.format(Consts.httpSite+"://m."+Consts.site_Domain+"/AppPath/AppDefault.ashx?app/u/%d", PacketDigest
					.instance().getUserId()));
			mQrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only handled click just closes the screen.
		case R.id.rtset_qrcode:
			finish();
			break;
		}
	}
}
