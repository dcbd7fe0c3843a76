/*
 * Exercises the store lists (the stores tab, dine-in and takeout) and a store's details against
 * the backend replacement, from a set location. Helpers read store names from the list's wrapped
 * adapter and wait for a given count or order. They also click the load-more footer, pick rows in
 * the filter popups and run a search through the search screen's result. Each filter, sort or
 * search choice is followed by a wait for the rows the server returns. The paging tests point
 * Contants.rul at a closed port to check that a failed reload leaves header, footer and adapter in
 * step.
 */
package com.myapp.hclife.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.comment.CommentLilstAc;
import com.myapp.hclife.activity.diancan.ImgDetailsAc;
import com.myapp.hclife.activity.diancan.DingCanActivity;
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.diancan.SearchAc;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.activity.waimai.WaiMaiAc;
import com.myapp.hclife.activity.waimai.WmDetails;
import com.myapp.hclife.utils.Contants;
import com.myapp.lanfu.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hclife.server.HclifeServer;

/** The store lists (filters, search, paging, seen from 锦城川菜) and a store's details (store 1: deposit, 满减 and 生日 promotions, 11 seeded comments). */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * Backend replacement for the current test, read for store 1's comment count and for its file
	 * base address.
	 */
	HclifeServer server;

	/**
	 * Gives each test a fresh backend and a fixed location; tests that need another place call
	 * locate again.
	 */
	@Before
	public void setUp() {
		server = TestSupport.backend();
		TestSupport.locate(30.2690, 120.1510);
	}

	static ListView list(Activity ac) {
		return ac.findViewById(R.id.list_view);
	}

	/**
	 * Returns an empty list while the list has no adapter or no rows yet, so waits can poll it
	 * before the first page arrives.
	 */
	static List<String> names(Activity ac) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list(ac).getAdapter();
		ListAdapter a = h == null ? null : h.getWrappedAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			l.add(((TextView) a.getView(i, null, list(ac)).findViewById(R.id.name_txt)).getText().toString());
		}
		return l;
	}

	/** Waits until the list shows these stores, in this order. */
	static void rows(Activity ac, String... expected) {
		// On timeout the wait's AssertionError is replaced by an equality failure that shows the
		// expected and the actual rows.
		try {
			TestSupport.waitFor(() -> names(ac).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(expected), names(ac));
		}
	}

	static void count(Activity ac, int n) {
		TestSupport.waitFor(() -> names(ac).size() == n);
	}

	/**
	 * Clicks the footer, the header adapter's last position, to ask for the next page.
	 */
	static void loadMore(Activity ac) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(ac).getAdapter();
		a.getView(a.getCount() - 1, null, list(ac)).performClick();
	}

	/** Opens the filter tab and picks a row of its popup list. */
	static ListView pick(Activity ac, int tab, int listId, int row) {
		// The tab opens a popup window, and the latest popup is the one just shown.
		ac.findViewById(tab).performClick();
		ListView l = popup().findViewById(listId);
		// Popup lists have no header, so row is passed unchanged as both position and id.
		l.performItemClick(null, row, row);
		return l;
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Position and id are row + 1, past the list's header. Returns the started intent, or null
	 * when nothing started.
	 */
	static Intent tapRow(Activity ac, int row) {
		list(ac).performItemClick(null, row + 1, row + 1);
		return shadowOf(ac).getNextStartedActivity();
	}

	/**
	 * The search icon must be visible, and clicking it starts SearchAc. The search key must finish
	 * that screen, and its result intent is fed back to the list activity as RESULT_OK.
	 */
	static void search(Activity ac, String text) {
		assertTrue(ac.findViewById(R.id.right_img).isShown());
		ac.findViewById(R.id.right_img).performClick();
		Intent in = shadowOf(ac).getNextStartedActivity();
		SearchAc s = Robolectric.buildActivity(SearchAc.class, in).setup().get();
		TextView edit = s.findViewById(R.id.name_edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(s.isFinishing());
		shadowOf(ac).receiveResult(in, Activity.RESULT_OK, shadowOf(s).getResultIntent());
	}

	@Test
	public void storesTabFiltersSortsSearchesPagesAndOpensEachKind() {
		MerchantActivity ac = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		// Ten rows make the first page, and loading more brings the count to twelve.
		count(ac, 10);
		loadMore(ac);
		count(ac, 12);
		Intent in = tapRow(ac, 0);
		assertEquals(Merchant_DetailsAc.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("id"));

		// Row 1 of the cuisine list, then row 1 of the sort and row 4 of the promotion list, each
		// narrow or reorder the same three stores.
		pick(ac, R.id.type_ly, R.id.listView2, 1);
		rows(ac, "蜀香园川菜馆", "巴蜀人家", "锦城川菜");
		pick(ac, R.id.shaixuan_ly, R.id.listView, 1);
		rows(ac, "锦城川菜", "巴蜀人家", "蜀香园川菜馆");
		pick(ac, R.id.youhui_ly, R.id.listView, 4);
		rows(ac, "巴蜀人家", "蜀香园川菜馆");
		// The search text applies on top of the filters already chosen.
		TextView edit = ac.findViewById(R.id.edit_search);
		edit.setText("蜀香");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		rows(ac, "蜀香园川菜馆");

		// The text is cleared, then row 1 of the first-level list and row 0 of its second level
		// are chosen. This switches the tab to stores whose rows open WmDetails with an id and a
		// store name.
		edit.setText("");
		ac.findViewById(R.id.type_ly).performClick();
		View pop = popup();
		((ListView) pop.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		((ListView) pop.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		rows(ac, "粤式烧腊饭", "剁椒鱼头", "和畅美食城");
		in = tapRow(ac, 0);
		assertEquals(WmDetails.class.getName(), in.getComponent().getClassName());
		assertEquals("22", in.getStringExtra("id"));
		assertEquals("粤式烧腊饭", in.getStringExtra("store_name"));
	}

	@Test
	public void dineInListFiltersByCuisinePromotionSortAndSearch() {
		DingCanActivity ac = Robolectric.buildActivity(DingCanActivity.class).setup().get();
		count(ac, 10);
		// Row 4 of the cuisine list leaves two stores, and the sort and promotion choices then
		// reorder and narrow them.
		pick(ac, R.id.type_ly, R.id.listView, 4);
		rows(ac, "老北京涮肉火锅", "小龙坎火锅");
		pick(ac, R.id.shaixuan_ly, R.id.listView, 2);
		rows(ac, "小龙坎火锅", "老北京涮肉火锅");
		pick(ac, R.id.youhui_ly, R.id.listView, 3);
		rows(ac, "小龙坎火锅");
		// Row 0 of the cuisine list lifts that filter, while the sort and promotion choices stay.
		pick(ac, R.id.type_ly, R.id.listView, 0);
		rows(ac, "小龙坎火锅", "和畅美食城", "粤海酒家", "港式茶餐厅");
		search(ac, "茶餐");
		rows(ac, "港式茶餐厅");
		Intent in = tapRow(ac, 0);
		assertEquals(Merchant_DetailsAc.class.getName(), in.getComponent().getClassName());
		assertEquals("7", in.getStringExtra("id"));
	}

	@Test
	public void takeoutListSearchRestartsPagingPopupsMarkTheChoiceRowsNeedAnAddress() {
		WaiMaiAc ac = Robolectric.buildActivity(WaiMaiAc.class).setup().get();
		count(ac, 10);
		loadMore(ac);
		count(ac, 12);
		// Searching after the second page has loaded shows only the matches.
		search(ac, "锅");
		rows(ac, "麻辣香锅外卖", "冒菜火锅外送", "潮汕砂锅粥");
		pick(ac, R.id.renjun_ly, R.id.listView, 3);
		rows(ac, "麻辣香锅外卖");
		pick(ac, R.id.songcanfei_ly, R.id.listView, 2);
		// Reopening each popup shows its current choice marked and row 0 unmarked.
		ac.findViewById(R.id.renjun_ly).performClick();
		ListView l = popup().findViewById(R.id.listView);
		assertTrue(marked(l, 3) && !marked(l, 0));
		ac.findViewById(R.id.songcanfei_ly).performClick();
		l = popup().findViewById(R.id.listView);
		assertTrue(marked(l, 2) && !marked(l, 0));

		// With no user, the first tap on a row opens login and shows the toast.
		MyApplication.getInstance().user = null;
		Intent in = tapRow(ac, 0);
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// Saves an address under the preferences file and key the screen reads. The next tap opens
		// the store's takeout details, and the saved address appears on the screen.
		ac.getSharedPreferences("defalse_add", 0).edit().putString("add", "文三路1号").commit();
		in = tapRow(ac, 0);
		assertEquals(WmDetails.class.getName(), in.getComponent().getClassName());
		assertEquals("21", in.getStringExtra("id"));
		assertEquals("麻辣香锅外卖", in.getStringExtra("store_name"));
		assertEquals("文三路1号", ((TextView) ac.findViewById(R.id.add)).getText().toString());
		assertFalse(ac.findViewById(R.id.top_ly).isShown());
	}

	/** Loading more past the last page stops the footer's spinner; after a failed refresh the footer follows the header, no stale store row between. */
	@Test
	public void takeoutLoadMorePastTheLastPageStopsAndAFailedRefreshShowsNoStaleRow() {
		// Ten rows, then twelve, then a third load that finds no further page.
		WaiMaiAc ac = Robolectric.buildActivity(WaiMaiAc.class).setup().get();
		count(ac, 10);
		loadMore(ac);
		count(ac, 12);
		loadMore(ac);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(ac).getAdapter();
		View footer = a.getView(a.getCount() - 1, null, list(ac));
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

		Contants.rul = "http://127.0.0.1:1/api";
		ac.onRefresh();
		// The failed refresh leaves no store rows.
		TestSupport.waitFor(() -> names(ac).isEmpty());
		TestSupport.backend();
		shadowOf(Looper.getMainLooper()).idle();
		// The footer is the last child, with no stale store row above it.
		assertEquals(footer, list(ac).getChildAt(list(ac).getChildCount() - 1));
	}

	/** A fix reaches the lists: 距离最近 orders the rows by their distance from it, and each row keeps its image and badges. */
	@Test
	public void nearestSortOrdersRowsByDistanceFromTheFixWithImagesAndBadges() {
		// A location east of the one set in setUp, from which the nearest order is measured.
		TestSupport.locate(30.2690, 120.1657);
		for (Activity ac : new Activity[] { Robolectric.buildActivity(DingCanActivity.class).setup().get(),
				Robolectric.buildActivity(WaiMaiAc.class).setup().get() }) {
			count(ac, 10);
			boolean takeout = ac instanceof WaiMaiAc;
			// The nearest sort is row 1 of the delivery-fee popup on takeout and row 1 of the sort
			// popup on dine-in.
			pick(ac, takeout ? R.id.songcanfei_ly : R.id.shaixuan_ly, R.id.listView, 1);
			TestSupport.waitFor(() -> names(ac).get(0).equals(takeout ? "潮汕砂锅粥" : "和畅美食城"));
			ListAdapter a = ((HeaderViewListAdapter) list(ac).getAdapter()).getWrappedAdapter();
			double last = -1;
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, list(ac));
				String d = text(row, R.id.distance_txt);
				assertTrue(d, d.matches("\\d*\\.\\dkm"));
				// The pattern allows no digit before the point, so "0" is prefixed: ".8" parses as
				// 0.8, and "1.2" becomes "01.2", which still parses as 1.2.
				double km = Double.parseDouble("0" + d.replace("km", ""));
				assertTrue(d, km >= last);
				last = km;
				assertNotNull(((ImageView) row.findViewById(R.id.product_img)).getDrawable());
			}
			// One known store per kind checks the four badges: bao and xi show on both kinds, jian
			// and zeng only on dine-in.
			View row = a.getView(names(ac).indexOf(takeout ? "粤式烧腊饭" : "和畅美食城"), null, list(ac));
			List<Boolean> shown = new ArrayList<>();
			for (int id : new int[] { R.id.bao_img, R.id.jian_img, R.id.zeng_img, R.id.xi_img }) {
				shown.add(row.findViewById(id).getVisibility() == View.VISIBLE);
			}
			assertEquals(Arrays.asList(true, !takeout, !takeout, true), shown);
		}
	}

	/** The height of the list's header on screen. */
	static int headerShown(ListView l) {
		// When the first visible position is 0, the header is child 0 and its height is how far it
		// is pulled open; otherwise it is scrolled away and counts as 0.
		return l.getFirstVisiblePosition() == 0 ? l.getChildAt(0).getHeight() : 0;
	}

	/** The list header stays collapsed until pulled, refreshes when let go and collapses again after the refresh. */
	@Test
	public void listHeaderShowsOnlyWhilePulledOrRefreshing() {
		// a finger on the screen puts the window in touch mode, where setSelection(0) keeps the header
		new Instrumentation().setInTouchMode(true);
		DingCanActivity ac = Robolectric.buildActivity(DingCanActivity.class).setup().get();
		count(ac, 10);
		ListView l = list(ac);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, headerShown(l));
		// A 300-pixel downward drag pulls the header open, and letting go starts a refresh with
		// its spinner shown.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 310, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(headerShown(l) > 0);
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 310, 0));
		assertEquals(View.VISIBLE, l.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// After the refresh the header collapses, and the first page of ten is back.
		TestSupport.waitFor(() -> headerShown(l) == 0);
		count(ac, 10);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks v and returns the intent that ac started next, or null.
	 */
	static Intent click(Activity ac, View v) {
		v.performClick();
		return shadowOf(ac).getNextStartedActivity();
	}

	@Test
	public void detailsShowTheStoreDialShowImageCommentsAndShare() {
		// No logged-in user, so the dine-in entry leads to login below.
		MyApplication.getInstance().user = null;
		Merchant_DetailsAc ac = Robolectric.buildActivity(Merchant_DetailsAc.class, new Intent().putExtra("id", "1")).setup().get();
		View v = ac.getWindow().getDecorView();
		TestSupport.waitFor(() -> text(v, R.id.name).length() > 0);
		assertEquals("蜀香园川菜馆", text(v, R.id.name));
		assertEquals("人均：68/人", text(v, R.id.renjun_txt));
		assertEquals("营业时间：09:00-21:30", text(v, R.id.worktime_txt));
		assertEquals("西湖区文三路10号", text(v, R.id.add_txt));
		assertEquals("4.6分", text(v, R.id.scroe_txt));
		assertEquals("满100减20", text(v, R.id.jian_txt));
		assertEquals("生日特惠8折", text(v, R.id.xi_txt));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.bao_ly).getVisibility());
		assertEquals(View.GONE, ac.findViewById(R.id.zeng_ly).getVisibility());
		// The link counts every comment the server holds for store 1, including any a review from
		// another test added.
		long n = server.comments.stream().filter(c -> "1".equals(c.get("store_id"))).count();
		assertEquals("查看全部评论(" + n + ")", text(v, R.id.comment_txt));
		// The comment list inside the details screen has 3 entries.
		assertEquals(3, ((ListView) ac.findViewById(R.id.listview)).getAdapter().getCount());

		Intent in = click(ac, ac.findViewById(R.id.rl_phone));
		assertEquals(Intent.ACTION_DIAL, in.getAction());
		assertEquals("tel:0571-88000001", in.getDataString());
		in = click(ac, ac.findViewById(R.id.rl_comment));
		assertEquals(CommentLilstAc.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("id"));
		in = click(ac, ac.findViewById(R.id.product_img));
		// The store image opens a full-size view with the image address, and tapping that image
		// finishes the view.
		assertEquals(server.base + "/files/store.png", in.getStringExtra("img_url"));
		ImgDetailsAc img = Robolectric.buildActivity(ImgDetailsAc.class, in).setup().get();
		img.findViewById(R.id.img).performClick();
		assertTrue(img.isFinishing());
		// The takeout entry starts nothing for this store.
		assertNull(click(ac, ac.findViewById(R.id.waimai_rl)));
		in = click(ac, ac.findViewById(R.id.dingc_rl));
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());

		// The friends entry of the share popup builds a share action for WEIXIN with the store's
		// name, text, image and a web link; ShareAction.last holds the most recent one.
		ac.findViewById(R.id.right_img).performClick();
		popup().findViewById(R.id.haoyou).performClick();
		ShareAction s = ShareAction.last;
		assertEquals(SHARE_MEDIA.WEIXIN, s.platform);
		assertEquals("蜀香园川菜馆", s.title);
		assertEquals("蜀香园川菜馆，用心做好每一道菜。", s.text);
		assertEquals(server.base + "/files/store.png", s.media.url);
		assertTrue(s.targetUrl.startsWith("http"));
	}

	/**
	 * A popup row counts as chosen when its imageview is visible.
	 */
	static boolean marked(ListView l, int row) {
		return l.getAdapter().getView(row, null, l).findViewById(R.id.imageview).getVisibility() == View.VISIBLE;
	}

	/** Whether the load-more footer shows its spinner. */
	static boolean loading(Activity ac) {
		// Builds the footer view from the header adapter's last position to read its spinner.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(ac).getAdapter();
		return a.getView(a.getCount() - 1, null, list(ac)).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	/** Counts the changes that the adapter the list view holds tells its observers, the list view among them. */
	static int[] told(Activity ac) {
		// A one-element array lets the anonymous observer increment a count that the caller keeps
		// reading.
		int[] n = { 0 };
		list(ac).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				n[0]++;
			}
		});
		return n;
	}

	static void closePopup() {
		// Dismisses the latest popup without picking a row.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	/** A filter popup closed without a choice keeps the pages, pulling past the last page stops the footer, a failed reload leaves the list in step. */
	@Test
	public void dineInPagingKeepsItsPlaceAndAFailedReloadKeepsTheListInStep() {
		DingCanActivity ac = Robolectric.buildActivity(DingCanActivity.class).setup().get();
		count(ac, 10);
		loadMore(ac);
		count(ac, 12);
		// Opening and closing the cuisine popup without a choice must keep the twelve rows. The
		// next load-more then finds no page and stops.
		ac.findViewById(R.id.type_ly).performClick();
		closePopup();
		loadMore(ac);
		TestSupport.waitFor(() -> !loading(ac));
		assertEquals(12, names(ac).size());
		// The observer is registered here, so only changes from the failed reload are counted.
		int[] told = told(ac);
		Contants.rul = "http://127.0.0.1:1/api";
		pick(ac, R.id.shaixuan_ly, R.id.listView, 1);
		// The failed reload empties the list.
		count(ac, 0);
		TestSupport.backend();
		// Exactly one change was told to the adapter the list holds.
		assertEquals(1, told[0]);
	}

	/** The same on the stores tab, where a failed reload of the other kind finds the list still holding this kind's adapter. */
	@Test
	public void storesTabPagingKeepsItsPlaceAndFailedReloadsKeepTheListInStep() {
		MerchantActivity ac = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		count(ac, 10);
		loadMore(ac);
		count(ac, 12);
		// As in the dine-in test, but the promotion popup is the one closed without a choice.
		ac.findViewById(R.id.youhui_ly).performClick();
		closePopup();
		loadMore(ac);
		TestSupport.waitFor(() -> !loading(ac));
		assertEquals(12, names(ac).size());
		int[] told = told(ac);
		Contants.rul = "http://127.0.0.1:1/api";
		pick(ac, R.id.shaixuan_ly, R.id.listView, 1);
		count(ac, 0);
		assertEquals(1, told[0]);
		TestSupport.backend();
		// With the backend back, row 0 of the sort reloads a first page of ten.
		pick(ac, R.id.shaixuan_ly, R.id.listView, 0);
		count(ac, 10);
		told = told(ac);
		Contants.rul = "http://127.0.0.1:1/api";
		// Choosing the other kind through the two-level cuisine popup while requests fail must
		// still empty the list. The adapter the list holds must tell exactly one change.
		ac.findViewById(R.id.type_ly).performClick();
		((ListView) popup().findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		((ListView) popup().findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		count(ac, 0);
		TestSupport.backend();
		assertEquals(1, told[0]);
	}
}
