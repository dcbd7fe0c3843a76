/*
 * Drives the ordering screens end to end against the in-process backend, then checks both what the
 * screens show and what the server's orders and comments lists hold. setUp points the app at the
 * server and installs a user with id 1. The static helpers open activities from string extras and
 * wait for the latest dialog to close. They also re-bind rows through the adapter, find orders by
 * number on the server and in My orders, and follow a submit to the My orders start. Result round
 * trips open the target from a parcelled copy of the intent and hand its result back with
 * receiveResult.
 */
package com.myapp.hclife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.comment.CommentAc;
import com.myapp.hclife.activity.diancan.DianCaiAc_DC;
import com.myapp.hclife.activity.diancan.DingDanDetailDcAc;
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.diancan.Order_DC;
import com.myapp.hclife.activity.diancan.XuanZhuoAc;
import com.myapp.hclife.activity.my.MyOrderAc;
import com.myapp.hclife.activity.waimai.DianCaiAc;
import com.myapp.hclife.activity.waimai.DingDanDetailWmAc;
import com.myapp.hclife.activity.waimai.Order_WaiMAc;
import com.myapp.hclife.activity.waimai.WmDetails;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.lanfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import hclife.server.HclifeServer;

/** Takeout, table booking, my orders and reviews against the backend replacement, as seed user 1. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
	/**
	 * The shared server from TestSupport, kept so tests can inspect its orders and comments
	 * collections directly.
	 */
	HclifeServer server;

	@Before
	public void setUp() {
		server = TestSupport.backend();
		// A fresh User carrying only id 1 replaces whatever user the application held, before any
		// activity in the test is built.
		User user = new User();
		user.setUser_id("1");
		MyApplication.getInstance().user = user;
	}

	/**
	 * extras alternate name and value: passing "id", "21" puts extra id = "21". An odd count
	 * throws ArrayIndexOutOfBoundsException when reading the last name's value.
	 */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent in = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return open(c, in);
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() runs create, start, resume and visible; settle then waits for a loading dialog
		// opened by those steps to close, so callers see loaded data.
		T ac = Robolectric.buildActivity(c, in).setup().get();
		settle();
		return ac;
	}

	/** Waits until the screen's loading dialog has closed. */
	static void settle() {
		// Passes at once when no dialog was shown or the latest one is hidden; only the most
		// recent dialog is checked, so an older one still showing is not waited for.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i of a list or grid, bound afresh. */
	static View row(Activity ac, int listId, int i) {
		AdapterView<?> list = ac.findViewById(listId);
		// Passing no recycled view makes the adapter build and bind a new row on every call, so
		// the result reflects current data even for rows never laid out on screen.
		return ((ListAdapter) list.getAdapter()).getView(i, null, list);
	}

	/** The index of the row of MyOrderAc's list whose order number is number, or -1. */
	static int orderRow(Activity ac, String number) {
		AdapterView<?> list = ac.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The row text carries a fixed label before the number, and only an exact match of
			// label plus number counts; every row is re-bound on each search.
			if (text(row(ac, R.id.listview, i), R.id.order_number_txt).equals("订单号：" + number)) {
				return i;
			}
		}
		return -1;
	}

	static Map<String, Object> order(HclifeServer s, String number) {
		// Matches by equals on the order_number entry and yields null when the server no longer
		// holds the order, which the tests use to confirm deletion.
		return s.orders.stream().filter(o -> number.equals(o.get("order_number"))).findFirst().orElse(null);
	}

	/** Adds one of dish i of the menu shown. */
	static void jia(Activity ac, int i) {
		// The click goes to the listener the adapter set on the fresh row; the test then reads its
		// effect from the activity's totals, not from this row.
		row(ac, R.id.listview, i).findViewById(R.id.jia).performClick();
	}

	static PopupWindow popup() {
		// The latest popup recorded for the application, used to read and close the confirm and
		// cart popups the menus open.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Submits the order screen and follows it to My orders; returns the new order's number. */
	static String submit(Activity orderAc, String ding) {
		// The count is taken before the click, so the new order is the one at that index
		// afterwards; this relies on the server appending and nothing else adding orders
		// meanwhile.
		int before = TestSupport.backend().orders.size();
		orderAc.findViewById(R.id.submit_btn).performClick();
		// Submitting is asynchronous; the order screen finishing marks the end, by which time its
		// start of My orders has been recorded.
		TestSupport.waitFor(orderAc::isFinishing);
		Intent in = shadowOf(orderAc).getNextStartedActivity();
		assertEquals(MyOrderAc.class.getName(), in.getComponent().getClassName());
		// The caller states the ding value the order screen must pass on to My orders, which
		// differs between the flows tested.
		assertEquals(ding, in.getStringExtra("ding"));
		assertEquals(before + 1, TestSupport.backend().orders.size());
		return (String) TestSupport.backend().orders.get(before).get("order_number");
	}

	/** The latest activity started for a result, once the dialog's click has run. */
	static IntentForResult lastForResult(Activity ac) {
		// A dialog button's click is delivered through a message, so the looper is idled first to
		// let its startActivityForResult be recorded before reading.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ac).getNextStartedActivityForResult();
	}

	@Test
	public void takeoutMenuCartCheckout() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The default address is stored before the menu opens so the checkout screen has an
		// address to show.
		ctx.getSharedPreferences("defalse_add", 0).edit().putString("add", "西湖区文三路100号").putString("name", "王小明")
				.putString("phone", "13800138000").putString("consignee_id", "1").commit();
		DianCaiAc menu = open(DianCaiAc.class, "name", "麻辣香锅外卖", "id", "21", "minpay", "20", "yunpay", "5", "store_name", "麻辣香锅外卖");
		// With only dish 1 in the cart the popup reports the minimum not reached and the 5.0 fee
		// to be added; cancelling it keeps the user on the menu.
		jia(menu, 1);
		menu.findViewById(R.id.ok_btn).performClick();
		assertEquals("没有达到起送金额，需另加配送费5.0元", text(popup().getContentView(), R.id.item_popupwindows_camera));
		popup().getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		((RadioGroup) menu.findViewById(R.id.rg)).getChildAt(1).performClick();
		jia(menu, 0);
		assertEquals("20.0元", text(menu.getWindow().getDecorView(), R.id.count));
		menu.findViewById(R.id.jiantou_ly).performClick();
		// The cart popup lists two lines, one per dish added across the two categories.
		assertEquals(2, ((AdapterView<?>) popup().getContentView().findViewById(R.id.listview)).getAdapter().getCount());
		popup().dismiss();
		menu.findViewById(R.id.ok_btn).performClick();
		Intent in = shadowOf(menu).getNextStartedActivity();
		assertEquals(Order_WaiMAc.class.getName(), in.getComponent().getClassName());
		Activity checkout = open(Order_WaiMAc.class, in);
		// Marks the menu as caller so the checkout behaves as when started for a result.
		shadowOf(checkout).setCallingActivity(menu.getComponentName());
		assertEquals("西湖区文三路100号", text(checkout.getWindow().getDecorView(), R.id.pay_add));
		// The 20.0 of dishes plus the yunpay of 5 gives 25.0; the server stores the amount with
		// two decimals and new orders start unpaid.
		assertEquals("合计：25.0元", text(checkout.getWindow().getDecorView(), R.id.sum));
		String number = submit(checkout, "2");
		Map<String, Object> o = order(server, number);
		assertEquals("25.00", o.get("total_amount"));
		assertEquals("0", o.get("pay_status"));
		MyOrderAc orders = open(MyOrderAc.class, "ding", "3");
		// orderRow returns -1 when the order is missing, so getView fails here with an exception
		// instead of an assertion message.
		View r = row(orders, R.id.listview, orderRow(orders, number));
		assertEquals("未付", text(r, R.id.orderstatus));
		// Each dish is written as its name, x and the quantity followed by two spaces, including
		// after the last.
		assertEquals("干锅花菜x1  米饭x1  ", text(r, R.id.cai));
		assertEquals("￥25.00", text(r, R.id.money_txt));
	}

	/** The main takeout path: the store page's menu tab orders, and My orders goes back without a DianCaiAc. */
	@Test
	public void takeoutFromTheStoresMenuTabThenBackOnMyOrders() {
		RuntimeEnvironment.getApplication().getSharedPreferences("defalse_add", 0).edit().putString("add", "西湖区文三路100号")
				.putString("consignee_id", "1").commit();
		WmDetails store = open(WmDetails.class, "id", "21", "name", "麻辣香锅外卖", "store_name", "麻辣香锅外卖");
		// The store page loads its categories asynchronously; waiting until the radio group has
		// children means the menu tab has data before it is clicked.
		TestSupport.waitFor(() -> ((RadioGroup) store.findViewById(R.id.rg)).getChildCount() > 0);
		store.findViewById(R.id.tab_caidan).performClick();
		// Searching from the ok button's grandparent picks the listview of the panel that holds
		// that button.
		AdapterView<?> dishes = ((View) store.findViewById(R.id.ok_btn).getParent().getParent()).findViewById(R.id.listview);
		((ListAdapter) dishes.getAdapter()).getView(0, null, dishes).findViewById(R.id.jia).performClick();
		store.findViewById(R.id.ok_btn).performClick();
		// The for-result record carries the intent and request code; only the intent is needed to
		// open the checkout.
		Intent in = shadowOf(store).getNextStartedActivityForResult().intent;
		Activity checkout = open(Order_WaiMAc.class, in);
		shadowOf(checkout).setCallingActivity(store.getComponentName());
		String number = submit(checkout, "3");
		assertEquals("麻辣香锅外卖", order(server, number).get("store_name"));
		MyOrderAc orders = open(MyOrderAc.class, "ding", "3");
		// The left button and the back key are each tried on a fresh My orders screen, since the
		// first try leaves the activity finishing.
		orders.findViewById(R.id.left).performClick();
		assertTrue(orders.isFinishing());
		orders = open(MyOrderAc.class, "ding", "3");
		// onKeyDown must report the back key as handled as well as finish the screen.
		assertTrue(orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(orders.isFinishing());
	}

	/** The intent as the other activity gets it: parcelled, so the order it carries holds copies. */
	static Intent parcelled(Intent in) {
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		// The parcel is rewound before reading, otherwise createFromParcel would start past the
		// written data.
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** Back from the checkout, the total still reads in 元, on the menu screen and on the store page's menu tab. */
	@Test
	public void backFromTheCheckoutTheTotalKeepsItsUnit() {
		DianCaiAc menu = open(DianCaiAc.class, "name", "麻辣香锅外卖", "id", "21", "minpay", "20", "yunpay", "5", "store_name", "麻辣香锅外卖");
		WmDetails store = open(WmDetails.class, "id", "21", "name", "麻辣香锅外卖", "store_name", "麻辣香锅外卖");
		// The store's name text becoming non-empty shows that the details call returned, alongside
		// the categories having loaded.
		TestSupport.waitFor(() -> ((RadioGroup) store.findViewById(R.id.rg)).getChildCount() > 0 && text(store.getWindow().getDecorView(), R.id.name).length() > 0);
		for (Activity ac : new Activity[] { menu, store }) {
			AdapterView<?> dishes = ((View) ac.findViewById(R.id.ok_btn).getParent().getParent()).findViewById(R.id.listview);
			((ListAdapter) dishes.getAdapter()).getView(0, null, dishes).findViewById(R.id.jia).performClick();
			ac.findViewById(R.id.ok_btn).performClick();
			IntentForResult in = shadowOf(ac).getNextStartedActivityForResult();
			// Opened from a parcelled copy, the checkout works on copies of the cart's objects, so
			// its changes do not reach the caller's originals.
			Activity checkout = open(Order_WaiMAc.class, parcelled(in.intent));
			checkout.findViewById(R.id.left).performClick();
			// The left button sets a result and finishes; the result intent is parcelled too
			// before delivery, so the caller must rebuild its state from the copy.
			shadowOf(ac).receiveResult(in.intent, shadowOf(checkout).getResultCode(), parcelled(shadowOf(checkout).getResultIntent()));
			// After the result is applied, both screens must still show 32.0元 and an item count of
			// 1.
			assertEquals("32.0元", text(ac.getWindow().getDecorView(), R.id.count));
			assertEquals("1", text(ac.getWindow().getDecorView(), R.id.num_txt));
		}
	}

	@Test
	public void bookSeatPickDishesConfirm() {
		// Name and value pairs reused for both visits to the seat screen.
		String[] store = { "name", "蜀香园川菜馆", "id", "1", "minpay", "50", "yunpay", "0", "add", "西湖区文三路10号", "phone", "0571-88000001",
				"store_name", "蜀香园川菜馆" };
		XuanZhuoAc seats = open(XuanZhuoAc.class, store);
		// Each of the two selections reloads the table grid from the backend, so settle runs after
		// each; the chosen button determines the time text checked on the confirm screen.
		seats.findViewById(R.id.tomorry).performClick();
		settle();
		seats.findViewById(R.id.btn_2).performClick();
		settle();
		AdapterView<?> grid = seats.findViewById(R.id.gridview);
		// Cell 1 shows the table name and its seat count on separate lines; performItemClick with
		// position 1 selects that table.
		assertEquals("A2\n2人", text(row(seats, R.id.gridview, 1), R.id.table_num));
		grid.performItemClick(null, 1, 1);
		seats.findViewById(R.id.jia).performClick();
		seats.findViewById(R.id.next_btn).performClick();
		Intent in = shadowOf(seats).getNextStartedActivity();
		// minpay is carried from the seat screen's extras on to the dish menu.
		assertEquals("50", in.getStringExtra("minpay"));
		DianCaiAc_DC menu = open(DianCaiAc_DC.class, in);
		jia(menu, 0);
		jia(menu, 1);
		View bar = menu.findViewById(R.id.second);
		// The total text is captured before the round trip so it can be compared exactly after
		// returning.
		String total = text(bar, R.id.count);
		menu.findViewById(R.id.ok_btn).performClick();
		IntentForResult req = shadowOf(menu).getNextStartedActivityForResult();
		// The same parcelled round trip as in the takeout test, here with the dine-in confirm
		// screen as target.
		Activity back = open(Order_DC.class, parcelled(req.intent));
		back.findViewById(R.id.left).performClick();
		shadowOf(menu).receiveResult(req.intent, shadowOf(back).getResultCode(), parcelled(shadowOf(back).getResultIntent()));
		assertEquals(total, text(bar, R.id.count)); // back from the confirm screen, still in 元
		assertEquals("2", text(bar, R.id.num_txt));
		menu.findViewById(R.id.ok_btn).performClick();
		// The second ok click starts the confirm screen again; this time it is opened from the
		// recorded intent and submitted.
		Activity confirm = open(Order_DC.class, shadowOf(menu).getNextStartedActivity());
		View v = confirm.getWindow().getDecorView();
		assertEquals("A2", text(v, R.id.table_num));
		assertEquals("晚餐", text(v, R.id.time_txt));
		assertEquals("2人", text(v, R.id.yueren));
		String number = submit(confirm, "1");
		Map<String, Object> o = order(server, number);
		assertEquals("A2", o.get("pre_seat_name"));
		// The two dishes total 86.00 as stored by the server.
		assertEquals("86.00", o.get("total_amount"));
		MyOrderAc orders = open(MyOrderAc.class, "ding", "3");
		assertTrue(text(row(orders, R.id.listview, orderRow(orders, number)), R.id.table_num).startsWith("座位：A2"));

		// Booking the same table again for the same day and time: the cell is now marked booked,
		// and clicking it shows a toast instead of selecting.
		XuanZhuoAc again = open(XuanZhuoAc.class, store);
		again.findViewById(R.id.tomorry).performClick();
		settle();
		again.findViewById(R.id.btn_2).performClick();
		settle();
		assertEquals("A2\n2人\n已订", text(row(again, R.id.gridview, 1), R.id.table_num));
		((AdapterView<?>) again.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		assertEquals("该座位已被预订", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersListCancelDeleteDetails() {
		// Two seed orders by number: an unpaid takeout order and a paid dine-in order at table A1.
		String unpaid = "201601110002", paid = "201601100001";
		MyOrderAc ac = open(MyOrderAc.class, "ding", "3");
		AdapterView<?> list = ac.findViewById(R.id.listview);
		// The position comes from orderRow; the id argument is not used by the test.
		list.performItemClick(null, orderRow(ac, unpaid), 0);
		DingDanDetailWmAc wm = open(DingDanDetailWmAc.class, shadowOf(ac).getNextStartedActivity());
		assertEquals("麻辣香锅外卖", text(wm.getWindow().getDecorView(), R.id.store_name));
		assertEquals(2, ((AdapterView<?>) wm.findViewById(R.id.listview)).getAdapter().getCount());
		// Cancelling through the row's control sets order_status to 1 on the server and the row to
		// the cancelled label; the checked row is then deleted from the server and from the list.
		row(ac, R.id.listview, orderRow(ac, unpaid)).findViewById(R.id.tuikuan).performClick();
		settle();
		assertEquals("1", order(server, unpaid).get("order_status"));
		assertEquals("已取消", text(row(ac, R.id.listview, orderRow(ac, unpaid)), R.id.orderstatus));
		ac.findViewById(R.id.right_txt).performClick();
		row(ac, R.id.listview, orderRow(ac, unpaid)).findViewById(R.id.check_box).performClick();
		ac.findViewById(R.id.delete_txt).performClick();
		settle();
		assertNull(order(server, unpaid));
		assertEquals(-1, orderRow(ac, unpaid));

		// The edit toggle is clicked once before and once after switching to the paid list, and
		// the delete bar must end up visible.
		ac.findViewById(R.id.right_txt).performClick();
		ac.findViewById(R.id.yifu).performClick();
		settle();
		ac.findViewById(R.id.right_txt).performClick();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.delete).getVisibility());
		list.performItemClick(null, orderRow(ac, paid), 0);
		// A paid dine-in order opens the dine-in details, which show the seat and a total with the
		// currency sign.
		DingDanDetailDcAc dc = open(DingDanDetailDcAc.class, shadowOf(ac).getNextStartedActivity());
		assertEquals("座位：A1", text(dc.getWindow().getDecorView(), R.id.table_num));
		assertEquals("合计：￥86.00", text(dc.getWindow().getDecorView(), R.id.money_txt));
	}

	@Test
	public void failedLoadDeleteOrCancelLeavesTheListViewInStep() {
		MyOrderAc ac = open(MyOrderAc.class, "ding", "3");
		AdapterView<?> list = ac.findViewById(R.id.listview);
		// A bare View with the cancel id, an order number tag and the activity as listener
		// reproduces a row's cancel click without binding a row.
		View cancel = new View(ac);
		cancel.setId(R.id.tuikuan);
		cancel.setTag("201601100001");
		cancel.setOnClickListener(ac);
		// For each action (loading the paid list, deleting, cancelling), the list is first loaded
		// from the working backend, then the address is pointed at a closed port so the action
		// fails. The ListView's count must still equal its adapter's, meaning every data change
		// was announced even on failure.
		for (View fails : new View[] { ac.findViewById(R.id.yifu), ac.findViewById(R.id.delete_txt), cancel }) {
			TestSupport.backend();
			ac.findViewById(R.id.yifu).performClick();
			settle();
			assertTrue(list.getCount() > 0);
			Contants.rul = "http://127.0.0.1:1/api";
			fails.performClick();
			settle();
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
	}

	@Test
	public void reviewPaidOrderWithRatingsAndPhoto() throws Exception {
		MyOrderAc orders = open(MyOrderAc.class, "ding", "3");
		orders.findViewById(R.id.yifu).performClick();
		settle();
		row(orders, R.id.listview, orderRow(orders, "201601100001")).findViewById(R.id.comment).performClick();
		CommentAc ac = open(CommentAc.class, shadowOf(orders).getNextStartedActivity());
		View stars = ac.findViewById(R.id.twoRB);
		// A down and up at 78 percent of the second rating bar's width rate it by touch; the word
		// beside it must follow the new rating.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.78f, 5, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.78f, 5, 0));
		assertEquals("满意", text(ac.getWindow().getDecorView(), R.id.two_p));
		((android.widget.RatingBar) ac.findViewById(R.id.oneRB)).setRating(5);
		shadowOf(Looper.getMainLooper()).idle();
		TextView word = ac.findViewById(R.id.one_p);
		assertTrue(word.getRight() <= ac.getWindow().getDecorView().getWidth() && word.getWidth() >= word.getPaint().measureText("很满意"));
		((EditText) ac.findViewById(R.id.content)).setText("水煮鱼很嫩");
		// The external storage directory is created so the photo steps have a place to write.
		Environment.getExternalStorageDirectory().mkdirs();
		ac.findViewById(R.id.img_one).performClick();
		// The negative button starts the picker with request code 101; returning a file URI leads
		// to a crop request with code 103, whose result carries a 20 by 20 bitmap in the data
		// extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		IntentForResult pick = lastForResult(ac);
		assertEquals(101, pick.requestCode);
		File photo = File.createTempFile("photo", ".png");
		shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = lastForResult(ac);
		assertEquals(103, crop.requestCode);
		shadowOf(ac).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		// Handling the cropped image is asynchronous; the image view's tag being set marks it as
		// done.
		TestSupport.waitFor(() -> ac.findViewById(R.id.img_one).getTag() != null);
		ac.findViewById(R.id.img_one).performClick();
		// With a photo in place, clicking the image again offers to view it; the positive button
		// starts the viewer with a file URI.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent big = shadowOf(ac).getNextStartedActivity();
		assertTrue(big.getStringExtra("url").startsWith("file://"));
		ImageActivity image = open(ImageActivity.class, big);
		image.findViewById(R.id.img).performClick();
		assertTrue(image.isFinishing());
		// Sending the review is asynchronous and ends with an alert carrying the thanks message;
		// the server then has the order flagged as commented and the comment with text, taste rank
		// and one image.
		ac.findViewById(R.id.right_txt).performClick();
		TestSupport.waitFor(() -> "感谢您的评论~".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("1", order(server, "201601100001").get("is_comment"));
		Map<String, Object> c = server.comments.get(server.comments.size() - 1);
		assertEquals("水煮鱼很嫩", c.get("body"));
		assertEquals("4.0", c.get("rank_taste"));
		assertEquals(1, ((java.util.List<?>) c.get("images")).size());
		// The store page's review list must show the new comment in its first row.
		Merchant_DetailsAc store = open(Merchant_DetailsAc.class, "id", "1");
		assertEquals("水煮鱼很嫩", text(row(store, R.id.listview, 0), R.id.content));
	}

	@Test
	public void rules_dineInBelowMinimumRefused_onlyUnpaidCancels_reviewNeedsText() {
		// With minpay 50 and one dish, the dine-in menu refuses outright: the popup's proceed area
		// is gone and no activity is started.
		DianCaiAc_DC menu = open(DianCaiAc_DC.class, "name", "蜀香园川菜馆", "id", "1", "minpay", "50", "yunpay", "0");
		jia(menu, 0);
		menu.findViewById(R.id.ok_btn).performClick();
		assertEquals("没有达到起订金额，无法帮您预订", text(popup().getContentView(), R.id.item_popupwindows_camera));
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.photo_ly).getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());

		MyOrderAc orders = open(MyOrderAc.class, "ding", "3");
		orders.findViewById(R.id.yifu).performClick();
		settle();
		View paid = row(orders, R.id.listview, orderRow(orders, "201601100001"));
		// Paid rows hide the cancel control, so the click is sent straight to onClick with a built
		// view; the backend must refuse and leave order_status at 0.
		assertEquals(View.GONE, paid.findViewById(R.id.tuikuan).getVisibility());
		View cancel = new View(orders);
		cancel.setId(R.id.tuikuan);
		cancel.setTag("201601100001");
		orders.onClick(cancel);
		settle();
		assertEquals("已付款的订单不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order(server, "201601100001").get("order_status"));

		CommentAc review = open(CommentAc.class, "order_id", "1", "store_name", "蜀香园川菜馆");
		((EditText) review.findViewById(R.id.content)).setText("  ");
		review.findViewById(R.id.right_txt).performClick();
		assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
	}
}
