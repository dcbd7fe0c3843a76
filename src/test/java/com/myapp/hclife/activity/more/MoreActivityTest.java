/*
 * Robolectric tests for the settings screen: logging out, showing the version, measuring and
 * clearing the two cache folders, and the update check. Each test opens the screen through open(),
 * which runs the whole lifecycle, and reads labels through text(). State the screen reads while
 * starting is prepared before it opens: the signed-in user, the saved user file, the
 * default-address preferences and files on external storage. The update test then changes the
 * installed version name so the same button takes its other branch.
 */
package com.myapp.hclife.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.lanfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import hclife.server.HclifeServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * Field initialisers run for each test, because JUnit builds a new instance of the class for
	 * every test method.
	 */
	HclifeServer server = TestSupport.backend();
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the screen through create, start and resume, so its views and any loading it
	 * starts on opening are in place.
	 */
	static MoreActivity open() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	static String text(MoreActivity ac, int id) {
		return ((TextView) ac.findViewById(id)).getText().toString();
	}

	@Test
	public void logOutClearsUserAndAddress() {
		User user = new User();
		user.setUser_id("1");
		MyApplication.getInstance().user = user;
		// Both the saved user file and the default-address preference are filled in, so the test
		// can show that logging out empties each of them.
		FileUtil.saveObject(app, user, "user");
		app.getSharedPreferences("defalse_add", Context.MODE_PRIVATE).edit().putString("consignee_id", "1").commit();
		MoreActivity ac = open();
		ac.findViewById(R.id.outlogin).performClick();
		// Log-out is confirmed in a popup window rather than a dialog; btn_2 is the button whose
		// click the test expects to complete the log-out.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_2).performClick();
		assertNull(MyApplication.getInstance().user);
		assertNull(FileUtil.getObject(app, "user"));
		assertTrue(app.getSharedPreferences("defalse_add", Context.MODE_PRIVATE).getAll().isEmpty());
		// After the data is cleared, the screen must send the user to the login screen and hide
		// its own log-out row.
		assertEquals(LoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, ac.findViewById(R.id.outlogin).getVisibility());
	}

	@Test
	public void versionAndCacheClearing() throws IOException {
		// These are the two cache folders under external storage that the screen measures and
		// clears.
		File http = new File(Environment.getExternalStorageDirectory(), "hclife/HttpCache");
		File img = new File(Environment.getExternalStorageDirectory(), "hclife/ImgCache");
		// One 1024-byte file in each folder makes 2 × 1024 bytes in all, which the screen must
		// show as 2.0K.
		for (File dir : new File[] { http, img }) {
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) {
				out.write(new byte[1024]);
			}
		}
		MoreActivity ac = open();
		assertEquals("当前版本：V1.0.2", text(ac, R.id.code));
		// The size label fills in after the screen has started, so the test waits for it.
		TestSupport.waitFor(() -> text(ac, R.id.tcatchSize).equals("2.0K"));
		ac.findViewById(R.id.clear).performClick();
		// Clearing only happens after the positive button of the confirmation alert is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0K", text(ac, R.id.tcatchSize));
		// list() returns null for a missing directory, so this sum also requires that both folders
		// still exist, only empty.
		assertEquals(0, http.list().length + img.list().length);
		// With nothing cached, a second clear is refused at once with a toast.
		ac.findViewById(R.id.clear).performClick();
		assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateOfferedOrLatestSaid() {
		MoreActivity ac = open();
		ac.findViewById(R.id.update).performClick();
		// The update answer arrives later, and the wait matches the dialog by its title so that an
		// older alert is not mistaken for it.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Accepting the offer must hand exactly one request to the system DownloadManager, and its
		// URI must be the file path the backend advertises.
		TestSupport.waitFor(() -> shadowOf(dm).getRequestCount() == 1);
		assertEquals(server.version.get("filepath"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		// Raising the installed version name to 1.0.3 makes the same button report that the app is
		// already current.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.3";
		ac.findViewById(R.id.update).performClick();
		// That answer comes in a plain dialog holding a msg_txt view, not an AlertDialog, so the
		// wait looks for the view.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt) != null);
		Dialog msg = ShadowDialog.getLatestDialog();
		assertEquals("当前已是最新版本", ((TextView) msg.findViewById(R.id.msg_txt)).getText().toString());
	}
}
