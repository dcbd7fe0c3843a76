/*
 * Shows one image full screen from the URL in the "img_url" extra, loaded through the app's shared
 * image loader, and closes on a tap. Once the image has loaded, the view is resized to the screen
 * width, with the height scaled to keep the image's proportions.
 */
package com.myapp.hclife.activity.diancan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImgDetailsAc extends Activity {

	ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_detail);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only completion is handled; on failure or cancel the view keeps the layout from
		// img_detail.
		MyApplication.getInstance().imageLoader.displayImage(getIntent().getStringExtra("img_url"), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// 按屏幕宽度等比缩放图片
				WindowManager wm = getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				wm.getDefaultDisplay().getHeight();
				int w = loadedImage.getWidth();
				int h = loadedImage.getHeight();

				ImageView imageview = (ImageView) view;
				// Height is h * width / w in integer maths, multiplied before dividing, so a
				// 540x300 image on a 1080-wide screen becomes 1080x600. The params type assumes
				// the view sits in a LinearLayout.
				LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(width, h * width / w);
				ls.gravity = Gravity.CENTER;
				imageview.setLayoutParams(ls);
				imageview.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}
}
