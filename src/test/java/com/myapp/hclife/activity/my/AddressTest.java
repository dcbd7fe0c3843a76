/*
 * Robolectric tests for the delivery-address list and its add and edit screens. Each test signs in
 * a user through the application singleton. The first test uses a unique user id, added to the
 * backend's user list, so that only its own addresses are counted. The list reloads on each
 * resume, so shows() pauses and resumes the controller, waits for the loading dialog to close, and
 * compares every row and its checkbox with the backend's records for that id. Dialog buttons are
 * pressed through button(), which waits for the dialog to close.
 */
package com.myapp.hclife.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.myapp.hclife.MainActivity2;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.lanfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hclife.server.HclifeServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	HclifeServer server = TestSupport.backend();
	/**
	 * nanoTime gives each test instance its own id, so addresses left by other tests against the
	 * same backend are not counted.
	 */
	String uid = "addr" + System.nanoTime();

	@Test
	public void addEditSetDefaultDelete() {
		Map<String, Object> u = new HashMap<>();
		u.put("userid", uid);
		server.users.add(u);
		User user = new User();
		user.setUser_id(uid);
		MyApplication.getInstance().user = user;

		ActivityController<MyAddMannger_Activity> c = Robolectric.buildActivity(MyAddMannger_Activity.class).setup();
		add(c.get(), "张三", "13700000001", "文三路1号");
		add(c.get(), "李四", "13700000002", "文三路2号");
		List<Map<String, Object>> held = shows(c);
		assertEquals(2, held.size());
		// The first address added must become the default, and its region name must be the first
		// entry of MainActivity2.districts.
		assertEquals("1", held.get(0).get("is_default"));
		assertEquals(MainActivity2.districts[0], held.get(0).get("region_name"));

		// A long press on row 1 opens an alert whose negative button leads to the edit screen; its
		// positive button, used later, leads to deletion.
		c.get().onItemLongClick(null, null, 1, 1);
		button(DialogInterface.BUTTON_NEGATIVE);
		Intent in = shadowOf(c.get()).getNextStartedActivity();
		AlterAddActivity alter = Robolectric.buildActivity(AlterAddActivity.class, in).setup().get();
		assertEquals("李四", ((EditText) alter.findViewById(R.id.name_edit)).getText().toString());
		((EditText) alter.findViewById(R.id.name_edit)).setText("李四四");
		alter.findViewById(R.id.right_txt).performClick();
		TestSupport.waitFor(alter::isFinishing);
		assertEquals("李四四", shows(c).get(1).get("name"));

		// A plain tap on a row makes it the default and closes the list.
		c.get().onItemClick(null, null, 1, 1);
		TestSupport.waitFor(c.get()::isFinishing);
		assertEquals("设置默认地址成功!", ShadowToast.getTextOfLatestToast());
		held = held();
		assertEquals("1", held.get(1).get("is_default"));
		assertEquals("0", held.get(0).get("is_default"));
		// The new default's consignee_id must also be stored in the default-address preferences.
		assertEquals(held.get(1).get("consignee_id"), c.get().getSharedPreferences("defalse_add", Context.MODE_PRIVATE)
				.getString("consignee_id", null));

		// The list finished after the default was set, so a new controller builds it again before
		// the delete.
		c = Robolectric.buildActivity(MyAddMannger_Activity.class).setup();
		shows(c);
		c.get().onItemLongClick(null, null, 0, 0);
		// The first positive press chooses delete and the second confirms it.
		button(DialogInterface.BUTTON_POSITIVE);
		button(DialogInterface.BUTTON_POSITIVE);
		ListView lv = c.get().findViewById(R.id.listview);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("李四四", shows(c).get(0).get("name"));
	}

	@Test
	public void failedReloadLeavesTheListViewInStep() {
		User user = new User();
		user.setUser_id("1");
		MyApplication.getInstance().user = user;
		ActivityController<MyAddMannger_Activity> c = Robolectric.buildActivity(MyAddMannger_Activity.class).setup();
		ListView lv = c.get().findViewById(R.id.listview);
		// User 1 must already have addresses on the backend, so the first load shows rows before
		// the URL is pointed at a port with no server.
		TestSupport.waitFor(() -> lv.getCount() > 0);
		Contants.rul = "http://127.0.0.1:1/api";
		// The resume starts a reload that fails.
		c.pause().resume();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		TestSupport.backend();
		// The row count the ListView holds must equal its adapter's count, so the failed reload
		// may not leave the view out of step with its data.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	/** Adds an address through the list's 添加 and NewAddActivity. */
	static void add(MyAddMannger_Activity list, String name, String phone, String address) {
		list.findViewById(R.id.right_txt).performClick();
		// The add screen is built from the intent that the list started.
		NewAddActivity ac = Robolectric.buildActivity(NewAddActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		((EditText) ac.findViewById(R.id.name_edit)).setText(name);
		((EditText) ac.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) ac.findViewById(R.id.add_edit)).setText(address);
		ac.findViewById(R.id.right_txt).performClick();
		// The add screen finishes after its save, so the next reload of the list sees the new
		// address.
		TestSupport.waitFor(ac::isFinishing);
	}

	static void button(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		// Waiting for this dialog to close lets the caller look for whatever the click opened only
		// after it has gone.
		TestSupport.waitFor(() -> !d.isShowing());
	}

	List<Map<String, Object>> held() {
		List<Map<String, Object>> held = new ArrayList<>();
		// The backend's order is kept, and shows() expects the list rows to follow that order.
		for (Map<String, Object> x : server.consignees) {
			if (uid.equals(x.get("userid"))) {
				held.add(x);
			}
		}
		return held;
	}

	/** Reloads the list as a return to it does; checks its rows and marked row against what the server holds. */
	List<Map<String, Object>> shows(ActivityController<MyAddMannger_Activity> c) {
		c.pause().resume();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		List<Map<String, Object>> held = held();
		ListView lv = c.get().findViewById(R.id.listview);
		assertEquals(held.size(), lv.getAdapter().getCount());
		for (int i = 0; i < held.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) lv.getAdapter().getItem(i);
			assertEquals(held.get(i).get("consignee_id"), row.get("consignee_id"));
			assertEquals(held.get(i).get("name"), row.get("name"));
			// The backend's mobile and address keys appear in the adapter rows as phone and add.
			assertEquals(held.get(i).get("mobile"), row.get("phone"));
			assertEquals(held.get(i).get("address"), row.get("add"));
			// A fresh row view is built for each position to read its checkbox, which must be
			// checked only for the default address.
			CheckBox mark = lv.getAdapter().getView(i, null, lv).findViewById(R.id.check_box);
			assertEquals("1".equals(held.get(i).get("is_default")), mark.isChecked());
		}
		return held;
	}
}
