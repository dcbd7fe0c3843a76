/*
 * Shows and edits the signed-in user's profile: avatar, region, nickname, real name, birthday,
 * gender and phone. onResume fills the text views from LoginUtils, and taps reach click(View)
 * through the Views binder. click either starts a child activity with a request code or opens the
 * PopupWindows sheet. onActivityResult handles each code; images pass through the crop step and
 * are uploaded. Each save method posts a signed parameter map with FastHttp. Its callback parses
 * the JSON reply, updates the shared User held by MyApplication, persists it with FileUtil under
 * the key "user" and refreshes the matching view.
 */
package com.myapp.hclife.activity.my;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.citylist.CityListAc;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的资料
 */
@InjectLayer(parent = R.id.common, value = R.layout.my_info)
public class MyInfoAc extends BaseActivity implements DatePickerDialog.OnDateSetListener {

	@InjectView
	TextView left_txt;
	@InjectView
	TextView left_btn;
	/**
	 * onResume fills these from LoginUtils each time the screen returns. The save callbacks then
	 * overwrite single ones after a successful server reply.
	 */
	@InjectView
	TextView city, nick_name_txt, name, date_txt, sex_txt, telphone_txt;

	/* ==============================下面是变量=============================== */
	String headimg = "head.jpg";
	/**
	 * Null until init assigns the loader shared through MyApplication. onResume and both avatar
	 * callbacks call it, so they depend on init having run.
	 */
	ImageLoader imageLoader;
	/* ==============================下面是初始化控件=============================== */
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("我的资料");
		// 左边的按钮
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

		// Later avatar loads reuse this one loader instance rather than creating their own.
		imageLoader = MyApplication.getInstance().imageLoader;

		Views.head_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Hidden once a birthday exists, matching click, which opens the date picker only while
	 * date_txt is empty.
	 */
	@InjectView
	ImageView data_jiantou;
	
