/*
 * Shows one residential community's detail screen. Init requests the community details and fills
 * in the name, description, phone, address and one row per ticket; a successful response then
 * requests advert images, which become swipeable pages with up to five thumbnails and a background
 * auto-rotation. The loading dialog opened by getDetails stays open across the chained request and
 * is closed by the image callback, or by the details callback when that request fails. The support
 * flags and phone number saved from the details response later decide what the repair and
 * suggestion entries in click do.
 */
package com.myapp.hclife.activity.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.myapp.hclife.activity.ActivityAc;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.adapter.MyPagerAdapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.ViewPager;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.common, value = R.layout.ac_community_details)
public class CommunityDetails_Ac extends BaseActivity {
	@InjectView
	TextView name, info, type, left_txt, add_txt,left_btn;
	@InjectView
	LinearLayout small_img_ly, comment_ly, img_ly1, img_ly2, img_ly3, img_ly4, img_ly5;
	@InjectView
	private ImageView image1, image2, image3, image4, image5;
	/**
	 * The binder annotation routes clicks on these static views to click(View), so every id
	 * handled there must belong to one of them.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView name_txt;
		static TextView tel_phone;
		static ImageView top_img;
		static LinearLayout left;
		static RelativeLayout notice_rl, repair_rl,proposal_ry, complaint_rl, move_rl;
	}

	ImageLoader loader;
	DisplayImageOptions options;
	/**
	 * These start as empty strings, so the equals("1") checks in click work before details arrive;
	 * a tap on repair at that point shows the unsupported toast with an empty phone number.
	 */
	String str_store_id = "", is_support_repairs = "", is_support_suggest = "", tel_str = "";
	private HashMap<String, Object> http_data;
	private MyPagerAdapter mFramePageAdapter;
	private ArrayList<View> mFramePageViews;
	@InjectView
	private ViewPager viewpager;
	// 缩略图指示
	private LinearLayout[] imageViews = null;
	// 数据
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/** 接口回调,获取小区详情 */
	AjaxCallBack callBack_details = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity re) {
			switch (re.getStatus()) {
			// Only transport status 0 is handled. Any other status leaves the screen unchanged and
			// closes the dialog.
			case 0:
				try {
					JSONObject json = new JSONObject(re.getContentAsString());
					// 状态为0代表请求数据成功
					if (json.getString("status").equals("0")) {
						// The data field is read as a string and parsed again into its own object.
						JSONObject json_data = new JSONObject(json.getString("data"));
						is_support_repairs = json_data.getString("is_support_repairs");
						is_support_suggest = json_data.getString("is_support_suggest");

						// An empty array adds no rows; a missing tickets key throws, and the catch
						// then closes the dialog and skips the fields below and getImages.
						if (json_data.getJSONArray("tickets").length() > 0) {
							JSONArray array = new JSONArray(json_data.getString("tickets"));
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							for (int i = 0; i < array.length(); i++) {
								// Final so the row's click listener can read the ticket id later.
								final JSONObject json_comments = (JSONObject) array.get(i);
								View view = inflater.inflate(R.layout.item_community_com, null);
								ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
								TextView name = (TextView) view.findViewById(R.id.name);
								TextView time = (TextView) view.findViewById(R.id.time);
								TextView content = (TextView) view.findViewById(R.id.content);
								view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										try {
											startActivity(new Intent(CommunityDetails_Ac.this, ProposalDetailsAc.class).putExtra("id",
													json_comments.getString("id")));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								});

								name.setText(json_comments.getString("nickname"));
								time.setText(json_comments.getString("ctime"));
								content.setText(json_comments.getString("body"));
								// An empty avatar skips loading, so the row keeps whatever image
								// its layout defines.
								if (json_comments.getString("avatar").length() > 0) {
									loader.displayImage(json_comments.getString("avatar"),head_img,
											MyApplication.getInstance().getSmallOptions(90));
								}

								comment_ly.addView(view);
							}
						}

						// Kept so the unsupported-feature toasts in click can show the number.
						tel_str = json_data.getString("tel");
						info.setText(json_data.getString("description"));
						name.setText(json_data.getString("store_name"));
						Views.tel_phone.setText(json_data.getString("tel"));
						add_txt.setText(json_data.getString("address"));
						
						// Chains the advert request; the dialog is left open for callBack_data to
						// close.
						getImages();
					} else {
						endDialog();
						Toast.makeText(CommunityDetails_Ac.this, json.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or missing-key failure ends here, leaving earlier fields as they
					// were.
					endDialog();
				}
				break;
			default:
				endDialog();
				break;
			}

		}
	};
	
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		loader = MyApplication.getInstance().imageLoader;
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("小区详情");
		
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		
		// The store id is sent by both requests and passed to every screen opened from click.
		str_store_id = getIntent().getStringExtra("id");
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// Must exist before setData appends pages to it.
		mFramePageViews = new ArrayList<View>();
		getDetails();
	}

	/** 获取小区详情 */
	private void getDetails() {
		showDialog(this, "数据加载中...");
		// The sign is computed from the action name CommunityGetDetail joined with Contants.MIYAO,
		// so it must change if the class parameter changes.
		String sign = Utils.stringTomd5("CommunityGetDetail" + Contants.MIYAO);
		// A LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App"); // 平台字段
		parmas.put("v_code", "2"); // 当前版本
		parmas.put("app", "Community");
		parmas.put("class", "GetDetail");
		parmas.put("sign", sign);
		parmas.put("store_id", str_store_id);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());

		FastHttp.ajax(Contants.rul, parmas, callBack_details);
	}
	/** 加载图片交换页面 */
    private void setData() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // There is one slot per image. Only positions 0 to 4 are bound to layout views, matching
        // the five img_ly containers; a sixth image on gets a page but no thumbnail.
        imageViews = new LinearLayout[list.size()];
        for (int i = 0; i < list.size(); i++) {
            View frameView = inflater.inflate(R.layout.transparent_layer_image, null);
            // Captured so each page and thumbnail listener keeps its own index.
            final int position=i;
            frameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(CommunityDetails_Ac.this, ActivityAc.class).
							putExtra("url", list.get(position).get("link_url").toString()).
							putExtra("title",list.get(position).get("title").toString()));
				}
			});
            // Each page loads the full image with the big options, while thumbnails below use the
            // small ones.
            initFramePagerView(frameView,list.get(i).get("content").toString());
            mFramePageViews.add(frameView);
            // The first thumbnail starts highlighted to match page 0, which the pager shows first.
            if (i == 0) {
                imageViews[i] = img_ly1;
                img_ly1.setVisibility(View.VISIBLE);
                MyApplication.app.imageLoader.displayImage(list.get(i).get("content").toString(), image1, MyApplication.app.getSmallOptions(0));
                img_ly1.setBackgroundColor(getResources().getColor(R.color.check_in));
            }else if(i==1){
                imageViews[i] = img_ly2;
                img_ly2.setVisibility(View.VISIBLE);
                MyApplication.app.imageLoader.displayImage(list.get(i).get("content").toString(), image2, MyApplication.app.getSmallOptions(0));
            }else if(i==2){
                imageViews[i] = img_ly3;
                img_ly3.setVisibility(View.VISIBLE);
                MyApplication.app.imageLoader.displayImage(list.get(i).get("content").toString(), image3, MyApplication.app.getSmallOptions(0));
            }else if(i==3){
                imageViews[i] = img_ly4;
                img_ly4.setVisibility(View.VISIBLE);
                MyApplication.app.imageLoader.displayImage(list.get(i).get("content").toString(), image4, MyApplication.app.getSmallOptions(0));
            }else if(i==4){
                imageViews[i] = img_ly5;
                img_ly5.setVisibility(View.VISIBLE);
                MyApplication.app.imageLoader.displayImage(list.get(i).get("content").toString(), image5, MyApplication.app.getSmallOptions(0));
            }else{
                // Skips the listener below, because imageViews[i] stays null from index 5 on.
                continue;
            }
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    viewpager.setCurrentItem(position);
                }
            });
        }
        mFramePageAdapter = new MyPagerAdapter(mFramePageViews);
        viewpager.setAdapter(mFramePageAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Storing the selected page makes auto-rotation continue from where the user
                // swiped.
                currentItem = index;
                // At most one thumbnail is highlighted: the one matching the selected page. All
                // others are reset to transparent.
                for (int i = 0; i < imageViews.length && imageViews[i] != null; i++) {
                    if(index==i){
                        imageViews[i].setBackgroundColor(getResources().getColor(R.color.check_in));
                    }else{
                        imageViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        // Returning false lets the pager still handle the swipe; down and move pause rotation,
        // while up and any other action resume it.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                    	isContinue = true;
                        break;
                }
                return false;
            }
        });
        // 自动轮播，触摸时暂停
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks once every three seconds and ends after the activity starts
                // finishing.
                while (!isFinishing()) {
                    // While a finger is down, the loop skips sending, so rotation resumes at
                    // currentItem as soon as isContinue turns true again.
                    if (isContinue) {
                        // The page index travels as msg.what, so viewHandler applies it on the
                        // main thread.
                        viewHandler.sendEmptyMessage(currentItem);
                        // The length equals the image count, not the five thumbnails; with three
                        // images the pages shown go 0, 1, 2, 0, and with seven every page is
                        // reached.
                        currentItem = (currentItem + 1) % imageViews.length;
                    }
                    try { 
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private boolean isContinue = true;
    private int currentItem = 0;

    /**
     * Created as an activity field, so the handler uses the main looper, where ViewPager calls
     * must run.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewpager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    public void initFramePagerView(View frameView,String imageUrl) {
        ImageView image = (ImageView) frameView.findViewById(R.id.image);
        MyApplication.app.imageLoader.displayImage(imageUrl, image, MyApplication.app.getBigOptions(0));
    }
	
	//接口回调
	AjaxCallBack callBack_data = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}
		@Override
		public void callBack(ResponseEntity re) {
			switch (re.getStatus()) {
			case 0:
				try {
					// JsonUtil turns the response into a map; status is then compared as the
					// string "0".
					http_data = new JsonUtil().parseJsonFinal(re.getContentAsString());
					if(http_data.get("status").equals("0")){
						// An empty data value hides both the pager and the thumbnail strip instead
						// of building pages.
						if(http_data.get("data").toString().length()>0){
							// Unchecked cast: data must be a list of maps for setData to read.
							list = (ArrayList<HashMap<String, Object>>) http_data.get("data");
							setData();
						}else{
							viewpager.setVisibility(View.GONE);
							small_img_ly.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(CommunityDetails_Ac.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;
			}
			// Runs for every transport status, so the dialog closes even on failures; after an
			// exception it is called a second time.
			endDialog();
		}
	};
	
	/** 获取图片 */
	private void getImages() {
		// Signed the same way as getDetails but with the GetAdvert action, and this request
		// carries no userid.
		String sign = Utils.stringTomd5("CommunityGetAdvert" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App"); // 平台字段
		parmas.put("v_code", "2"); // 当前版本
		parmas.put("app", "Community");
		parmas.put("class", "GetAdvert");
		parmas.put("sign", sign);
		parmas.put("store_id", str_store_id);

		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}
	@InjectResume
	private void resume(){
		System.out.println("activity生命周期会走这里哦");
	}

	
	/**
	 * The ids here are the clickable views declared in Views.
	 */
	private void click(View view){
		Intent intent;
		switch(view.getId()){
		case R.id.tel_phone:
			// ACTION_DIAL opens the dialer with the shown number filled in; the user still places
			// the call.
			Uri uri = Uri.parse("tel:" + Views.tel_phone.getText().toString());
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.proposal_ry:
			startActivity(new Intent(CommunityDetails_Ac.this, ProposalListAc.class).
				putExtra("str_store_id", str_store_id));
			break;
		case R.id.notice_rl:         //物业公告
			startActivity(new Intent(CommunityDetails_Ac.this, PropertyList_Ac.class).
				putExtra("str_store_id", str_store_id));
			break;
		case R.id.repair_rl:      //维修
			// The value "1" from the details response enables online repair; anything else,
			// including the initial empty string, shows the phone number instead.
			if(is_support_repairs.equals("1")){
				startActivity(new Intent(CommunityDetails_Ac.this, RepairComplaint_Ac.class).
						putExtra("str_store_id", str_store_id).
						putExtra("title_name", "维修"));
			}else{
				Toast.makeText(CommunityDetails_Ac.this, "该小区暂不支持在线报修，请拨打电话进行联系："+tel_str, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.complaint_rl:   //提议
			if(is_support_suggest.equals("1")){
				// Only the suggestion entry needs a login; other users get a toast and the login
				// screen.
				if(LoginUtils.isLogin()){
					startActivity(new Intent(CommunityDetails_Ac.this, ToProposalAc.class).
							putExtra("str_store_id", str_store_id).
							putExtra("title_name", "提议"));
				}else{
					Toast.makeText(CommunityDetails_Ac.this, "请先登录", Toast.LENGTH_LONG).show();
					startActivity(new Intent(CommunityDetails_Ac.this, LoginActivity.class));
				}
			}else{
				Toast.makeText(CommunityDetails_Ac.this, "该小区暂不支持在线提议，请拨打电话进行联系："+tel_str, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.move_rl:        //迁入迁出
			startActivity(new Intent(CommunityDetails_Ac.this, Move_Ac.class).
					putExtra("str_store_id", str_store_id));
			break;
		// The back area in the title bar closes this screen.
		case R.id.left:
			finish();
			break;
		}
	}
}
