/*
 * Robolectric tests of takeout screens built against the backend from TestSupport. One test opens
 * store 21 in WmDetails and waits for the data to load. It then checks the header, switches
 * between the shop and menu pages of the ViewPager, reads the first category and dish, and shares
 * through the popup's haoyou entry. The other opens dish 1002 in CaiDetailsAc, checks its fields,
 * and checks that adding it finishes the screen with the row position as its result.
 */
package com.myapp.hclife.activity.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.diancan.CaiDetailsAc;
import com.myapp.lanfu.R;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The takeout store page (store 21) with its shop and menu tabs, and a dish's details. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPageTest {
	@Before
	public void setUp() {
		// Runs before each test and before any activity is built, so the data the activities load
		// is ready when they ask for it.
		TestSupport.backend();
	}

	/**
	 * Casts without a check: it throws ClassCastException when the view is not a TextView, and
	 * NullPointerException when v has no view with this id.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void takeoutPageShowsShopAndMenuTabsAndShares() {
		// setup() drives the activity through create, start and resume, so loading starts before
		// the next line.
		WmDetails ac = Robolectric.buildActivity(WmDetails.class, new Intent().putExtra("id", "21").putExtra("name", "麻辣香锅外卖")
				.putExtra("store_name", "麻辣香锅外卖")).setup().get();
		View v = ac.getWindow().getDecorView();
		// Header and categories fill in later. The null check on R.id.name comes first so that
		// text() cannot throw before that view exists.
		TestSupport.waitFor(() -> v.findViewById(R.id.name) != null && text(v, R.id.name).length() > 0
				&& ((RadioGroup) v.findViewById(R.id.rg)).getChildCount() > 0);
		assertEquals("麻辣香锅外卖", text(v, R.id.name_txt));
		assertEquals("麻辣香锅外卖", text(v, R.id.name));
		assertEquals("0571-88000021", text(v, R.id.phone_txt));
		ViewPager pager = ac.findViewById(R.id.vPager);
		// Clicking the menu tab must move the pager to page 1 and colour that tab with check_in.
		ac.findViewById(R.id.tab_caidan).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(ac.getResources().getColor(R.color.check_in), ((TextView) ac.findViewById(R.id.tab_caidan)).getCurrentTextColor());
		RadioGroup rg = ac.findViewById(R.id.rg);
		assertEquals("香锅", ((TextView) rg.getChildAt(0)).getText().toString());
		// The menu list is looked up from the third ancestor of the category RadioGroup, which
		// limits the search to the subtree that holds rg. A change in that nesting breaks this
		// line.
		ListView menu = (ListView) ((View) rg.getParent().getParent().getParent()).findViewById(R.id.listview);
		// The row is built straight from the adapter, so no layout pass is needed to read it.
		View row = menu.getAdapter().getView(0, null, menu);
		assertEquals("麻辣香锅", text(row, R.id.name_txt));
		ac.findViewById(R.id.tab_shop).performClick();
		assertEquals(0, pager.getCurrentItem());

		ac.findViewById(R.id.right_img).performClick();
		// The share menu is a PopupWindow, reached through the application shadow's latest popup
		// rather than the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.haoyou)
				.performClick();
		// ShareAction.last is read as the most recent share built, and its title must be the store
		// name.
		assertEquals("麻辣香锅外卖", ShareAction.last.title);
	}

	@Test
	public void dishDetailsShowAndAddReturnsTheRow() {
		// Dish 1002 opens with position 1, which the screen must hand back unchanged when the dish
		// is added.
		CaiDetailsAc ac = Robolectric.buildActivity(CaiDetailsAc.class,
				new Intent().putExtra("id", "1002").putExtra("position", 1)).setup().get();
		View v = ac.getWindow().getDecorView();
		TestSupport.waitFor(() -> text(v, R.id.name).length() > 0);
		assertEquals("水煮鱼", text(v, R.id.name));
		assertEquals("销量 37", text(v, R.id.xiaoliang));
		assertEquals("58", text(v, R.id.price));
		assertEquals("水煮鱼，选用新鲜食材现做。", text(v, R.id.body));
		ac.findViewById(R.id.add_img).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
		// getIntExtra defaults to 0 here, so a result without "position" fails rather than passing
		// by chance.
		assertEquals(1, shadowOf(ac).getResultIntent().getIntExtra("position", 0));
		assertTrue(ac.isFinishing());
	}
}
