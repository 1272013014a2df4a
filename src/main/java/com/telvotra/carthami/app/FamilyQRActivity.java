/*
 * Shows a QR image loaded from the qrcode extra, with the name extra used as the title and inside
 * the caption below the image.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.widget.NavigationBar;

public class FamilyQRActivity extends BaseActivity {

	private NavigationBar navigationBar;
	private ImageView qrImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_qr);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(getIntent().getStringExtra("name"));
		qrImage = (ImageView) findViewById(R.id.iv_qr);
		// An absent qrcode extra passes null as the image URI to ImageLoader.
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("qrcode"), qrImage,
				ImageOptions.getOptions(0));
		TextView nameView = (TextView) findViewById(R.id.tv_name);
		nameView.setText("扫一扫上方二维码，关注"
				+ getIntent().getStringExtra("name")
				+ "吧");
	}
}
