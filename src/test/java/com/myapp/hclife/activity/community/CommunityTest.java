/*
 * Exercises the community screens against the backend replacement as a logged-in seed user: the
 * community list, a community's details with its advert pager, notices, proposals, repair and
 * proposal tickets, move-away requests and payments. setUp starts the backend and puts the user on
 * the application before each test. The static helpers open activities with string extras, read
 * text views and list rows, and catch the intent that a click starts. Several tests point
 * Contants.rul at a closed local port so requests fail, then check that dialogs, footers and list
 * children come back in step. Server lists such as tickets, moveAways and adverts are read or
 * changed directly to check what the screens sent.
 */
package com.myapp.hclife.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.ActivityAc;
import com.myapp.hclife.activity.my.FeedbackDetailsAc;
import com.myapp.hclife.activity.my.MyFeedbacklist;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.view.ViewPager;
import com.myapp.lanfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hclife.server.HclifeServer;

/** The community screens against the backend replacement, as seed user 1 (resident of 1 and 3). */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Backend replacement for the current test, set in setUp and read to compare the screens with
	 * its seeded and posted records.
	 */
	HclifeServer server;

	/**
	 * Runs before each test: it starts the backend through TestSupport and stores user 1 on the
	 * application instance, which the residency and ticket checks below count on.
	 */
	@Before
	public void setUp() {
		server = TestSupport.backend();
		User user = new User();
		user.setUser_id("1");
		user.setName("小明");
		user.setHead_img("");
		MyApplication.getInstance().user = user;
	}

	/**
	 * Extras come as key, value pairs, so open(c, "id", "1") puts "id" = "1". The array must have
	 * an even length, because an odd last key would read past its end.
	 */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent in = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/**
	 * Reads a text view anywhere in the activity's window.
	 */
	static String text(Activity ac, int id) {
		return text(ac.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of view id in each data row of the list, waiting for at least one row. */
	static List<String> rows(Activity ac, int id) {
		// The wrapped adapter holds only data rows, so the header and footer are skipped. Waiting
		// for a count above zero lets the asynchronous first page arrive before its rows are read.
		ListView list = ac.findViewById(R.id.list_view);
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestSupport.waitFor(() -> a.getCount() > 0);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			l.add(text(a.getView(i, null, list), id));
		}
		return l;
	}

	/**
	 * Clicks data row `row` at list position row + 1, past the list's header. Returns the next
	 * intent the activity started, or null when the click started nothing.
	 */
	static Intent clickRow(Activity ac, int row) {
		ListView list = ac.findViewById(R.id.list_view);
		list.performItemClick(null, row + 1, 0);
		return shadowOf(ac).getNextStartedActivity();
	}

	/**
	 * Clicks view id and returns the next started intent, or null when the click started no
	 * activity.
	 */
	static Intent click(Activity ac, int id) {
		ac.findViewById(id).performClick();
		return shadowOf(ac).getNextStartedActivity();
	}

	@Test
	public void communityListShowsDistanceAndOpensOnlyResidentsRows() {
		// Sets the device location before the screen opens, so the distance column has a point to
		// measure from.
		TestSupport.locate(30.2800, 120.1400);
		Community_Ac ac = open(Community_Ac.class);
		List<String> names = rows(ac, R.id.name);
		assertEquals("和畅花园", names.get(0));
		// Distances show one decimal followed by km; the pattern also accepts no digits before the
		// point.
		assertTrue(rows(ac, R.id.distance_txt).get(0).matches("\\d*\\.\\dkm"));
		Intent in = clickRow(ac, 0);
		assertEquals(CommunityDetails_Ac.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("id"));
		// A row for a community the user does not live in starts nothing and only shows the toast
		// checked next.
		assertEquals(null, clickRow(ac, names.indexOf("春江苑")));
		assertEquals("您还没有入住该小区，请申请入住后享受更多服务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRefreshAndLoadMorePastTheLastPageLeaveTheListInStep() {
		// a finger on the screen puts the window in touch mode, where the list takes no focus (focus would recount it)
		new Instrumentation().setInTouchMode(true);
		// The list is opened after touch mode is set, so the setting applies to its window.
		Community_Ac ac = open(Community_Ac.class);
		rows(ac, R.id.name);
		ListView list = ac.findViewById(R.id.list_view);
		// The last position of the list's own adapter is the load-more footer view.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// Loading more when no further page exists leaves the footer spinner hidden.
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		// Port 1 on the loopback address takes no connections, so every request after this fails.
		Contants.rul = "http://127.0.0.1:1/api";
		ac.onRefresh();
		// After the failed refresh only the header and footer remain; a count of 2 means no stale
		// data row is left.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Runs the queued main-thread work so the list lays out its children before they are
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		// The footer is child 1, right after the header, which shows that the list's children
		// match its adapter.
		assertEquals(footer, list.getChildAt(1));
	}

	@Test
	public void sixAdvertsGiveSixPagesAndAFailedLoadClosesTheDialog() {
		// Four copies of the first advert are added, and the pager must then show six pages.
		int seeded = server.adverts.size();
		for (int i = 0; i < 4; i++) {
			server.adverts.add(new HashMap<>(server.adverts.get(0)));
		}
		try {
			CommunityDetails_Ac ac = open(CommunityDetails_Ac.class, "id", "1");
			ViewPager pager = ac.findViewById(R.id.viewpager);
			TestSupport.waitFor(() -> pager.getAdapter() != null);
			assertEquals(6, pager.getAdapter().getCount());
			// Moving to index 5, the last page, shows that the pager accepts every index up to
			// count - 1.
			pager.setCurrentItem(5);
			assertEquals(5, pager.getCurrentItem());
		} finally {
			// Removes only the added copies, even when an assertion failed, so later reads see
			// only the seeded adverts.
			server.adverts.subList(seeded, server.adverts.size()).clear();
		}
		// With requests failing, the details screen must still close its loading dialog.
		Contants.rul = "http://127.0.0.1:1/api";
		open(CommunityDetails_Ac.class, "id", "1");
		TestSupport.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void detailsShowFieldsAdvertsProposalsAndEntries() {
		CommunityDetails_Ac ac = open(CommunityDetails_Ac.class, "id", "1");
		ViewPager pager = ac.findViewById(R.id.viewpager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals("和畅花园", text(ac, R.id.name));
		assertEquals("0571-88880001", text(ac, R.id.tel_phone));
		assertEquals(2, pager.getAdapter().getCount());
		// Lets 100 ms of main-looper time pass so the pager's pages are laid out before one is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent in = click(pager.getChildAt(0));
		assertEquals(ActivityAc.class.getName(), in.getComponent().getClassName());
		// An advert opens the web screen at a page address built from the API base, with /api
		// replaced by /pages/.
		assertTrue(in.getStringExtra("url").startsWith(server.apiUrl().replace("/api", "/pages/")));
		LinearLayout proposals = ac.findViewById(R.id.comment_ly);
		assertTrue(proposals.getChildCount() >= 2);
		proposals.getChildAt(0).performClick();
		assertEquals(ProposalDetailsAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		// The two arrays run in parallel, from notices to move-away. Each entry view must open the
		// matching screen and pass the community id as str_store_id.
		Class<?>[] opens = { PropertyList_Ac.class, ProposalListAc.class, RepairComplaint_Ac.class, ToProposalAc.class, Move_Ac.class };
		int[] ids = { R.id.notice_rl, R.id.proposal_ry, R.id.repair_rl, R.id.complaint_rl, R.id.move_rl };
		for (int i = 0; i < ids.length; i++) {
			in = click(ac, ids[i]);
			assertEquals(opens[i].getName(), in.getComponent().getClassName());
			assertEquals("1", in.getStringExtra("str_store_id"));
		}
		assertEquals(Intent.ACTION_DIAL, click(ac, R.id.tel_phone).getAction());

		// Community 3 offers no online repairs and community 2 no online proposals. Their entries
		// start nothing and show a toast instead, and the repair toast names the community's
		// phone.
		CommunityDetails_Ac noRepairs = open(CommunityDetails_Ac.class, "id", "3");
		TestSupport.waitFor(() -> text(noRepairs, R.id.name).length() > 0);
		assertEquals(null, click(noRepairs, R.id.repair_rl));
		assertEquals("该小区暂不支持在线报修，请拨打电话进行联系：0571-88880003", ShadowToast.getTextOfLatestToast());
		CommunityDetails_Ac noProposals = open(CommunityDetails_Ac.class, "id", "2");
		TestSupport.waitFor(() -> text(noProposals, R.id.name).length() > 0);
		assertEquals(null, click(noProposals, R.id.complaint_rl));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该小区暂不支持在线提议"));
	}

	/**
	 * Clicks a view whose context is an activity, such as a pager page, and returns the intent
	 * that activity started next.
	 */
	static Intent click(View v) {
		v.performClick();
		return shadowOf((Activity) v.getContext()).getNextStartedActivity();
	}

	@Test
	public void noticesNewestFirst() {
		PropertyList_Ac ac = open(PropertyList_Ac.class, "str_store_id", "1");
		List<String> times = rows(ac, R.id.time);
		assertTrue(times.size() >= 3);
		// Times are compared as strings, which orders them by time only when they share one
		// fixed-width format. Each time must be no later than the one before it.
		for (int i = 1; i < times.size(); i++) {
			assertTrue(times.get(i - 1).compareTo(times.get(i)) >= 0);
		}
		assertEquals("春节安全提示", rows(ac, R.id.title).get(0));
	}

	@Test
	public void repairAndProposalReachTheServerAndMyTickets() {
		// Sends a repair and then a proposal, so the last two tickets on the server are type 1 and
		// then type 2.
		send(RepairComplaint_Ac.class, "维修", "5幢电梯异响");
		send(ToProposalAc.class, "提议", "增设儿童游乐设施");
		Map<String, Object> last = server.tickets.get(server.tickets.size() - 1);
		assertEquals("2", last.get("type"));
		assertEquals("1", server.tickets.get(server.tickets.size() - 2).get("type"));
		// Both bodies must appear in the user's own ticket list, read back from the server.
		List<String> mine = rows(open(MyFeedbacklist.class), R.id.content);
		assertTrue(mine.contains("5幢电梯异响") && mine.contains("增设儿童游乐设施"));
	}

	/**
	 * Opens screen c for store 1 with the given title and checks that the title is shown. It then
	 * types the body, taps send, and waits for the screen to finish and the success toast.
	 */
	void send(Class<? extends Activity> c, String title, String body) {
		Activity ac = open(c, "str_store_id", "1", "title_name", title);
		assertEquals(title, text(ac, R.id.name_txt));
		((EditText) ac.findViewById(R.id.ed_body)).setText(body);
		ac.findViewById(R.id.right_txt).performClick();
		TestSupport.waitFor(ac::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proposalsAndOneWithReplies() {
		ProposalListAc list = open(ProposalListAc.class, "str_store_id", "1");
		assertTrue(rows(list, R.id.content).contains("建议在小区东门增设快递柜"));
		assertEquals(ProposalDetailsAc.class.getName(), clickRow(list, 0).getComponent().getClassName());
		// Proposal 2 is opened directly, and its two replies load asynchronously into comment_ly.
		ProposalDetailsAc ac = open(ProposalDetailsAc.class, "id", "2");
		LinearLayout replies = ac.findViewById(R.id.comment_ly);
		TestSupport.waitFor(() -> replies.getChildCount() == 2);
		assertEquals("建议在小区东门增设快递柜", text(ac, R.id.content));
		assertEquals("感谢建议，已提交业委会讨论", text(replies.getChildAt(0), R.id.content));
	}

	@Test
	public void myTicketsOfBothKindsOpenTheirDetails() {
		// The right-hand text of the community list opens the user's own tickets. That same intent
		// starts the list, so its extras carry over.
		Intent in = click(open(Community_Ac.class), R.id.right_txt);
		assertEquals(MyFeedbacklist.class.getName(), in.getComponent().getClassName());
		MyFeedbacklist ac = Robolectric.buildActivity(MyFeedbacklist.class, in).setup().get();
		// Rows are found by their body text, not position. A repair ticket opens the feedback
		// details and a proposal opens the proposal details.
		List<String> bodies = rows(ac, R.id.content);
		in = clickRow(ac, bodies.indexOf("3幢楼道灯坏了，请尽快维修"));
		assertEquals(FeedbackDetailsAc.class.getName(), in.getComponent().getClassName());
		in = clickRow(ac, bodies.indexOf("建议在小区东门增设快递柜"));
		assertEquals(ProposalDetailsAc.class.getName(), in.getComponent().getClassName());
		// Ticket 1 shows its status, its own text as the first row and the staff reply after it.
		FeedbackDetailsAc details = open(FeedbackDetailsAc.class, "id", "1");
		LinearLayout rows = details.findViewById(R.id.comment_ly);
		TestSupport.waitFor(() -> rows.getChildCount() == 2);
		assertEquals("已处理", text(details, R.id.status_txt));
		assertEquals("3幢楼道灯坏了，请尽快维修", text(rows.getChildAt(0), R.id.content));
		assertEquals("物业客服", text(rows.getChildAt(1), R.id.name));
	}

	@Test
	public void loadMoreOnTheLastPageStopsAndAFailedRefreshLeavesNoStaleRow() {
		MyFeedbacklist ac = open(MyFeedbacklist.class);
		rows(ac, R.id.content);
		ListView list = ac.findViewById(R.id.list_view);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Clicks the footer when no further page exists; its spinner must stay hidden.
		footer.performClick();
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		Contants.rul = "http://127.0.0.1:1/api";
		// A refresh with failing requests must still close its progress dialog.
		ac.onRefresh();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// Starts the backend again, as setUp does, once the failed refresh has been handled.
		TestSupport.backend();
		// The footer is the last child, so no row of the old data was left above it.
		assertEquals(footer, list.getChildAt(list.getChildCount() - 1));
	}

	@Test
	public void moveAwayReasonReachesTheServer() {
		Move_Ac ac = open(Move_Ac.class, "str_store_id", "1");
		((EditText) ac.findViewById(R.id.comment_content)).setText("工作调动");
		ac.findViewById(R.id.send).performClick();
		// A progress dialog is also an AlertDialog, so the wait skips it until the result dialog
		// replaces it.
		TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("搬离申请已提交，请等待物业审核", shadowOf(dialog).getMessage().toString());
		// The typed reason is the out_reason of the newest move-away record.
		assertEquals("工作调动", server.moveAways.get(server.moveAways.size() - 1).get("out_reason"));
		// Confirming the dialog opens the community list and finishes the move screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Community_Ac.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());
	}

	@Test
	public void paymentsAndPaymentInfo() {
		PaymentListAc ac = open(PaymentListAc.class);
		// One bill to pay and one already paid, in that order.
		assertEquals(List.of("去缴费", "已完成"), rows(ac, R.id.is_payment));
		ListView list = ac.findViewById(R.id.list_view);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// The pay button inside a row opens the payment info screen.
		Intent in = click(row.findViewById(R.id.is_payment));
		assertEquals(PaymentInfoAc.class.getName(), in.getComponent().getClassName());
		assertEquals("缴费信息", text(Robolectric.buildActivity(PaymentInfoAc.class, in).setup().get(), R.id.name_txt));
	}

	@Test
	public void emptyTextsAndAMoveAwayFromAnotherCommunityGetTheScreensMessages() {
		String[] messages = { "请填写报修内容", "请填写提议内容", "请填写迁出理由" };
		// The three arrays run in parallel with the screens: each entry gives the edit field, the
		// send button and the toast expected for empty text.
		int[] edits = { R.id.ed_body, R.id.ed_body, R.id.comment_content }, sends = { R.id.right_txt, R.id.right_txt, R.id.send };
		// The move screen is opened for community 2, where user 1 is not a resident, for the last
		// step.
		Activity[] screens = { open(RepairComplaint_Ac.class, "str_store_id", "1", "title_name", "维修"),
				open(ToProposalAc.class, "str_store_id", "1", "title_name", "提议"), open(Move_Ac.class, "str_store_id", "2") };
		int tickets = server.tickets.size(), moves = server.moveAways.size();
		for (int i = 0; i < 3; i++) {
			((EditText) screens[i].findViewById(edits[i])).setText("  ");
			// Whitespace-only text counts as empty: the toast shows, nothing is posted and the
			// screen stays open.
			screens[i].findViewById(sends[i]).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertFalse(screens[i].isFinishing());
		}
		// No ticket was posted by the three empty sends.
		assertEquals(tickets, server.tickets.size());
		((EditText) screens[2].findViewById(R.id.comment_content)).setText("想搬走");
		// Real text on the move screen gets the not-a-resident toast, and no move-away record is
		// added.
		screens[2].findViewById(R.id.send).performClick();
		TestSupport.waitFor(() -> "您不是该小区的住户".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(moves, server.moveAways.size());
	}
}
