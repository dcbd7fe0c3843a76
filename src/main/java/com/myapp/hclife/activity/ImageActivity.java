/*
 * Full-screen viewer that loads the image at extra "url" through the shared image loader; tapping
 * the image finishes the activity.
 */
package com.myapp.hclife.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;

/**
 * 查看大图：显示 extra "url" 的图片，点击关闭。
 */
public class ImageActivity extends Activity {

	ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MyApplication.getInstance().imageLoader.displayImage(getIntent().getStringExtra("url"), img);
	}
}
