/*
 * Shows the "my" tab: a header with the user's nickname, avatar and points when logged in, or a
 * login prompt otherwise, plus rows that start other activities. Taps on the injected views go to
 * click, which opens most rows only while LoginUtils reports a login. Tapping the avatar offers
 * gallery or camera. Both routes feed startPhoto for a square crop, and the crop result is written
 * to head.jpg in external storage and posted by UpLoadTx. The server's file path then replaces the
 * avatar URL on the shared User, which is saved and reloaded into the view.
 */
package com.myapp.hclife.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.myapp.hclife.TabMainActivity;
import com.myapp.hclife.activity.community.PaymentListAc;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements both TabMainActivity interfaces, so as a tab child it receives picture results
 * through onTabActivityResult and refresh calls through onresumeac.
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_my)
public class MyActivity extends BaseActivity implements
		TabMainActivity.OnTabActivityResultListener, TabMainActivity.Onresumeac {

	/**
	 * Each static field below is annotated to be bound with OnClick to click; being static, the
	 * fields hold the views of whichever instance was initialised last.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static RelativeLayout info_ry, dingdan_ry, add_ry, pwd_ry, payment_ry,
				money_ry, feedback_ry;
		static TextView txt, tologin, name_txt;
		static ImageView head_img;
	}

	@InjectView
	TextView money_;
	/**
	 * Set from the application in init and replaced by ImageLoader.getInstance() in refreshInfo;
	 * callBack_avatar uses whichever was assigned last.
	 */
	ImageLoader imageLoader;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	long exitTime = 0;

	/**
	 * 选择头像的请求码
	 **/
	private static final int PHOTO_FROM_FILE = 100;
	private static final int PHOTO_FROM_CAMERA = 102;
	private static final int PHOTO_FROM_CROP = 103;

	private File picture;
	/** 头像本地储存路径 **/
	String headimg = "head.jpg";
	/**
	 * Path of the image to upload; after a crop result it always points to head.jpg in external
	 * storage.
	 */
	private String photoImage;

	/**
	 * Last parsed avatar response, stored by callBack_avatar.
	 */
	private HashMap<String, Object> http_data;
	@InjectView
	TextView to_payment;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("我的");
		imageLoader = MyApplication.getInstance().imageLoader;
		if (LoginUtils.isLogin()) {
			Views.txt.setText(LoginUtils.getUserNickName());
			Views.tologin.setVisibility(View.GONE);
			Views.head_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					MyApplication.getInstance().user.getHead_img(),
					Views.head_img, MyApplication.getInstance().getSmallOptions(
							500));
			money_.setText(MyApplication.getInstance().user.getPoint());
		} else {
			Views.txt.setText("您还没有登陆哦~");
			Views.tologin.setVisibility(View.VISIBLE);
			Views.head_img.setVisibility(View.GONE);
			Views.money_ry.setVisibility(View.GONE);
		}

	}

	/**
	 * Called from onResume and onresumeac so the header follows login changes made on other
	 * screens; logged out hides the avatar and points row, logged in shows both and reloads the
	 * avatar with getSmallOptions(500).
	 */
	private void refreshInfo() {
		if (LoginUtils.isLogin()) {
			Views.txt.setText(LoginUtils.getUserNickName());
			Views.tologin.setVisibility(View.GONE);
			Views.head_img.setVisibility(View.VISIBLE);
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(
					MyApplication.getInstance().user.getHead_img(),
					Views.head_img, MyApplication.getInstance().getSmallOptions(
							500));
			Views.money_ry.setVisibility(View.VISIBLE);
			money_.setText(MyApplication.getInstance().user.getPoint());
		} else {
			Views.txt.setText("您还没有登陆哦~");
			Views.tologin.setVisibility(View.VISIBLE);
			Views.head_img.setVisibility(View.GONE);
			Views.money_ry.setVisibility(View.GONE);
		}

	}

	/**
	 * Dispatches on view id; every row except money_ry and tologin checks LoginUtils.isLogin()
	 * first and shows a toast instead of opening when logged out. head_img is hidden while logged
	 * out, so the picker is reached only after login.
	 */
	private void click(View view) {
		switch (view.getId()) {
		case R.id.head_img:
			ShowPickDialog();

			break;
		case R.id.tologin:

			startActivity(new Intent(this, LoginActivity.class).putExtra("my",
					"my"));
			break;
		case R.id.info_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, MyInfoAc.class));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dingdan_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, MyOrderAc.class).putExtra("ding",
						"3"));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.add_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, MyAddMannger_Activity.class)
						.putExtra("type", "1"));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.pwd_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, UpdatePwdOneAc.class));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.payment_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, PaymentListAc.class));

			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.money_ry:
			Utils.showDialog("消费一元等于藏了一块私房钱，100块私房钱可抵一元人民币", this,
					"了解");
			break;
		case R.id.feedback_ry:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, MyFeedbacklist.class));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same points explanation as the money_ry case, built directly; the empty handler means the
	 * button only closes the dialog.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setMessage("消费一元等于藏了一块私房钱，100块私房钱可抵一元人民币")
				.setPositiveButton("了解", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 显示修改头像的对话框
	 */
	private void ShowPickDialog() {
		// Both buttons start their intent from getParent(), so results arrive at the parent tab
		// activity rather than at this class's onActivityResult.
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						getParent().startActivityForResult(intent,
								PHOTO_FROM_FILE);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intentCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its photo to head.jpg in external storage;
						// PHOTO_FROM_CAMERA reopens that same file, so the two names must match.
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										headimg)));

						getParent().startActivityForResult(intentCamera,
								PHOTO_FROM_CAMERA);
					}
				}).show();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 打开图库
			case PHOTO_FROM_FILE:
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				if (uri != null) {
					Uri mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {
						// Reads the picked image's file path from its DATA column; the crop case
						// later replaces photoImage with head.jpg anyway.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(mImageCaptureUri,
								proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						photoImage = cursor.getString(column_index);

					}
					startPhoto(uri);
				}
				break;
			// 打开相机
			case PHOTO_FROM_CAMERA:
				// If the camera left no head.jpg, the method returns before cropping and before
				// super.onActivityResult.
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/" + headimg);
				photoImage = picture.getAbsolutePath();
				if (!picture.exists()) {
					return;
				}
				// 获取缓存头像
				Uri cameraUri = Uri.fromFile(picture);
				if (cameraUri != null) {
					// 裁剪头像
					startPhoto(cameraUri);
				}
				break;
			// 裁剪后的头像
			case PHOTO_FROM_CROP:
				// The crop was requested with return-data true, so the bitmap arrives in the
				// "data" extra rather than as a file.
				Bitmap photo = data.getExtras().getParcelable("data");
				try {
					picture = new File(
							Environment.getExternalStorageDirectory()
									+ "/" + headimg);
					photoImage = picture.getAbsolutePath();
					// Overwrites head.jpg with the cropped image as PNG. UpLoadTx uploads whatever
					// path photoImage holds at this point; nothing is uploaded when the write fails.
					FileOutputStream out = new FileOutputStream(photoImage);
					photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				Views.head_img.setImageBitmap(photo);
				UpLoadTx();
				break;
			default:
				break;
			}
			// Reached only for RESULT_OK results that did not return early.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests the system crop action with a 1:1 aspect, a 300 by 300 output and the bitmap
	 * returned inline in the result intent.
	 */
	private void startPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		getParent().startActivityForResult(intent, PHOTO_FROM_CROP);
	}

	/**
	 * Posts photoImage as the multipart field avatar with the Cas/UpdateAvatar parameters; the
	 * sign is the MD5 of "CasUpdateAvatar" plus Contants.MIYAO, so changing app or class also
	 * means changing the signed string.
	 */
	public void UpLoadTx() {
		showDialog(this, "上传中...");
		String sign = Utils.stringTomd5("CasUpdateAvatar" + Contants.MIYAO);
		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("avatar", new File(photoImage));
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateAvatar");
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("sign", sign);

		// The response is handled asynchronously in callBack_avatar, which also closes the progress
		// dialog.
		FastHttp.ajaxForm(Contants.rul, parmas, files, callBack_avatar);
	}

	AjaxCallBack callBack_avatar = new AjaxCallBack() {
		// Closes the progress dialog first, whatever the outcome. Response status 0 parses the
		// JSON body, status 1 shows a data-error toast, and parse errors are only printed.
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:

				try {
					http_data = JsonUtil.parseJsonFinal(response
							.getContentAsString());

					// Prefixing "" turns the status into a string whether it was parsed as a
					// number or text; a missing status becomes "null" and takes the else branch,
					// which reads data.filepath, saves the updated User under "user" and reloads
					// the avatar.
					if ("1".equals("" + http_data.get("status"))) {

						Toast.makeText(MyActivity.this, http_data.get("msg")
								.toString(), Toast.LENGTH_LONG).show();
					} else {
						HashMap<String, Object> map_data = (HashMap<String, Object>) http_data
								.get("data");
						User user = MyApplication.getInstance().user;
						user.setHead_img(map_data.get("filepath").toString());
						FileUtil.saveObject(MyActivity.this, user, "user");
						imageLoader.displayImage(
								MyApplication.getInstance().user.getHead_img(),
								Views.head_img, MyApplication.getInstance()
										.getSmallOptions(500));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 1:
				Toast.makeText(MyActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	private final String TAG = "PostingActivity";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两秒内再次按返回键才退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				// 这里用System.currentTimeMillis() 来得到系统时间
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// 这里如果返回ture 标示已经处理返回 false 则继续向外抛出
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshInfo();
	}

	@Override
	public void onresumeac() {
		refreshInfo();
	}
}
