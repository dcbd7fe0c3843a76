/*
 * Shows the details of one dish, named by the "id" intent extra. onCreate binds the views and
 * sends a signed request through FastHttp, and the shared callBack fills the text views and loads
 * the picture when the server's status field is "0". A progress dialog that cannot be cancelled is
 * shown before the request and dismissed first thing in the callback, so the screen stays blocked
 * until a response arrives. The add button returns RESULT_OK with the caller's "position" extra
 * echoed back, while the back button just finishes.
 */
package com.myapp.hclife.activity.diancan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.myapp.hclife.activity.waimai.DianCaiAc;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

//菜品详情
public class CaiDetailsAc extends Activity implements View.OnClickListener{
	TextView name,xiaoliang,price,body;
	ImageView img,back,add_img;
	ProgressDialog dialog;
	/**
	 * Parsed response, replaced on every callback.
	 */
	private HashMap<String, Object> http_data;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set from the "id" extra in init and sent as the food_id parameter.
	 */
	String id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cai_details);
		init();
	}
	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		name = (TextView)findViewById(R.id.name); xiaoliang = (TextView)findViewById(R.id.xiaoliang);
		price = (TextView)findViewById(R.id.price); body = (TextView)findViewById(R.id.body);
		img = (ImageView)findViewById(R.id.img); back = (ImageView)findViewById(R.id.back);
		add_img = (ImageView)findViewById(R.id.add_img);
		
		back.setOnClickListener(this); add_img.setOnClickListener(this);
		
		id = getIntent().getStringExtra("id");
		getDetails();
	}
	private void getDetails() {
		dialog.setMessage("数据加载中...");
		dialog.show();
		// The signed text is the "app" value followed by the "class" value, then the shared key,
		// so changing either parameter below means changing this string too.
		String sign = Utils.stringTomd5("CateGetFoodDetail" + Contants.MIYAO);
		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String,String> parmas = new LinkedHashMap<String,String>();
		parmas.put("platform", "App");	parmas.put("v_code", "2");
		parmas.put("app", "Cate");	parmas.put("class", "GetFoodDetail");
		parmas.put("sign", sign);
		parmas.put("food_id", id);
		FastHttp.ajax(Contants.rul, parmas, callBack);
	}
	AjaxCallBack callBack = new AjaxCallBack() {
		@Override
		public boolean stop() {return false;}
		@Override
		public void callBack(ResponseEntity entity) {
			dialog.dismiss();
			// Only entity status 0 is handled; any other status leaves the views empty with the
			// dialog already gone.
			switch (entity.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(entity.getContentAsString());
					// The server reports success as the string "0". A missing key or a failed cast
					// below throws, and the catch only prints it, leaving the views partly filled.
					if (http_data.get("status").equals("0")) {
						// The dish fields sit under data, then food_info.
						HashMap<String, Object> map_info = (HashMap<String, Object>) ((HashMap<String, Object>) http_data.get("data")).get("food_info");
						name.setText(map_info.get("cuisine_name").toString());
						xiaoliang.setText("销量 " + map_info.get("sales").toString());
						price.setText(map_info.get("price").toString());
						body.setText(map_info.get("body").toString());
						
						// The listener replaces the default display so the view can be resized to
						// the loaded bitmap first.
						imageLoader.displayImage(map_info.get("image_default").toString(), img,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

										// scale the image to full screen width, keeping its aspect ratio
										WindowManager wm = getWindowManager();
										// Height keeps the aspect ratio, e.g. screen 1080 wide and
										// image 540x360 give 360*1080/540 = 720. Multiplying
										// before dividing avoids integer truncation of the ratio.
										int screenWidth = wm.getDefaultDisplay().getWidth();
										int screenHeight = wm.getDefaultDisplay().getHeight();
										int w = loadedImage.getWidth();
										int h = loadedImage.getHeight();
										ImageView img = (ImageView) view;
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, h*screenWidth/w);
										img.setLayoutParams(layoutParams);
										img.setImageBitmap(loadedImage);
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					} else {
						// A toast appears only when the server sent a non-empty message.
						if (http_data.get("msg").toString().length()>0) {
							Toast.makeText(CaiDetailsAc.this, http_data.get("msg").toString(),Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_img:
			// The incoming "position" extra, or 0 if absent, is passed back so the caller can tell
			// which dish to add.
			Intent intent = new Intent(this,DianCaiAc.class).putExtra("position", getIntent().getIntExtra("position", 0));
			// RESULT_OK tells the caller the add button was pressed rather
			// than back.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
