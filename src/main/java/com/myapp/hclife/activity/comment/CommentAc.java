/*
 * Lets the user post a review of an order, made of text, four star ratings and up to five photos.
 * Tapping a photo slot records it in lastIV and opens a dialog to take a picture or pick one from
 * the gallery. onActivityResult sends each image through the system crop screen, saves the crop to
 * external storage and uploads it. ImageCallBack then stores the returned attachment id as the
 * slot's tag and maps it in imgs to the local file URI. Pressing the right title text calls
 * toComment, which checks the text and submits the form with the ratings and the ids joined by
 * commas.
 */
package com.myapp.hclife.activity.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.ImageActivity;
import com.myapp.hclife.utils.BitmapHelper;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 发布评论
 */
@InjectLayer(value = R.layout.activity_comment, parent = R.id.common)
public class CommentAc extends BaseActivity {
	/**
	 * The binder names click as the handler for clicks on these statically held views.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView right_txt, name_txt;
		/**
		 * Five photo slots; a slot's tag stays null until an upload succeeds and then holds the
		 * Integer attachment id.
		 */
		static ImageView img_one, img_two, img_three, img_four, im_five;

	}

	@InjectView
	private EditText content;
	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	private PhotoView iv_photo;
	PhotoViewAttacher mAttacher;

	@InjectView
	private RatingBar threeRB, oneRB, twoRB, fourRB;
	/**
	 * Each text view shows the word label for the rating bar with the same prefix.
	 */
	@InjectView
	private TextView three_p, one_p, two_p, four_p;
	/**
	 * Sets up the title bar and the rating listeners, then sets every bar to 5 so each label
	 * starts at the top word. The title is set from the name extra and then from store_name, so
	 * store_name is what shows.
	 */
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText(getIntent().getStringExtra("name"));
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("发布");
		Views.name_txt.setText(getIntent().getStringExtra("store_name"));
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		// The labels start blank and get text only from the listeners below.
		one_p.setText("");
		two_p.setText("");
		three_p.setText("");
		four_p.setText("");
		// A rating of 0 is pushed back to 1, which sets the floor at one star. setRating calls
		// this listener again, this time with 1.0, and that call writes the label. Only whole
		// values from 1 to 5 match an exact comparison, so any other value leaves the previous
		// label in place.
		oneRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating == 0.0F) {
					ratingBar.setRating(1.0F);
				}
				if (rating == 1.0F) {
					one_p.setText("很差");

				}
				if (rating == 2.0F) {
					one_p.setText("较差");

				}
				if (rating == 3.0F) {
					one_p.setText("一般");

				}
				if (rating == 4.0F) {
					one_p.setText("满意");

				}
				if (rating == 5.0F) {
					one_p.setText("很满意");

				}
			}
		});
		// Same rules as the first bar, applied to the taste rating and its label.
		twoRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating == 0.0F) {
					ratingBar.setRating(1.0F);
				}
				if (rating == 1.0F) {
					two_p.setText("很差");

				}
				if (rating == 2.0F) {
					two_p.setText("较差");

				}
				if (rating == 3.0F) {
					two_p.setText("一般");

				}
				if (rating == 4.0F) {
					two_p.setText("满意");

				}
				if (rating == 5.0F) {
					two_p.setText("很满意");

				}
			}
		});
		// Same rules again, for the service rating.
		threeRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating == 0.0F) {
					ratingBar.setRating(1.0F);
				}
				if (rating == 1.0F) {
					three_p.setText("很差");

				}
				if (rating == 2.0F) {
					three_p.setText("较差");

				}
				if (rating == 3.0F) {
					three_p.setText("一般");

				}
				if (rating == 4.0F) {
					three_p.setText("满意");

				}
				if (rating == 5.0F) {
					three_p.setText("很满意");

				}
			}
		});
		// Same rules again, for the environment rating.
		fourRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating == 0.0F) {
					ratingBar.setRating(1.0F);
				}
				if (rating == 1.0F) {
					four_p.setText("很差");

				}
				if (rating == 2.0F) {
					four_p.setText("较差");

				}
				if (rating == 3.0F) {
					four_p.setText("一般");

				}
				if (rating == 4.0F) {
					four_p.setText("满意");

				}
				if (rating == 5.0F) {
					four_p.setText("很满意");

				}
			}
		});
		// These calls must come after the listeners are attached, or the labels would stay blank
		// until the user touched each bar.
		oneRB.setRating(5.0F);
		twoRB.setRating(5.0F);
		threeRB.setRating(5.0F);
		fourRB.setRating(5.0F);
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * A photo tap stores the slot in lastIV before any dialog opens, because the upload started
	 * later sends its result to whatever lastIV holds at that moment. A slot that already has a
	 * tag and an imgs entry gets the three-button dialog with the large-view option. An empty slot
	 * gets the two-button picker. The current time is passed in and later becomes the camera file
	 * name.
	 */
	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.img_one:
			lastIV = Views.img_one;
			if (Views.img_one.getTag() != null
					&& imgs.get(Views.img_one.getTag().toString()) != null) {
				showThreeDialog(System.currentTimeMillis(), Views.img_one);
			} else {
				this.ShowPickDialog(System.currentTimeMillis());
			}
			break;
		case R.id.img_two:
			lastIV = Views.img_two;
			if (Views.img_two.getTag() != null
					&& imgs.get(Views.img_two.getTag().toString()) != null) {
				showThreeDialog(System.currentTimeMillis(), Views.img_two);
			} else {
				this.ShowPickDialog(System.currentTimeMillis());
			}
			break;
		case R.id.img_three:
			lastIV = Views.img_three;
			if (Views.img_three.getTag() != null
					&& imgs.get(Views.img_three.getTag().toString()) != null) {
				showThreeDialog(System.currentTimeMillis(), Views.img_three);
			} else {
				this.ShowPickDialog(System.currentTimeMillis());
			}
			break;
		case R.id.img_four:
			lastIV = Views.img_four;
			if (Views.img_four.getTag() != null
					&& imgs.get(Views.img_four.getTag().toString()) != null) {
				showThreeDialog(System.currentTimeMillis(), Views.img_four);
			} else {
				this.ShowPickDialog(System.currentTimeMillis());
			}
			break;
		case R.id.im_five:
			lastIV = Views.im_five;
			if (Views.im_five.getTag() != null
					&& imgs.get(Views.im_five.getTag().toString()) != null) {
				showThreeDialog(System.currentTimeMillis(), Views.im_five);
			} else {
				this.ShowPickDialog(System.currentTimeMillis());
			}
			break;
		case R.id.right_txt:
			toComment();
			break;
		}
	}

	/**
	 * FastHttp status 0 means a response arrived and 1 means a network failure. Inside the body, a
	 * "status" of "1" carries the server's error text in "msg". Any other value counts as success
	 * and closes the screen once the user confirms.
	 */
	private AjaxCallBack commCB = new AjaxCallBack() {

		// The progress dialog opened by toComment is closed before the response is examined.
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					JSONObject http_data = new JSONObject(response
							.getContentAsString());
					// Because status is turned into a string before the comparison, a numeric 1
					// and a string "1" both count as an error. Anything else, a missing key
					// included (get would throw), follows the paths described above. A JSON
					// failure is only printed and shows the user nothing.
					if ("1"
							.equals("" + http_data.get("status"))) {
						Toast.makeText(CommentAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					} else {

						// The dialog cannot be cancelled, so the activity closes only when the
						// user presses its single button.
						new AlertDialog.Builder(CommentAc.this)
								.setMessage("感谢您的评论~")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();

											}
										}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(CommentAc.this, "数据异常", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		};

		public boolean stop() {
			return false;
		};

	};

	/**
	 * Text that is only whitespace counts as empty and is rejected before any request goes out.
	 * The sign is the hash of the app and class names, "Cate" plus "AddComment", joined with a
	 * Contants value. LinkedHashMap sends the fields in the order they are put in.
	 */
	private void toComment() {
		if (TextUtils.isEmpty(content.getText().toString().trim())) {
			Toast.makeText(this, "说点什么吧~", Toast.LENGTH_SHORT).show();
		} else {
			showDialog(this, "提交中...");
			String sign = Utils.stringTomd5("CateAddComment" + Contants.MIYAO);
			LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
			parmas.put("platform", "App");
			parmas.put("v_code", "2");
			parmas.put("app", "Cate");
			parmas.put("class", "AddComment");
			parmas.put("sign", sign);
			parmas.put("userid", MyApplication.getInstance().user.getUser_id());
			// The comment is attached to the order_id extra passed to this activity.
			parmas.put("to_id", this.getIntent().getStringExtra("order_id"));
			parmas.put("body", content.getText().toString().trim());
			// getRating returns a float, so a five-star bar is sent as "5.0".
			parmas.put("rank", "" + oneRB.getRating());
			parmas.put("rank_taste", "" + twoRB.getRating());
			parmas.put("rank_service", "" + threeRB.getRating());
			parmas.put("rank_environment", "" + fourRB.getRating());
			parmas.put("share_photo_ids", getPhotoId());
			FastHttp.ajaxForm(Contants.rul, parmas, commCB);

		}

	}
	/**
	 * 获取上传的图片id
	 * 
	 * @return 以逗号分隔的图片id
	 */
	private String getPhotoId() {
		// Slots are read in fixed order from one to five, and a comma goes in only once something
		// is already in ids. Example: if slot one has tag 12, slot three has tag 40 and the rest
		// are null, the result is "12,40". With no tags the result is an empty string.
		String ids = "";
		if (Views.img_one.getTag() != null) {
			ids = Views.img_one.getTag().toString();
		}
		if (Views.img_two.getTag() != null) {
			if (!TextUtils.isEmpty(ids)) {
				ids = ids + ",";
			}

			ids = ids + Views.img_two.getTag().toString();
		}
		if (Views.img_three.getTag() != null) {
			if (!TextUtils.isEmpty(ids)) {
				ids = ids + ",";
			}

			ids = ids + Views.img_three.getTag().toString();
		}
		if (Views.img_four.getTag() != null) {
			if (!TextUtils.isEmpty(ids)) {
				ids = ids + ",";
			}

			ids = ids + Views.img_four.getTag().toString();
		}
		if (Views.im_five.getTag() != null) {
			if (!TextUtils.isEmpty(ids)) {
				ids = ids + ",";
			}

			ids = ids + Views.im_five.getTag().toString();
		}
		return ids;
	}

	/**
	 * Holds "<time>.jpg" after the camera is chosen. It is null after a gallery pick, and the crop
	 * is then saved under a new name built from the current time.
	 */
	private String takePhotoPath;
	private File picture;
	/**
	 * Path of the most recent image. UpLoadTx uploads this file and ImageCallBack displays it.
	 */
	private String photoImage;
	/**
	 * Prefix for every saved file, so paths look like <external storage>/head<time>.jpg.
	 */
	String headimg = "head";

	/**
	 * Request 101 is a gallery pick and 102 is a camera shot, and both lead to the crop screen.
	 * Request 103 is the finished crop, which is saved and uploaded. Results other than RESULT_OK
	 * are ignored, and the early returns also skip the call to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("=======================");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				// 101系统相册
				if (data != null) {
					Uri uri = data.getData();
					// A file URI already points at the file, so its text is kept as is and the
					// media query is skipped. Clearing takePhotoPath makes the crop get its own
					// time-based name.
					if (data.getData().toString().startsWith("file://")) {
						photoImage = data.getData().toString();
						takePhotoPath = null;
						startPhoto(uri);
						return;
					}
					if (uri != null) {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							// A content URI is turned into a file path by reading the DATA column
							// of the first row the media store returns.
							String[] proj = { MediaStore.Images.Media.DATA };

							// 查询媒体库获取图片的文件路径
							Cursor cursor = managedQuery(mImageCaptureUri,
									proj,// Which columns to return
									null,// WHERE clause; which rows to return
											// (all rows)
									null,// WHERE clause selection arguments
											// (none)
									null);// Order-by clause
							// 获得用户选择的图片的索引值
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 ，这个很重要，不小心很容易引起越界
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							photoImage = cursor.getString(column_index);
						}
						takePhotoPath = null;
						startPhoto(uri);
					}
					break;
				}
				return;
			// The camera wrote into the file made in the dialog, so the path is rebuilt from
			// takePhotoPath. Nothing happens unless that file exists.
			case 102:
				// 102拍照

				picture = new File(Environment.getExternalStorageDirectory()
						+ "/" + headimg + takePhotoPath);
				photoImage = picture.getAbsolutePath();
				if (picture.exists()) {
					Uri uri = Uri.fromFile(picture);
					if (uri != null) {
						startPhoto(uri);
					}
					break;
				}
				return;
			case 103:
				// 103 剪切完保存
				{
					// The crop returns its bitmap in the "data" extra because startPhoto asked for
					// return-data.
					Bundle extras = data.getExtras();
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					try {
						// After a gallery pick the crop gets a new file named head<current
						// millis>.jpg. After a camera shot it overwrites the photo file
						// head<time>.jpg.
						if (takePhotoPath == null) {
							picture = new File(
									Environment.getExternalStorageDirectory()
											+ "/" + headimg
											+ System.currentTimeMillis()
											+ ".jpg");
						} else {
							picture = new File(
									Environment.getExternalStorageDirectory()
											+ "/" + headimg + takePhotoPath);
						}
						photoImage = picture.getAbsolutePath(); // 图片的路径

						// PNG is lossless, so the quality value of 90 has no effect. The bytes are
						// PNG whatever the file extension says.
						try (FileOutputStream out = new FileOutputStream(photoImage)) {
							photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The crop was not saved whole, so it is not uploaded.
						Toast.makeText(CommentAc.this, "数据异常", Toast.LENGTH_LONG).show();
						return;
					}
					BitmapHelper.toRoundCorner(photo, 15);
					// The upload starts only after the crop has been fully written, because the
					// catch above returns before reaching this line.
					UpLoadTx();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends photoImage as the multipart part "file", signed like toComment but with "Trend" and
	 * "UploadFile". ImageCallBack captures lastIV and photoImage when the call is made, so taps
	 * that happen later cannot change which slot or file the result is tied to.
	 */
	public void UpLoadTx() {
		showDialog(this, "上传中...");
		String sign = Utils.stringTomd5("TrendUploadFile" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("file", new File(photoImage));
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Trend");
		parmas.put("class", "UploadFile");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("sign", sign);

		FastHttp.ajaxForm(Contants.rul, parmas, files,
				new ImageCallBack(lastIV, photoImage));

	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	private void startPhoto(Uri uri) {
		// Asks the system crop screen for a square 200 by 200 bitmap returned in the result
		// extras, which comes back as request 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);

	}
	/**
	 * Ties one upload response to the slot and local file it belongs to.
	 */
	class ImageCallBack implements AjaxCallBack {
		private ImageView imageView;
		private String filePath;

		public ImageCallBack(ImageView iv, String filePath) {
			this.imageView = iv;
			this.filePath = filePath;
		}

		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					JSONObject http_data = new JSONObject(
							response.getContentAsString());
					if ("1"
							.equals(""
									+ http_data.get("status"))) {
						Toast.makeText(CommentAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonObject = http_data
								.getJSONObject("data");
						int id = jsonObject.getInt("attachmentid");
						imageView.setTag(id);
						imgs.put("" + id, "file://" + filePath);
						loader.displayImage("file://" + filePath, imageView,
								MyApplication.getInstance().getSmallOptions(10),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {

									}

									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {

									}

									public void onLoadingCancelled(String imageUri,
											View view) {

									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(CommentAc.this, "数据异常", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		};

		public boolean stop() {
			return false;
		};
	}

	/**
	 * Maps an attachment id string to the local image URI. click uses the presence of an entry to
	 * choose the dialog, and the large view reads the URI from here.
	 */
	public HashMap<String, String> imgs = new HashMap<String, String>();
	/**
	 * The slot last tapped, which becomes the target of the next upload.
	 */
	private ImageView lastIV;
	private ImageLoader loader = ImageLoader.getInstance();

	/**
	 * Offers the gallery and camera choices from ShowPickDialog, plus a large view of the current
	 * image in ImageActivity.
	 */
	private void showThreeDialog(long time, final ImageView view) {
		new AlertDialog.Builder(this)
				.setTitle("上传照片...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 101);

					}
				})

				.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intentCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// takePhotoPath is shared with onActivityResult, which rebuilds the same
						// path for requests 102 and 103.
						takePhotoPath = time + ".jpg";
						File file = new File(Environment
								.getExternalStorageDirectory(), headimg
								+ takePhotoPath);
						// Creating the empty file first gives the camera a target through
						// EXTRA_OUTPUT, and request 102 checks that this file exists.
						if (!file.getAbsoluteFile().exists()) {
							try {
								file.getAbsoluteFile().createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						intentCamera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								android.net.Uri.fromFile(file));
						startActivityForResult(intentCamera, 102);
					}

				}).setPositiveButton("查看大图", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// This dialog only opens after click has found both the tag and the imgs
						// entry, so the lookup has a key to use.
						startActivity(new Intent(CommentAc.this,ImageActivity.class).putExtra("url", imgs.get(view.getTag().toString())));
					}
				}).show();

	}

	/**
	 * 显示上传照片的对话框
	 * 
	 * @param time 建立图片的名字
	 */
	private void ShowPickDialog(final long time) {
		// The two-button form used for slots that have no uploaded image yet.
		new AlertDialog.Builder(this)
				.setTitle("上传照片...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 101);

					}
				})

				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intentCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Same naming as in showThreeDialog: the time from the tap becomes the
						// file name that request 102 looks for.
						takePhotoPath = time + ".jpg";
						File file = new File(Environment
								.getExternalStorageDirectory(), headimg
								+ takePhotoPath);
						if (!file.getAbsoluteFile().exists()) {
							try {
								file.getAbsoluteFile().createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						intentCamera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								android.net.Uri.fromFile(file));
						startActivityForResult(intentCamera, 102);
					}

				}).show();

	}

	/**
	 * Handles a response whose "data" object holds "attach_id" and "filepath", and loads the
	 * server file path into the first slot. If "attach_id" is missing, getInt throws and control
	 * goes to the catch, so nothing is displayed.
	 */
	AjaxCallBack callBack2 = new AjaxCallBack() {

		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					JSONObject http_data = new JSONObject(
							response.getContentAsString());
					if ("1"
							.equals(""
									+ http_data.get("status"))) {
						Toast.makeText(CommentAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonObject = http_data
								.getJSONObject("data");
						jsonObject.getInt("attach_id");

						loader.displayImage(
								jsonObject.getString("filepath"), Views.img_one,MyApplication.getInstance().getSmallOptions(10) , new ImageLoadingListener() {
                                        
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {

									}

									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {

									}

									public void onLoadingCancelled(String imageUri,
											View view) {

									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(CommentAc.this, "数据异常", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		};

		public boolean stop() {
			return false;
		};

	};

}