	/**
	 * Every view listed in Views has its clicks routed to click(View). The sheet, onResume and the
	 * callbacks all reach these views through the static fields.
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	static class Views {
		static RelativeLayout head_img_rl, add_rl, nick_name_rl, telphone_rl, data_rl, name_rl, sex_rl;
		static ImageView head_img;
		static LinearLayout left;
		static TextView name_txt;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check reads LoginUtils, but the URL shown comes from the User object in
		// MyApplication. An empty head image leaves whatever the view already shows.
		if (LoginUtils.getUserHeadimg().length() > 0) {
			imageLoader.displayImage(MyApplication.getInstance().user.getHead_img(), Views.head_img, MyApplication.getInstance().getSmallOptions(500));
		}
		city.setText(LoginUtils.getRegion_name());
		nick_name_txt.setText(LoginUtils.getUserNickName());
		name.setText(LoginUtils.getRealname());
		// Once a birthday is stored, it is shown grayed with the arrow hidden. The data_rl branch
		// in click then does nothing, so the birthday cannot be changed from this screen.
		if(LoginUtils.getUserBirthday().length()>0){
			date_txt.setText(LoginUtils.getUserBirthday());
			date_txt.setTextColor(getResources().getColor(R.color.gray));
			data_jiantou.setVisibility(View.INVISIBLE);
		}
		sex_txt.setText(LoginUtils.getUserGender());
		telphone_txt.setText(LoginUtils.getUserPhone());
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		this.showDialog(this, "数据加载中...");
		// The signature is the MD5 of the app and class names joined, followed by Contants.MIYAO.
		// Here that is "Cas" + "GetUserInfo"; each request rebuilds it from its own pair.
		String sign = Utils.stringTomd5("CasGetUserInfo" + Contants.MIYAO);
		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "GetUserInfo");
		parmas.put("sign", sign);// 公共参数--签名
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		FastHttp.ajax(Contants.rul, parmas, callBack_info);
	}

	/**
	 * 点击
	 * 
	 * @param v
	 */
	private void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.head_img_rl:
			// Type 1 builds the camera / gallery / cancel sheet; its results return through
			// request codes 102 and 100.
			new PopupWindows(this, Views.head_img_rl, 1);
			break;
		case R.id.add_rl:
			// 城市库选择
			startActivityForResult(new Intent(this, CityListAc.class).putExtra("type", "2"), 107);
			break;
		case R.id.nick_name_rl:
			// Request code 105. The returned "result" string is displayed directly, and no request
			// is sent from this class.
			startActivityForResult(new Intent(this, UpdateNickName.class).putExtra("nick_name", nick_name_txt.getText().toString()), 105);
			break;
		case R.id.telphone_rl:
			// No result is read back. The phone text is refreshed from LoginUtils by onResume when
			// this screen reappears.
			startActivity(new Intent(this, ModifyPhoneAc.class));
			break;
		case R.id.data_rl:
			// Without braces, the condition guards only setDate. An existing birthday blocks the
			// picker.
			if(date_txt.getText().toString().length()<=0)
			setDate();
			break;
		case R.id.name_rl:
			startActivityForResult(new Intent(this, UpdateName.class).putExtra("name", name.getText().toString()), 106);
			break;
		case R.id.sex_rl:
			// Type 2 reuses the same sheet as a gender chooser, anchored to the window of
			// head_img_rl.
			new PopupWindows(this, Views.head_img_rl, 2);
			break;
		}
	}
   /**
    * Path of the image file that UpLoadTx sends. It is set in cases 100, 102 and 103, and is only
    * read after the crop step has written its file.
    */
   private String photoImage;
	/**
	 * File at the headimg path under external storage. It is rebuilt in cases 102 and 103.
	 */
	private File picture;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled pick, capture or crop changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case 100:

				if (data == null)
					return;
				Uri uri = data.getData();
				if (uri == null)
					return;
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the gallery content URI to a filesystem path through the MediaStore
					// DATA column.
					Cursor cursor = this.managedQuery(mImageCaptureUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoImage = cursor.getString(column_index);
				}
				// The picked image is cropped next. Case 103 then replaces photoImage with the
				// cropped file, so the upload sends the crop.
				startPhoto(uri);
				break;
			// 如果是调用相机拍照时
			case 102:
				// The camera was told by EXTRA_OUTPUT to write to this same path. If no file
				// exists there, the crop is skipped and nothing else happens.
				picture = new File(Environment.getExternalStorageDirectory() + "/" + headimg);
				 photoImage=picture.getAbsolutePath();
				Uri uri2 = null;
				if (picture.exists()) {
					uri2 = Uri.fromFile(picture);
					if (uri2 != null) {
						startPhoto(uri2);
					}
				}
				break;
			// 取得裁剪后的图片
			case 103:
				// startPhoto sets return-data, so the cropped bitmap arrives in the "data" extra.
				// It is written as PNG to the headimg file, overwriting any earlier picture.
				Bitmap photo = data.getExtras().getParcelable("data");
				try {
					picture = new File(Environment.getExternalStorageDirectory() + "/" + headimg);
					photoImage = picture.getAbsolutePath();
					FileOutputStream out = new FileOutputStream(photoImage);
					// PNG is lossless, so the quality argument 90 has no effect on the output.
					photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					// If writing the file fails, the preview and upload are both skipped.
					break;
				}
				// The preview appears before the upload finishes. On success the upload callback
				// reloads the avatar from the server URL.
				Views.head_img.setImageBitmap(photo);
				UpLoadTx();
				break;
			case 105:
				nick_name_txt.setText(data.getStringExtra("result"));
				break;
			case 106:
				name.setText(data.getStringExtra("result"));
				break;
			case 107:
				// The city label changes only when callBack_city gets a successful reply, not when
				// the selection is made.
				save_city(data.getStringExtra("id"));
				break;
			}
		}
	}

	/**
	 * 保存城市
	 */
	private void save_city(String city_id) {
		// Sends the common signed parameters plus region_id for the UpdateUserInfo class.
		this.showDialog(this, "保存数据中...");
		String sign = Utils.stringTomd5("CasUpdateUserInfo" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateUserInfo");
		parmas.put("sign", sign);// 公共参数--签名
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("region_id", city_id);
		FastHttp.ajax(Contants.rul, parmas, callBack_city);
	}

	/**
	 * 图片上传
	 */
	public void UpLoadTx() {
		// Posts a multipart form whose single file part, "avatar", is read from photoImage, so
		// photoImage must already point to a written file.
		this.showDialog(this, "上传中...");
		String sign = Utils.stringTomd5("CasUpdateAvatar" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("avatar", new File(photoImage));
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateAvatar");
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("sign", sign);// 公共参数--签名
		FastHttp.ajaxForm(Contants.rul, parmas, files, callBack);
	}

	/** 图片剪裁 */

	private void startPhoto(Uri uri) {
		// Asks a crop activity for a 1:1 selection scaled to 300 by 300 pixels. The bitmap is
		// returned in the result intent under request code 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出的宽高
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}

	/**
	 * 弹出窗口
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Fills the parent's window with a translucent sheet shown at the bottom. Type 1 wires
		 * image-source actions and type 2 relabels the first two buttons for gender; any other
		 * type shows the sheet with no listeners bound.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent, int type) {
			View view = View.inflate(mContext, R.layout.ted_post_item_popupwindows, null);
			// An alpha of 150 out of 255 leaves the background about 59% opaque.
			view.getBackground().setAlpha(150);
			final LinearLayout layout = view.findViewById(R.id.ll_popup);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(false);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = view.findViewById(R.id.item_popupwindows_cancel);
			if (type == 1) {
				bt1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						/**
						 * 使用照相机拍照获取图片
						 * 
						 * 设置文件保存路径这里放在跟目录下
						 */
						Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Full-size capture goes to the headimg path that case 102 later reads
						// back.
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), headimg)));
						startActivityForResult(intentCamera, 102);
						dismiss();
					}
				});
				bt2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picks from external image storage; the result returns under request code
						// 100.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 100);
						dismiss();
					}
				});
				bt3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
			} else if (type == 2) {
				bt1.setText("男");
				bt1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Only the numeric code is sent here. The sex label is set later by
						// callBack_gender from the server's reply.
						saveGender("1");
						dismiss();
					}
				});
				bt2.setText("女");
				bt2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveGender("2");
						dismiss();
					}
				});
				bt3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
			}

		}
	}

	/**
	 * Opens a date picker preset to today's date from a Calendar built with Locale.CHINA.
	 * Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
	 */
	public void setDate() {

		// 先获取用户的日历实例
		Calendar d = Calendar.getInstance(Locale.CHINA);
		// 获取当前的日期时间
		Date myDate = new Date();
		d.setTime(myDate);

		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);

		// 构造一个日期对话框，该对话框已经集成了日期选择器
		// 第一个参数是当前的上下文环境
		// 这里必须实现DatePickerDialog.OnDateSetListener接口，否则不知道你在哪里获取返回值
		// 第三个、四个、五个参数，分别表示默认的年月日，月是从0-11，1-12有个月份的加1操作
				DatePickerDialog dlg = new DatePickerDialog(this, this, year, month, day);
		dlg.show();
	}

	/**
	 * Month is shifted to one-based and nothing is zero-padded. For example, monthOfYear 0 and
	 * dayOfMonth 7 produce "<year>-1-7". The text color changes at once, but the text itself
	 * changes only when the save succeeds.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// 对于获取的值，第二个参数，默认是从0-11表示的
		save_date(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
		date_txt.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * 保存日期
	 */
	private void save_date(String str) {
		// Sends the common signed parameters plus birthday for UpdateUserInfo.
		this.showDialog(this, "保存数据中...");
		String sign = Utils.stringTomd5("CasUpdateUserInfo" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateUserInfo");
		parmas.put("sign", sign);// 公共参数--签名
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("birthday", str);
		FastHttp.ajax(Contants.rul, parmas, callBack_date);
	}

	/**
	 * 保存性别
	 */
	private void saveGender(String str) {
		// Sends the common signed parameters plus the gender code for UpdateUserInfo.
		this.showDialog(this, "保存数据中...");
		String sign = Utils.stringTomd5("CasUpdateUserInfo" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateUserInfo");
		parmas.put("sign", sign);// 公共参数--签名
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("gender", str);// 接口自带参数--gender 用户性，1为男，2为女
		FastHttp.ajax(Contants.rul, parmas, callBack_gender);
	}

	/**
	 * 
	 * ***************************************以下是回调函数********************
	 * *********
	 */
	AjaxCallBack callBack_info = new AjaxCallBack() {
		// Transport status 0 means a reply arrived and 1 shows a generic toast. A JSON "status" of
		// "1", compared as text, shows the server's msg; any other value reads "data". Only the
		// avatar is taken from the reply, and parse errors are just printed.
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if ("1".equals("" + json.get("status"))) {
						Toast.makeText(MyInfoAc.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					} else {
						JSONObject json_data = json.getJSONObject("data");

						User user = MyApplication.getInstance().user;
						user.setHead_img(json_data.getString("avatar"));
						FileUtil.saveObject(MyInfoAc.this, user, "user");

						/** 更新头像 */

						imageLoader.displayImage(MyApplication.getInstance().user.getHead_img(), Views.head_img, MyApplication.getInstance().getSmallOptions(500));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
		}

		public boolean stop() {
			return false;
		}
	};

	/**
	 * Stores both region_name and region_id on the shared User and persists it before updating the
	 * city label.
	 */
	AjaxCallBack callBack_city = new AjaxCallBack() {
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if ("1".equals("" + json.get("status"))) {
						Toast.makeText(MyInfoAc.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					} else {
						JSONObject json_data = json.getJSONObject("data");
						User user = MyApplication.getInstance().user;
						user.setRegion_name(json_data.getString("region_name"));
						user.setRegion_id(json_data.getString("region_id"));
						FileUtil.saveObject(MyInfoAc.this, user, "user");
						/** 更新城市 */
						city.setText(json_data.getString("region_name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
		}

		public boolean stop() {
			return false;
		}
	};

	/**
	 * Handles the avatar upload reply. Unlike the other callbacks, a parse error here shows a
	 * toast instead of only printing the stack trace.
	 */
	AjaxCallBack callBack = new AjaxCallBack() {
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {

					JSONObject http_data = new JSONObject(response.getContentAsString());
					if ("1".equals("" + http_data.get("status"))) {
						Toast.makeText(MyInfoAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					} else {
						JSONObject json_data = http_data.getJSONObject("data");

						User user = MyApplication.getInstance().user;
						user.setHead_img(json_data.getString("avatar"));
						FileUtil.saveObject(MyInfoAc.this, user, "user");

						/** 更新头像 */

						imageLoader.displayImage(MyApplication.getInstance().user.getHead_img(), Views.head_img, MyApplication.getInstance().getSmallOptions(500));
					}

				} catch (Exception e) {
					Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				}

				break;
			case 1:
				Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
		}

		public boolean stop() {
			return false;
		}
	};
	/**
	 * Displays the birthday string returned by the server rather than the one formatted in
	 * onDateSet.
	 */
	AjaxCallBack callBack_date = new AjaxCallBack() {
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if ("1".equals("" + json.get("status"))) {
						Toast.makeText(MyInfoAc.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					} else {
						JSONObject json_data = json.getJSONObject("data");
						User user = MyApplication.getInstance().user;
						user.setBirthday(json_data.getString("birthday"));
						FileUtil.saveObject(MyInfoAc.this, user, "user");
						date_txt.setText(user.getBirthday());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
		}

		public boolean stop() {
			return false;
		}
	};

	/**
	 * Maps the returned code to a display label, "1" to 男 and "2" to 女. Any other code leaves the
	 * user and label unchanged but still saves the user.
	 */
	AjaxCallBack callBack_gender = new AjaxCallBack() {
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if ("1".equals("" + json.get("status"))) {
						Toast.makeText(MyInfoAc.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					} else {
						JSONObject json_data = json.getJSONObject("data");
						User user = MyApplication.getInstance().user;
						if(json_data.getString("gender").equals("1")){
							user.setGender("男");
							sex_txt.setText("男");
						}else if(json_data.getString("gender").equals("2")){
							user.setGender("女");
							sex_txt.setText("女");
						}
						FileUtil.saveObject(MyInfoAc.this, user, "user");
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(MyInfoAc.this, "数据异常", Toast.LENGTH_LONG).show();
				break;
			}
		}

		public boolean stop() {
			return false;
		}
	};

}
