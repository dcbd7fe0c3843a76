/*
 * Shows one merchant on two swipeable pages: a store-detail page and a menu page in a ViewPager,
 * with two tab labels above them and an underline image that slides between the tabs. onCreate
 * runs InitWidth, InitTextView and InitViewPager in that order. InitWidth fills offset and
 * position_one, which the page-change listener later reads to animate the underline, and currIndex
 * holds the page that was last selected. Tapping a tab only changes the pager's page, and
 * onPageSelected then recolors the tabs and moves the line. The right-hand image opens a
 * full-screen share popup that sends the store's title, text and image to the WEIXIN or
 * WEIXIN_CIRCLE platform through the Umeng share library.
 */
package com.myapp.hclife.activity.waimai;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.myapp.hclife.adapter.MyFragmentPagerAdapter;
import com.myapp.lanfu.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class WmDetails extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "MainActivity";
	LinearLayout left;
	TextView name_txt;
	ImageView right_img;
	private Resources resources;
	private ImageView ivBottomLine;
	private TextView tvTabShop;
	private TextView tvTabCaidan;
	/**
	 * Index of the page that was last selected, 0 or 1. onPageSelected compares the new page
	 * against it to pick where the animation starts, then overwrites it.
	 */
	private int currIndex = 0;
	private int bottomLineWidth;
	private int offset = 0;// 动画图片偏移量
	private int position_one;// 页卡1 -> 页卡2 偏移量
	private ArrayList<Fragment> fragmentsList;

	/**
	 * This activity's own pager, set in onCreate; the tab labels move it.
	 */
	public ViewPager mPager;
	/**
	 * Passed to the two fragments' newInstance factories when the pages are built.
	 */
	public static final int CASE_SHOP = 10;
	public static final int CASE_CAIDAN = 11;
	private LinearLayout grid_linearLayout;
	static String consumption_min = "";
	static String shipping_fee = "";
	/**
	 * Created each time the share popup opens and passed by both share buttons as the callback. It
	 * reports success, failure or cancel with a short toast naming the platform.
	 */
	UMShareListener umShareListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_wmdetails);
		resources = getResources();
		// Runs before InitViewPager so that offset and position_one are filled before the
		// page-change listener can fire.
		InitWidth();
		InitTextView();
		InitViewPager();
	}

	private void InitTextView() {
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		name_txt = (TextView) findViewById(R.id.name_txt);
		name_txt.setText(getIntent().getStringExtra("name"));

		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setOnClickListener(this);

		tvTabShop = (TextView) findViewById(R.id.tab_shop);
		tvTabCaidan = (TextView) findViewById(R.id.tab_caidan);

		// Indexes 0 and 1 match the order in which InitViewPager adds the fragments.
		tvTabShop.setOnClickListener(new MyOnClickListener(0));
		tvTabCaidan.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		Fragment shopFragment = Merchant_DetailsWmFm
				.newInstance(CASE_SHOP);
		Fragment caidanFragment = DianCaiFm.newInstance(CASE_CAIDAN);
		// The order of these adds fixes the page indexes: the shop page is 0 and the menu page is
		// 1.
		fragmentsList.add(shopFragment);
		fragmentsList.add(caidanFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// The listener is registered after this call, so no onPageSelected runs for the first
		// page. The tabs' starting colors come from the layout.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// This is the width declared in the layout params. A fixed size gives pixels, while
		// wrap_content or match_parent would give a negative constant.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		Log.d(TAG, "cursor imageview width=" + bottomLineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the line inside a quarter of the screen width. For example, a 1080-pixel screen
		// and a 60-pixel line give (270 − 60) / 2 = 105.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		// Half the screen width, which is the x the line slides to for page 1. With 1080 pixels
		// this is 540.
		position_one = (int) (screenW / 2.0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.right_img:
			// ivBottomLine is only the anchor for showAtLocation. The popup shows itself from its
			// constructor, so the instance is not kept.
			new PopupWindows(WmDetails.this, ivBottomLine);
			break;

		default:
			break;
		}
	}

	/**
	 * Ties one fixed page index to a tab label. A click only moves the pager, and the recoloring
	 * and animation are left to onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Builds a translate animation from the old page to the new one, grays the old tab,
		 * highlights the new tab, and records the new index. With the figures above, going from 0
		 * to 1 slides from x 105 to 540, and going from 1 to 0 slides from 540 to 0.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tvTabCaidan
							.setTextColor(resources.getColor(R.color.gray));
				} 
				tvTabShop
						.setTextColor(resources.getColor(R.color.check_in));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					tvTabShop
					.setTextColor(resources.getColor(R.color.gray));
				}
				tvTabCaidan
						.setTextColor(resources.getColor(R.color.check_in));
				break;
			}
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

	}
	/**
	 * A popup that inflates, configures and shows itself entirely inside its constructor. Its two
	 * buttons start a share and then close the popup.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.share_item_popupwindows, null);
			// An alpha of 150 out of 255 makes the popup's backdrop partly see-through over the
			// screen.
			view.getBackground().setAlpha(150);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));

			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.ll_popup);

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// On older platform versions a PopupWindow only closes on an outside touch or the back
			// key when it has a background, hence the empty drawable together with focusable and
			// outside-touchable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The width and height both fill the parent, so anchoring at the bottom makes the
			// popup cover the whole window.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			LinearLayout pengyouquan = (LinearLayout) view
					.findViewById(R.id.pengyouquan);
			LinearLayout haoyou = (LinearLayout) view.findViewById(R.id.haoyou);
			umShareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(WmDetails.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(WmDetails.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(WmDetails.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
				}

			};
			haoyou.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// The title, text and image are read from Merchant_DetailsWmFm's static fields
					// at click time, so whatever that fragment last stored is shared. The popup
					// closes straight away, and the result arrives later through umShareListener.
					new ShareAction(WmDetails.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(umShareListener).withTitle(Merchant_DetailsWmFm.title_str).withText(Merchant_DetailsWmFm.context_str).withMedia(new UMImage(WmDetails.this, Merchant_DetailsWmFm.img_str))
					.withTargetUrl("http://www.share-download.example/download").share();
					dismiss();
				}
			});
			pengyouquan.setOnClickListener(new OnClickListener() {
			
				
				@Override
				public void onClick(View v) {
					// Same as the friend share above but targets WEIXIN_CIRCLE, again reading
					// Merchant_DetailsWmFm's static fields at click time.
					new ShareAction(WmDetails.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).withTitle(Merchant_DetailsWmFm.title_str).withText(Merchant_DetailsWmFm.context_str).withMedia(new UMImage(WmDetails.this, Merchant_DetailsWmFm.img_str))
					.withTargetUrl("http://www.share-download.example/download").share();
					dismiss();
				}
			});
			
		}
		
			
			
		}
		
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
    	
    	SHARE_MEDIA.WEIXIN,
    	SHARE_MEDIA.WEIXIN_CIRCLE,
        
    };

}
